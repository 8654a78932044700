/*
 * Handles server replies for user login, agency login, daily sign-in, password change, profile
 * change and registration, chosen by request_tag. User login and agency login exclude each other:
 * each saves its entity through a BaseDaos and deletes every stored row of the other type. Both
 * clear the "cookie" entry in the "Cookies" preferences, and user login writes the new one back.
 * Results reach the UI as messages with distinct what codes on the current activity's handler, and
 * the password-change, profile and registration paths also show toasts.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginCallBack extends TokenBaseCallBack {
    /**
     * Request tags the callers pass in. LOGINAFTERREGIST takes the same path as a normal user
     * login.
     */
    public static final int SIGN = 3008;
    public static final int MODIFY = 3009;
    public static final int MODIFYMSG = 3010;
    public static final int REGIST = 3011;
    public static final int LOGINAFTERREGIST = 3012;

    /**
     * JSON key names read by agencyLogin and by the status handlers.
     */
    private static final String INFO = "info";
    private static final String GROUPNAME = "groupName";
    private static final String GROUPID = "groupId";
    private static final String USERTOKEN = "userToken";
    private static final String USERNAME = "userName";
    private static final String USERNAME2 = "userName";
    private static final String ORGANIZE = "organize";
    private static final String USERID = "userId";
    private static final String EMAIL = "email";
    private static final String MOBILE = "mobile";
    private static final String ADDRESS = "address";
    private static final String SEX = "sex";
    private static final String BIRTHDAY = "birthDay";
    private static final String MAILADDRESS = "mailAddress";
    private static final String SIGNATURE = "signature";
    private static final String STATUS = "status";
    private static final String MSG = "msg";


    /**
     * The plain password from the three-argument constructor. It stays null with the two-argument
     * constructor, and then userLogin stores no encoded password.
     */
    private String userPwd;

    public LoginCallBack(Context context, int request_tag, String pwd) {
        // Delegating first lets the superclass receive the context before the password is
        // assigned.
        this(context, request_tag);
        userPwd = pwd;
    }

    public LoginCallBack(Context context, int request_tag) {
        super(context, request_tag);
    }

    /**
     * 重写回调
     */
    @Override
    public void dealWidthResult(String result) {
        // An if-else chain on the tag. A tag that matches no branch is ignored.
        if (request_tag == Contants.HTTPREQUEST_USERLOGIN_TAG || request_tag == LOGINAFTERREGIST) {
            userLogin(result);
        } else if (request_tag == SIGN) {
            sign(result);
        } else if (request_tag == MODIFY) {
            modify(result);
        } else if (request_tag == Contants.HTTPREQUEST_AGENCYLOGIN_TAG) {
            agencyLogin(result);
        } else if (request_tag == MODIFYMSG) {
            modifyMsg(result);
        } else if (request_tag == REGIST) {
            regist(result);
        }
    }

    @Override
    public void loading(long total, long current, boolean isUploading) {

    }

    @Override
    public void failure(HttpException e, String msg) {

    }


    /**
     * Field initializers run after the superclass constructor returns, so getContext() is called
     * only after the superclass has been given the context.
     */
    private BaseDaos<PersonMessage> personMessageBaseDaos = new BaseDaos<PersonMessage>(getContext(),
            PersonMessage.class);
    private BaseDaos<AgencyEntity> agencyEntityBaseDaos = new BaseDaos<AgencyEntity>(getContext(), AgencyEntity.class);


    /**
     * 用户登录
     *
     * @param result
     */
    private void userLogin(String result) {
        // Expects an "info" object holding the profile fields and a nested "cookie" object. Any
        // missing key throws, and then nothing is saved and no message is sent.
        Log.i("plus", "userlogin");
        Message msg = new Message();
        msg.what = 0;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            JSONObject jsonObject1 = jsonObject.getJSONObject("info");
            // userId arrives as a string and is parsed. mobile arrives as a number and is read
            // with getLong, because 11-digit values exceed the int range, then turned into text.
            int userId = Integer.valueOf(jsonObject1.getString("userId"));
            String userName = jsonObject1.getString("userName");
            String email = jsonObject1.getString("email");
            String mobile = String.valueOf(jsonObject1.getLong("mobile"));
            String address = jsonObject1.getString("address");
            int sex = jsonObject1.getInt("sex");
            String birthday = jsonObject1.getString("birthDay");
            String signature = jsonObject1.getString("signature");
            String sightml = jsonObject1.getString("sightml");
            String realName = jsonObject1.getString("realName");
            String city = jsonObject1.getString("city");
            String province = jsonObject1.getString("province");
            int extcredits2 = jsonObject1.getInt("extcredits2");
            String savatar = jsonObject1.getString("bavatar");
            // Only the one named entry of the nested cookie object is kept.
            String cookie = jsonObject1.getJSONObject("cookie").getString("ZSgO_2132_appauth");
            PersonMessage personMessage = new PersonMessage();
            personMessage.setParams(userId, userName, email, sex, mobile, address, birthday, signature, sightml, realName,
                    String.valueOf(extcredits2), province, city, savatar);
            // The encoded password is stored only when this callback was built with a password.
            if (userPwd != null) {
                personMessage.setEncodePwd(Contants.MD5Encode(userPwd));
            }
            SharedPreferences.Editor editor = getContext().getSharedPreferences("Cookies", Context.MODE_PRIVATE)
                    .edit();
            // Remove and put go through one editor, and commit writes them synchronously before
            // the DAO work starts.
            editor.remove("cookie");
            editor.putString("cookie", cookie);
            editor.commit();
            personMessageBaseDaos.saveData(personMessage);
            // Deleting every agency row after saving the person leaves the user as the only stored
            // identity.
            agencyEntityBaseDaos.deleteAllData(AgencyEntity.class);
            ((JacApplication) getActivity().getApplication()).setPersonMessage(personMessage);
            ((JacApplication) getActivity().getApplication()).setCookieValue(cookie);
            // The handler receives the PersonMessage as msg.obj with what 0.
            msg.obj = personMessage;
            ((NativeBaseActivity) getActivity()).getHandler().sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 代理商登录
     *
     * @param result
     */
    private void agencyLogin(String result) {
        // Sends the AgencyEntity as msg.obj with what 1. Expects "info" with groupId, groupName,
        // userToken, userName, organize and a "roles" string array.
        Message msg = new Message();
        msg.what = 1;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            JSONObject jsonObject1 = jsonObject.getJSONObject(INFO);
            int groupId = jsonObject1.getInt(GROUPID);
            String groupName = jsonObject1.getString(GROUPNAME);
            String userToker = jsonObject1.getString(USERTOKEN);
            String userName = jsonObject1.getString(USERNAME);
            String organize = jsonObject1.getString(ORGANIZE);
            JSONArray jsonArray = jsonObject1.getJSONArray("roles");
            String[] strs = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                strs[i] = jsonArray.getString(i);
            }
            AgencyEntity agencyEntity = new AgencyEntity();
            agencyEntity.setParams(groupId, groupName, userToker, userName, organize, strs);
            // The roles are joined with "-", so ["a","b","c"] gives "a-b-c", a single role gives
            // just "a" and an empty array gives "".
            StringBuffer roles = null;
            if (strs != null) {
                roles = new StringBuffer();
                for (int i = 0; i < strs.length; i++) {
                    if (i == strs.length - 1) {
                        roles.append(strs[i]);
                    } else {
                        roles.append(strs[i] + "-");
                    }
                }
            }
            agencyEntity.setRolesInString(roles.toString());
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("Cookies", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Unlike user login, the cookie is only removed and no new one is written.
            editor.remove("cookie");
            editor.commit();
            agencyEntityBaseDaos.saveData(agencyEntity);
            // Deleting all person rows makes the agency the only stored identity.
            personMessageBaseDaos.deleteAllData(PersonMessage.class);
            msg.obj = agencyEntity;
            ((NativeBaseActivity) getActivity()).getHandler().sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 签到处理
     *
     * @param result
     */
    private void sign(String result) {
        try {
            JSONObject josnObject = new JSONObject(result);
            // Status 2 counts as a successful sign-in. The new total credit is sent as a string in
            // msg.obj with what 2000, and addCredit is only logged. Any other status sends an
            // empty message 2001.
            boolean isSign = josnObject.getInt(STATUS) == 2 ? true : false;
            if (isSign) {
                int credit = josnObject.getJSONObject("info").getInt("addCredit");
                String totalCredit = josnObject.getJSONObject("info").getString("totalCredit");
                Message msg = new Message();
                msg.what = 2000;
                msg.obj = totalCredit;
                getBaseActivity().getHandler().sendMessage(msg);
                Log.i("plus", "credit+ " + credit);
            } else {
                getBaseActivity().getHandler().sendEmptyMessage(2001);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改密码处理
     *
     * @param result
     */
    public void modify(String result) {
        // Status 1 shows the success toast and sends handler message 2. Otherwise the server
        // text from "msg" is shown.
        try {
            JSONObject josnObject = new JSONObject(result);
            if (josnObject.getInt(STATUS) == 1) {
                Contants.showToast(getContext(), "修改密码成功");
                getBaseActivity().getHandler().sendEmptyMessage(2);
            } else {
                // optString gives "" when "msg" is missing, so a bad status never throws here.
                Contants.showToast(getContext(), josnObject.optString(MSG));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改用户信息
     *
     * @param result
     */
    public void modifyMsg(String result) {
        // Like modify(), status 1 shows the toast and sends handler message 3. Otherwise the
        // server text from "msg" is shown.
        Log.i("plus", "here " + result);
        try {
            JSONObject josnObject = new JSONObject(result);
            if (josnObject.getInt(STATUS) == 1) {
                Contants.showToast(getContext(), "修改用户信息成功！");
                getBaseActivity().getHandler().sendEmptyMessage(3);
            } else {
                Contants.showToast(getContext(), josnObject.optString(MSG));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     *
     * @param result
     */
    public void regist(String result) {
        Log.i("plus", "here " + result);
        try {
            JSONObject josnObject = new JSONObject(result);
            // Success sends message 4 without a toast. A failure reads "message" rather than
            // "msg", with getString, so a missing key throws and is only printed.
            if (josnObject.getInt(STATUS) == 1) {
                getBaseActivity().getHandler().sendEmptyMessage(4);
            } else {
                Contants.showToast(getContext(), josnObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
