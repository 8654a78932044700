/*
 * Drives an expandable list of shop search results. Each group row shows a shop's name, its
 * formatted distance and its address, and each group has exactly one child, an action bar of
 * buttons. getChildView picks the button set from windowMode, shows or hides buttons by listType
 * and stores in each button's tag the data its click needs. The adapter is the listener for those
 * buttons, and onClick reads the tags back to dial, navigate, open details or open help through
 * the activity and helper classes. Each tag type set in getChildView must match its cast in
 * onClick.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.ShopSearchActivity;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.LocationUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopGpsUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopHelpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 门店搜索扩展列表适配器
 */

public class ShopSearchListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private Context context;
    private ShopSearchActivity activity;
    private List<ShopSearchData> groupList;
    /**
     * listType is compared with Contants shop search constants; it decides the width weight of the
     * first spacer and which extra button is shown.
     */
    private int listType;
    /**
     * windowMode has equals called on it in getChildView, so it must not be null.
     */
    private String windowMode;//窗口模式
    /**
     * inf and curAddress are used only when the SOS button is clicked, where they are passed to
     * ShopHelpUtil.sendHelp.
     */
    private ILocationInterface inf;
    private String curAddress;


    public ShopSearchListAdapter(Context context, ShopSearchActivity activity, List<ShopSearchData> groupList, int listType, String windowMode, ILocationInterface inf, String curAddress) {
        this.context = context;
        this.activity = activity;
        this.groupList = groupList;
        this.listType = listType;
        this.windowMode=windowMode;
        this.inf=inf;
        this.curAddress=curAddress;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child, the action bar; getChild returns null because getChildView
        // reads groupList directly instead of going through it.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_list_item, null);
            View dashLine = convertView.findViewById(R.id.dash_line);  //硬件加速下虚线不显示，改用软件层
            // The layer type is set only when the row is first inflated, because reused rows keep
            // it.
            dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            holder = new GroupHolder();
            holder.companyName = (TextView) convertView.findViewById(R.id.shop_company_name_txt);
            holder.distance = (TextView) convertView.findViewById(R.id.shop_distance);
            holder.address = (TextView) convertView.findViewById(R.id.shop_map_address_txt);


            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.companyName.setText(groupList.get(groupPosition).getCompanyName());
        // The distance goes through Double.valueOf before LocationUtil.exchangeDistance turns it
        // into the displayed text.
        String douDistance = LocationUtil.exchangeDistance(Double.valueOf(groupList.get(groupPosition).getDistance()));
        holder.distance.setText(douDistance);
        holder.address.setText(groupList.get(groupPosition).getAddress());
        // The background is set on both branches of every bind, so a reused row always matches its
        // group's current expanded state.
        if (isExpanded) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.shop_search_list_item_bg_color));
        }


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The action bar is inflated new on every call, so all button setup and the entry
        // animation below run again each time it is shown.
        View view = LayoutInflater.from(context).inflate(R.layout.shop_search_list_item_bottom, null);

        LinearLayout firstBtns=(LinearLayout)view.findViewById(R.id.shop_list_first_btns);
        LinearLayout secBtns=(LinearLayout)view.findViewById(R.id.shop_list_second_btns);  //维修模式下的btns
        if(windowMode.equals("shop_window_service_mode")){//维修模式显示第二组按钮，其他模式显示第一组
            firstBtns.setVisibility(View.GONE);
            secBtns.setVisibility(View.VISIBLE);
        }
        else {
            firstBtns.setVisibility(View.VISIBLE);
            secBtns.setVisibility(View.GONE);
        }


        // The SOS button lives in the second button set and gets its listener even when that set
        // is hidden. Its tag is the group position, boxed as an Integer, which onClick casts back
        // to int.
        TextView sendSOSBtn=(TextView)secBtns.findViewById(R.id.send_sos_btn);
        sendSOSBtn.setTag(groupPosition);
        sendSOSBtn.setOnClickListener(this);

        AnimationSet animationSet = new AnimationSet(true); //动画集
        // Same entry motion as the filter list: the bar starts 20% of its own height higher and
        // moves down to its place over 300 ms while fading in.
        TranslateAnimation translateAnimation = new TranslateAnimation(  //移动动画
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -0.2F, TranslateAnimation.RELATIVE_TO_SELF,
                0.0F);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1); //透明度动画（递进）

        translateAnimation.setDuration(300);
        alphaAnimation.setDuration(300);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        view.startAnimation(animationSet);


        // Button and spacer ids are resolved by name at run time, shop_search_btn0 to
        // shop_search_btn4 and shop_search_btn_view0 to shop_search_btn_view4. The layout must
        // define all ten, or getIdentifier gives 0, findViewById gives null and the calls below
        // throw.
        for (int i = 0; i < 5; i++) {
            int btnId = context.getResources().getIdentifier("shop_search_btn" + i, "id", context.getPackageName());
            int spaceViewId = context.getResources().getIdentifier("shop_search_btn_view" + i, "id", context.getPackageName());
            TextView btn = (TextView) view.findViewById(btnId);
            View spaceView = view.findViewById(spaceViewId);
            LinearLayout.LayoutParams spaceLp;
            // Width 0 with a weight lets the LinearLayout share out the space. Spare type gets
            // weight 7.3 and every other type gets 5, but only spacer 0 receives these params.
            if (listType == Contants.SHOP_SEARCH_SPARE_TYPE) {
                spaceLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 7.3f);
            } else {
                spaceLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 5f);
            }
            if (i == 0) {
                spaceView.setLayoutParams(spaceLp);
            }
            // Buttons 0 and 1 always stay visible, while buttons 2 to 4 and their spacers are
            // first hidden. Sell type then shows 3 again and service type shows 4 again, so sell
            // type ends with buttons 0, 1 and 3 visible and any other type with only 0 and 1.
            if (i > 1) {
                btn.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
                if (listType == Contants.SHOP_SEARCH_SELL_TYPE) {
                    if (i == 3) {
                        btn.setVisibility(View.VISIBLE);
                        spaceView.setVisibility(View.VISIBLE);
                    }
                } else if (listType == Contants.SHOP_SEARCH_SERVICE_TYPE) {
                    if (i == 4) {
                        btn.setVisibility(View.VISIBLE);
                        spaceView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Each tag type must match its cast in onClick. btn0 holds the phone number, btn1 a
            // list of latitude, longitude (boxed doubles) and shop name, btn3 the group position, and btn4
            // the shop item. Button 2 gets no tag and has no case in onClick, so its clicks do
            // nothing.
            switch (i) {
                case 0:
                    btn.setTag(groupList.get(groupPosition).getTel());
                    break;
                case 1:
                    double endLatitude = groupList.get(groupPosition).getLatitude();
                    double endLongitude = groupList.get(groupPosition).getLongitude();
                    ArrayList<Object> tempList=new ArrayList<Object>();
                    tempList.add(endLatitude);
                    tempList.add(endLongitude);
                    tempList.add(groupList.get(groupPosition).getCompanyName());
                    btn.setTag(tempList);
                    break;
                case 2:
                    break;
                case 3:
                    btn.setTag(groupPosition);
                    break;
                case 4:
                    ShopSearchData item = groupList.get(groupPosition);
                    btn.setTag(item);
                    break;
            }
            // Every button, including the untagged button 2, gets this adapter as its click
            // listener.
            btn.setOnClickListener(this);
        }


        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupHolder {
        TextView companyName;
        TextView distance;
        TextView address;
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; a view whose id matches no case does nothing.
        int id = v.getId();
        switch (id) {
            case R.id.send_sos_btn:
                int curId = (int) v.getTag();

                // Dials the shop's number through the activity first, then sends a help request
                // with the current address, the location interface and the shop's id.
                activity.callHandler(groupList.get(curId).getTel());//调用电话
                ShopHelpUtil.sendHelp(context,inf,curAddress,groupList.get(curId).getId());//求助服务

                break;
            case R.id.shop_search_btn0:
                String num = v.getTag().toString();
                activity.callHandler(num);
                System.out.println("call it!!!!");
                break;
            case R.id.shop_search_btn1:
                // The start point is whatever LocationUtil last stored in its static current
                // coordinates. The end point and shop name come from the tag list set for button
                // 1, where the two Double entries are unboxed by the casts below.
                double startLatitude = LocationUtil.currentLatitude;
                double startLongitude=LocationUtil.currentLongitude;
                LatLng startLatLng=new LatLng(startLatitude,startLongitude);

                ArrayList<Object> tempList=(ArrayList<Object>)v.getTag();
                double endLatitude = (double)(tempList.get(0));
                double endLongitude = (double)(tempList.get(1));
                LatLng endLatLng=new LatLng(endLatitude,endLongitude);
                ShopGpsUtil gpsUtil=new ShopGpsUtil();
                gpsUtil.go(context,startLatLng,endLatLng,(String) tempList.get(2));//调用导航功能
                System.out.println("gps it!!!!");
                break;
            case R.id.shop_search_btn3:
                // The boxed group position set as button 3's tag is unboxed and passed to the
                // activity's infoBundle.
                int index = (int) v.getTag();
                activity.infoBundle(index);
                break;
            case R.id.shop_search_btn4:
                // The tagged shop is stored in the static ShopHelpUtil.shopData first, then help
                // is called with this adapter's listType.
                ShopHelpUtil.shopData =(ShopSearchData)v.getTag();
                ShopHelpUtil.help(context,listType);//帮助界面弹出
                break;
        }
    }
}
