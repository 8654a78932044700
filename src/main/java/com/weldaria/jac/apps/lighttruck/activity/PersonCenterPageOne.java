/*
 * Shows the signed-in user's personal center: avatar, display name, points and version, with click
 * targets for profile, card, feedback, survey, sharing, rescue booking, second-hand trade, daily
 * sign-in and logout. On creation it either waits for a location fix and an area lookup, or goes
 * straight to survey setup. Survey setup caches the user's car series and the ids of ongoing
 * surveys in preferences. Replies for car data, survey lists, survey details and sign-in all
 * return through onCall, keyed by the message's what code. The survey button later reads the
 * cached ids to fetch one survey.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.CarMessageEntity;
import com.weldaria.jac.apps.lighttruck.entity.InvestigationListEntity;
import com.weldaria.jac.apps.lighttruck.entity.PaperEntity;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.http.InvestigationCallBack;
import com.weldaria.jac.apps.lighttruck.http.LoginCallBack;
import com.weldaria.jac.apps.lighttruck.http.TerminalCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.inf.IAreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.weldaria.jac.apps.lighttruck.utils.AreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.utils.Client;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.LocationUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersonCenterPageOne extends NativeBaseActivity implements BaseListener,ILocationInterface, IAreaAndCarInfo {
    private static final String PERSONCETER="个人中心";
    private static final String VERSION = "versionCode:";
    private static final String PARAMS = "?ac=signature&mod=user&input=";
    @ViewInject(R.id.version_code)//版本名称
    private TextView versioncode;
    @ViewInject(R.id.savatar)
    private ImageView savatar;
    /**
     * Private preferences holding the survey cache under user_car_series, investigate_paper_ids
     * and username, the last being the login name the cache was built for.
     */
    private SharedPreferences investigationSP;
    private PersonMessage personMessage;
    @ViewInject(R.id.personcenter_stepone_nick_name)
    private TextView personcenter_stepone_nick_name; //个人姓名
    @ViewInject(R.id.personcenter_stepone_score)
    private TextView personcenter_stepone_score;//积分

    @ViewInject(R.id.personcenter_rescue_service)//救援服务
    private TextView personcenter_rescue_service;

    /**
     * Deduplicated series of the user's vehicles, filled from the cache or from the car-data
     * reply; every entry is sent as a series parameter in the survey list query.
     */
    private Set<String> setCarSeries; //根据车辆信息获得车系
    /**
     * One map per series under the key series; it is created in investigationInit, so the appends
     * in onCall and getUserCarSeries rely on that having run first.
     */
    private ArrayList<Map<String,Object>> mapCarSeries;

    /**
     * Set from the cached ids in checkPaperId or from the first ongoing survey in setPaperId, and
     * copied each time into the static InvestigationCallBack.paperId.
     */
    private int paperId;//调查问卷ID
    private AreaAndCarInfo areaAndCarInfo;
    private LocationUtil locationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center_page_one);
        getBackButton().setTag(BACKSPECTAG);
        getHandler().setListener(this);
        getActionBarTextView().setText(PERSONCETER);
        getBackButton().setTag(BACKSPECTAG);
        // The user is read once from the application; onResume reuses this same object to refresh
        // the name.
        personMessage = getBaseApplication().getPersonMessage();
        ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(personMessage.getSavatar(), savatar);
        versioncode.setText(VERSION+getVersionName());
        // Display-name rule, repeated in onResume: the real name when non-empty, otherwise the
        // login name. getRealName() is used without a null check, so it must return a string.
        if (personMessage.getRealName().length() == 0) {
            personcenter_stepone_nick_name.setText(personMessage.getLoginName());
        } else {
            personcenter_stepone_nick_name.setText(personMessage.getRealName());
        }
        setScore(personMessage.getExtcredits2());


        investigationSP = getSharedPreferences("baiduyun",MODE_PRIVATE);
        // Location comes first only when both province and city are unknown; LocationUtil reports
        // through locationIsReady, then getAreaInfo, then checkArea, which finally calls
        // investigationInit. If either value is known, survey setup starts at once.
        if(getBaseApplication().getProvince() == null && getBaseApplication().getCity() == null){
            locationUtil = new LocationUtil(this,this); //首先进行定位
        }else{
            investigationInit();
        }
    }

    /**
     * Decides where the car series come from. No cached name, or a name different from the current
     * login, means fetching the user's cars, handled in onCall under what 11. For the same user
     * the cached series are reused only when present; with a matching name but no cached series
     * nothing is requested.
     */
    private void investigationInit(){
        mapCarSeries = new ArrayList<Map<String, Object>>();
        setCarSeries = investigationSP.getStringSet("user_car_series",null);
        String preLoginName = investigationSP.getString("username",null);

        if(preLoginName != null) { //不是同一个用户或未登陆情况需要重新获取问卷内容
            if(!preLoginName.equals(personMessage.getLoginName())) {
                getCarmsg();
            }else if(preLoginName.equals(personMessage.getLoginName())) {
                Log.i("ling",personMessage.getLoginName());
                if(setCarSeries != null){
                    getUserCarSeries();
                }
            }
        }else {
            getCarmsg();
        }
    }

    /**
     * 获取地区信息
     */
    private void getAreaInfo(){
        // Passing this activity as listener routes the lookup's completion to
        // AreaAndCarListComplete or dataUpdated, both of which lead to checkArea.
        areaAndCarInfo = new AreaAndCarInfo(this, this, 0, this);
        areaAndCarInfo.getAreaList(1);
    }
    /**
     * 查询对应的调查问卷信息 当前用户 市 省 车系
     */
    private void getInvestigationList() {
        // A GET with the login name, the application's province and city, and one series parameter
        // per entry; setCarSeries must be non-null here, which both callers ensure.
        String host =getString( R.string.main_url);
        String url = host+getString(R.string.investigate_list_by_user_url);
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = new ParamsData();
        paramsData.add("answerUser",personMessage.getLoginName());
        paramsData.add("province",getBaseApplication().getProvince());
        paramsData.add("city",getBaseApplication().getCity());
        for (String str : setCarSeries) {
            paramsData.add("series",str);
            Log.i("ling", "serrrr:"+str);
        }
        httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, url, paramsData, new InvestigationCallBack(this,3));
    }

    @Override
    public void otherViewClick(View v) {
        // This Intent is shared by the plain navigation branches; the message, exit and rescue
        // branches build their own.
        Intent intent = new Intent();
        if (v.getId() == R.id.actionbar_back) {
            // Back first closes an open popup; only otherwise does it go to IndexActivity, with
            // NEW_TASK and CLEAR_TASK dropping the current stack.
            if (getPopupWindow().isShowing()) {
                getPopupWindow().dismiss();
            } else {
                intent.setComponent(new ComponentName(this, IndexActivity.class));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Log.i("ling", "activityname"+getActivityName());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.personcenter_stepone_message) {
            Intent newIntent = requestIntent(this, PersonCenterPageThree.class);
            // request_tag carries this class name so PersonCenterPageThree can tell where it was
            // opened from, and personMsg passes the user as a parcelable extra.
            newIntent.putExtra("request_tag", getComponentName().getClassName());
            newIntent.putExtra("personMsg", personMessage);
            startActivity(newIntent);
        } else if (v.getId() == R.id.personcenter_stepone_personmsg) {
            intent.setComponent(new ComponentName(this, PersonCenterPageTwo.class));
            startActivity(intent);
        } else if (v.getId() == R.id.personcenter_stepone_electronic) {
            intent.setComponent(new ComponentName(this, ElectronicCardActivity.class));
            startActivity(intent);
        } else if (v.getId() == R.id.personcenter_stepone_person_feedback) {
            intent.setComponent(new ComponentName(this, UserFeedBack.class));
            startActivity(intent);
        } else if (v.getId() == R.id.personcenter_stepone_modify) {
            checkPaperId();

        } else if (v.getId() == R.id.personcenter_stepone_share) {
            // These four platforms are removed from the shared controller's config before the
            // panel opens, so they are not offered.
            getBaseApplication().getmController().getConfig().removePlatform(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
            getBaseApplication().getmController().openShare(this, false);
        } else if (v.getId() == R.id.personcenter_stepone_exit) {
            // Logout clears the in-memory user, unregisters push, deletes the persisted
            // PersonMessage rows and blanks the stored cookie before the login screen starts.
            getBaseApplication().setPersonMessage(null);
            Intent loginIntent = requestIntent(this, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            unRegistPush();
            BaseDaos<PersonMessage> baseDaos = new BaseDaos<PersonMessage>(this, PersonMessage.class);
            baseDaos.deleteAllData(PersonMessage.class);
            SharedPreferences cookieSP = getSharedPreferences("Cookies", MODE_PRIVATE);
            SharedPreferences.Editor cookieSPEDit = cookieSP.edit();
            cookieSPEDit.putString("cookie", "");
            cookieSPEDit.apply();
            cookieSPEDit.commit();
            startActivity(loginIntent);

            //清空调查问卷相关缓存
            if(investigationSP != null) {
                SharedPreferences.Editor ed = investigationSP.edit();
                ed.putStringSet("investigate_paper_ids",null);
                ed.putStringSet("user_car_series",null);
                ed.putString("username","");
                ed.apply();
            }

            getBaseApplication().setCookieValue(null);
        } else if (v.getId() == R.id.personcenter_second_hand_car) {
            startActivity(requestIntent(this, SecondHandCarTrade.class));
        } else if (v.getId() == R.id.personcenter_stepone_sign) {
            sign();
        }else if(v.getId() == R.id.personcenter_rescue_service) {
            // The rescue entry opens BookingServiceActivity with type 1.
            Intent intent2=new Intent(this,BookingServiceActivity.class);
            intent2.putExtra("type",1);
            startActivity(intent2);
        }
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_person_center_page_one;
    }
    /**
     * 获取调查问卷的详细信息
     */
    public void getInvestigation(){
        Log.i("ling", "getInvestigation:" + paperId);
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = new ParamsData();
        paramsData.add("paperId", String.valueOf(paperId));
        httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, getResources().getString(R.string.investigation_detail), paramsData, new InvestigationCallBack(this, 1));
    }

    @Override
    public void onCall(BaseEvent eventObject) {
        // Each reply is a Message carried as the event source; what picks the case: 0 survey
        // detail, 1 survey list, 2000 and 2001 sign-in outcome, 11 the user's cars.
        Message msg = (Message)eventObject.getSource();
        if (msg.what == 0) {
            Intent intent = new Intent(this,PersonCenterInvestigate.class);
            ArrayList<PaperEntity> paperList = msg.getData().getParcelableArrayList("paper");
            // Only the first paper's option data goes to PersonCenterInvestigate; an empty list
            // opens nothing.
            if(paperList.size() > 0) {
                intent.putExtra("paper2",paperList.get(0).getOptionDataEntities());
                startActivity(intent);
            }
        }else if(msg.what == 1) {
            ArrayList<InvestigationListEntity> paperList = msg.getData().getParcelableArrayList("investigate_list");
            setPaperId(paperList);

        }else if(msg.what == 2000) {
            Contants.showToast(this, "签到成功");
            // On success msg.obj holds the new point total as a String, which updates both the
            // shared PersonMessage and the score view.
            String totalCredit = (String) msg.obj;
            PersonMessage p = getBaseApplication().getPersonMessage();
            p.setExtcredits2(totalCredit);
            getBaseApplication().setPersonMessage(p);
            personcenter_stepone_score.setText(totalCredit + "");
        }else if(msg.what == 2001) {
            Contants.showToast(this, "已签到");
        }else if(msg.what == 11) {
            ArrayList<CarMessageEntity> carMessageEntity = msg.getData().getParcelableArrayList("carmsg");
            //查询用户的车系--为获取调查问卷做准备
            int len = carMessageEntity.size(); // 车系个数

            String[] arSeries = new String[len]; //某一车型
            // A fresh set replaces any cached series. Example: cars with series A, A, B give
            // setCarSeries {A, B} but three maps in mapCarSeries, since only the set drops
            // duplicates.
            setCarSeries = new HashSet<String>();

            for(int i = 0;i < len;i++) {
                CarMessageEntity messageEntity = carMessageEntity.get(i);
                arSeries[i] = messageEntity.getSeries();
            }

            for (String se : arSeries) {
                setCarSeries.add(se);
                Map<String,Object> map = new HashMap<String, Object>();
                map.put("series", se);
                Log.i("ling seriesHandler_3",se);
                mapCarSeries.add(map);
            }

            //缓存车型信息
            SharedPreferences.Editor ed = investigationSP.edit();
            // Caching the series lets a later visit by the same user skip the car request through
            // getUserCarSeries.
            ed.putStringSet("user_car_series",setCarSeries);
            ed.apply();

            /*--查询当前调查问卷信息--*/
            getInvestigationList();
        }
    }

    /*
     * 检查是否能获取相关调查问卷
     */
    private void checkPaperId() {
        // Reads the ids cached by setPaperId; a null set and an empty set both show the no-survey
        // toast.
        Set<String> setIds = investigationSP.getStringSet("investigate_paper_ids",null);
        if(setIds != null) {
            if(setIds.size() > 0) {
                ArrayList<String> arId = new ArrayList<String>();
                for(String id : setIds) {
                    Log.i("ling abcde",id);
                    arId.add(id);
                }

                // Takes the first id in the set's iteration order; a string set has no defined
                // order, so this need not be the paperId that setPaperId chose.
                paperId = Integer.valueOf(arId.get(0));
                InvestigationCallBack.paperId = paperId;
                /*--获取调查问卷--*/
                getInvestigation();
            }else {
                Contants.showToast(this, getString(R.string.investigate_no_one));
            }
        }else {
            Contants.showToast(this, getString(R.string.investigate_no_one));
        }

    }

    /*
     *缓存调查问卷内容
     *@param paperList 相关调查问卷信息
     */
    private void setPaperId(ArrayList<InvestigationListEntity> paperList) {
        // Keeps only papers whose status equals the investigate_ing string; the others leave null
        // slots that the next loop skips. Example: ids 5 ongoing, 7 not, 9 ongoing give arId {"5",
        // null, "9"}, paperId 5 and cached set {5, 9}.
        SharedPreferences.Editor ed = investigationSP.edit();
        int len = paperList.size();
        Set<String> setIds = new HashSet<String>();
        String arId[] = new String[len];
        for(int i = 0;i < len;i++) {
            InvestigationListEntity ile = paperList.get(i);
            int id = ile.getPaperId();
            if(ile.getStatus().equals(getString(R.string.investigate_ing))) {
                arId[i] = String.valueOf(id);
            }
        }

        if( arId.length > 0) {
            for(String id : arId) {
                //只保留进行中的问卷
                if (id == null) {
                    continue;
                }
                // The set is empty only before the first kept id is added, so paperId becomes the
                // first ongoing survey in list order.
                if (setIds.isEmpty()) {
                    paperId = Integer.valueOf(id);
                    InvestigationCallBack.paperId = paperId;
                }
                Log.i("ling iddddd",id);
                setIds.add(id);
            }

        }

        ed.putStringSet("investigate_paper_ids",setIds);
        // Storing the login name marks the cache as this user's for the next investigationInit.
        ed.putString("username",personMessage.getLoginName());
        ed.apply();
    }

    /*
     *获取上次登陆车型信息
     */
    private void getUserCarSeries() {
        // Rebuilds the series maps from the cached set, then queries the survey list just as the
        // car-data path does.
        for(String se : setCarSeries) {
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("series",se);
            mapCarSeries.add(map);
        }

        SharedPreferences.Editor ed = investigationSP.edit();
        ed.apply();
        getInvestigationList();
    }


    @Override
    public void unRegistPush() {
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = new ParamsData();
        // Fixed identifiers plus the channel id are posted to the unregister endpoint, with
        // TerminalCallBack type 1 taking the reply.
        paramsData.add("baiduyunId","1")
                .add("channelid", getChannelId())
                .add("department", "2")
                .add("systemType","0");
        String url = getResources().getString(R.string.terminal_unregist);
        httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, url, paramsData, new TerminalCallBack(this,1));
    }

    public void sign() {
        // Login name and stored password are joined and URL-encoded, passed through uc_authcode in
        // ENCODE mode with input_key, URL-encoded again, then appended after PARAMS as the input
        // value. onCall's 2000 and 2001 branches show the outcome.
        Client client = new Client();
        String input_key = "YOUR_UC_AUTH_KEY";
        try {
            String input_param = URLEncoder.encode(getBaseApplication().getPersonMessage().getLoginName() + "\\t" + getBaseApplication().getUser_pwd(), "utf-8");
            input_param = URLEncoder.encode(client.uc_authcode(input_param, "ENCODE", input_key), "utf-8");
            ParamsData params = new ParamsData();
            HttpRequestUtil httpRequestUtil = getHttpRequest();
            String url = getResources().getString(R.string.user_login_url);
            String real = url + PARAMS + input_param;
            httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, real, params,
                    new LoginCallBack(this, LoginCallBack.SIGN));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setScore(String score) {
        personcenter_stepone_score.setText(score);
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent e) {
        // Other keys keep default handling; back mirrors the action-bar back button, closing the
        // popup or returning to IndexActivity.
        if (key != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(key, e);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            Intent i = new Intent(this, IndexActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void AreaAndCarListComplete() {
        // Both area callbacks end the same way, through checkArea.
        checkArea();
    }

    @Override
    public void locationIsReady() {
        getAreaInfo();
    }

    @Override
    public void shopInit(ArrayList<ShopConditionData> groupList, ArrayList<List<ShopConditionData>> itemList) {

    }

    @Override
    public void shopInit(ArrayList<ShopSearchData> shopSearchDataArrayList) {

    }

    @Override
    public void dataUpdated(boolean checkResult) {
        checkArea();
    }
    private void checkArea() {
        // Reads the fix from locationUtil and confirms the area with areaAndCarInfo, so both must
        // already exist from the location path begun in onCreate.
        String province = locationUtil.getCurrentProvince();
        String city = locationUtil.getCurrentCity();
        areaAndCarInfo.checkArea(province, city); //省市确定
        //获取调查问卷对应的信息
        investigationInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the onCreate name rule on every return, reading the PersonMessage object
        // captured in onCreate.
        personcenter_stepone_nick_name.setText(personMessage.getRealName().length() == 0 ? personMessage.getLoginName() : personMessage.getRealName());
    }
}
