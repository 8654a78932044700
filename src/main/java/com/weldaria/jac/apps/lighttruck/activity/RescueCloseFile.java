/*
 * Lets the user pick a closing reason for a service booking and sends the close to the server.
 * onCreate reads two intent extras, takes the AgencyEntity from the application and requests the
 * dictionary items of type serviceBooking_closed; onCall receives them in a Message whose what is
 * 2 and shows them in the local list. Tapping a reason stores it in the activity's intent and
 * posts a status update through updateAgencyStatus. The booking to close arrives separately
 * through onEventMainThread, so it has to be delivered before a reason is tapped.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.AgencyBookingEntity;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.CloseFileConclusion;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.http.AgencyCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 故障关闭备注
 */

public class RescueCloseFile extends NativeBaseActivity implements BaseListener, AdapterView.OnItemClickListener {
    /**
     * Query parameter name for the dictionary type; getCloseConclusition sends it with a fixed
     * value.
     */
    private static final String DITIONARYCODE = "dictTypeCode";
    private ArrayList<CloseFileConclusion> closeFileConclusions;
    private boolean isToStore;
    private PersonMessage personMessage;
    private AgencyEntity agencyEntity;
    private AgencyBookingEntity agencyBookingEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_close_file);
        topbarInit();
        // Routes AgencyCallBack results through the activity's handler to onCall.
        getHandler().setListener(this);
        isToStore = getIntent().getBooleanExtra("11", false);
        personMessage = getIntent().getParcelableExtra("22");
        agencyEntity = getBaseApplication().getAgencyEntity();

        getCloseConclusition();
    }

    private void topbarInit() {
        getActionBarTextView().setText(getString(R.string.rescue_closed_title));
        getIconButton().setVisibility(View.INVISIBLE);
    }

    @Override
    public void otherViewClick(View view) {

    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_service_close_file;
    }

    public void getCloseConclusition() {
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = new ParamsData();
        paramsData.add(DITIONARYCODE, "serviceBooking_closed");
        // The callback is built with 4 here and with 3 in updateAgencyStatus; onCall acts only on
        // messages whose what is 2.
        httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, getResources().getString(R.string.main_url) + "/api/sys/dictItem/listByDictTypeCode", paramsData, new AgencyCallBack(this, 4));
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        if (msg.what == 2) {
            // The message object is cast unchecked to the list of CloseFileConclusion; onItemClick
            // indexes this same list.
            closeFileConclusions = (ArrayList) msg.obj;
            getLocalListView().setOnItemClickListener(this);
            // Listener and adapter share the list above, so a clicked position is used as a list
            // index without any offset.
            getLocalListView().setAdapter(new MyAdapter(this, R.layout.close_file_item, closeFileConclusions, false));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = getIntent();
        // The caller reads the chosen reason text under "file_one"; AgencyCallBack returns this
        // intent with RESULT_OK and finishes once the server has closed the booking.
        intent.putExtra("file_one",closeFileConclusions.get(position).getValue());
        // Needs agencyBookingEntity, which only onEventMainThread assigns.
        updateAgencyStatus(closeFileConclusions.get(position).getValue());
    }

    class MyAdapter extends BasedAdapter {

        public ArrayList<CloseFileConclusion> list;

        /**
         * The list goes both to the base adapter and to this field; getText reads from the field.
         */
        public MyAdapter(Context context, int resource, ArrayList list, boolean isItemClick) {
            super(context, resource, list, isItemClick);
            this.list = list;
        }

        @Override
        public String getText(int position, int childlist_position) {
            return list.get(position).getValue();
        }

        @Override
        public String getImagePath(int position, int childlist_position) {
            return null;
        }

        @Override
        public int getImageId(int position) {
            return 0;
        }

        @Override
        public void setUserdefinedView(View view, int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            view.setOnTouchListener(this);
            ViewGroup vp = (ViewGroup) view;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    parent.getWidth(), parent.getHeight() / 8);
            view.setLayoutParams(params);
            return view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

    public void updateAgencyStatus(String closeDownMsg) {
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = new ParamsData();
        // Sends serviceStatus "3" with the chosen reason as closeDownMsg, the booking id and the
        // user token as secret.
        paramsData.add("userName", agencyEntity.getUserName()).add("id", String.valueOf(agencyBookingEntity.getId()))
                .add("serviceStatus", "3").add("closeDownMsg",closeDownMsg).add("secret", getBaseApplication().getUser_token());
        httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, getResources().getString(R.string.agency_get_orders_fresh), paramsData, new AgencyCallBack(this, 3));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the default EventBus from delivering booking events to this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);    //取消订阅
    }

    /**
     * Runs on the main thread; each AgencyBookingEntity posted replaces the previous one and
     * becomes the booking that updateAgencyStatus closes.
     */
    public void onEventMainThread(AgencyBookingEntity agencyBookingEntity){
        this.agencyBookingEntity = agencyBookingEntity;
        Log.i("plus","eventbus");
    }
}
