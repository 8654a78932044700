/*
 * Lets the user pick one spare-part entry from a server dictionary list and hands its value back
 * to the calling activity. onCreate registers this activity as the handler's listener and then
 * calls getParts, which sends a GET for dictionary items of type "partsCode". When onCall receives
 * message code 5, the list is stored in partsEntities and bound to the list view through
 * MyAdapter. Tapping a row returns that entry's value in the extra "parts" with RESULT_OK and
 * closes the screen. partsEntities stays null until that message arrives.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.weldaria.jac.apps.lighttruck.entity.PartsEntity;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.http.AgencyCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 编辑备品备件
 */

public class PartsActivty extends NativeBaseActivity implements BaseListener,AdapterView.OnItemClickListener{

    private ArrayList<PartsEntity> partsEntities;
    private AgencyBookingEntity agencyBookingEntity;
    private AgencyEntity agencyEntity;
    /**
     * Name of the query parameter that carries the dictionary type code; getParts pairs it with
     * "partsCode".
     */
    private static final String DITIONARYCODE = "dictTypeCode";
    private boolean isToStore;
    private PersonMessage personMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_close_file);
        topbarInit();
        // Done before getParts, so the listener is already in place when the request's result is
        // dispatched to onCall.
        getHandler().setListener(this);
        getParts();
    }

    private void topbarInit() {
        getActionBarTextView().setText(getString(R.string.rescue_closed_title));
        getIconButton().setVisibility(View.INVISIBLE);
    }

    @Override
    public void otherViewClick(View v) {

    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_service_close_file;
    }
    
    public void getParts(){
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = new ParamsData();
        paramsData.add(DITIONARYCODE,"partsCode");
        // The URL is the main_url resource plus a fixed dictionary path. The callback is given
        // this activity and the code 11.
        httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, getResources().getString(R.string.main_url) + "/api/sys/dictItem/listByDictTypeCode", paramsData,new AgencyCallBack(this,11));
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        // Only message code 5 fills the list; any other code is ignored, so the list stays empty.
        if (msg.what == 5) {
            partsEntities = (ArrayList<PartsEntity>) msg.obj;
            // The click listener is attached together with the adapter, so a row can only be
            // tapped after partsEntities holds the response.
            getLocalListView().setOnItemClickListener(this);
            getLocalListView().setAdapter(new MyAdapter(this, R.layout.close_file_item,partsEntities,false));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes partsEntities directly, which matches the rows because MyAdapter is
        // built on the same list.
        intent.putExtra("parts",partsEntities.get(position).getValue());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * Row adapter that shows each PartsEntity's value as plain text, with no image.
     */
    class MyAdapter extends BasedAdapter {

        public ArrayList<PartsEntity> list;

        public MyAdapter(Context context, int item_userdefined, ArrayList<?> context_values, boolean unbind_listener_on_touch) {
            super(context, item_userdefined, context_values, unbind_listener_on_touch);
            // Keeps a typed reference to the same list handed to the base adapter, so getText
            // reads the items being displayed.
            list = (ArrayList<PartsEntity>) context_values;
        }

        @Override
        public String getText(int position, int childlist_position) {
            return list.get(position).getValue();
        }

        @Override
        public String getImagePath(int position, int childlist_position) {
            // No image for any row: the path is null and the id is 0.
            return null;
        }

        @Override
        public int getImageId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The adapter is the touch listener, but its onTouch returns false, so touches are not
            // consumed and the list's item click still fires.
            view.setOnTouchListener(this);
            ViewGroup item = (ViewGroup) view;
            // Each row is as wide as the list and one eighth of its height; for example, a list
            // 800 px tall gives 100 px rows. If the parent has not been laid out yet, its height
            // is 0 and so are the rows.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight() / 8);
            view.setLayoutParams(lp);
            return view;
        }

        @Override
        public void setUserdefinedView(View view, int position) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }
}
