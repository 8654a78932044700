/*
 * Shows a list of close-out conclusions for a rescue item and submits the one the user picks.
 * onCreate starts a GET request for a dictionary type. The request callback then calls
 * dataUpdated(true), which reads the list from the static RequestCallBackII.rescueClosedCondition
 * and binds it to the list view. Tapping a row passes the item id, service status and dispatch
 * flag from the launching intent, plus that row's value, to ShopHelpUtil.agencyHandler. A later
 * dataUpdated(false) returns RESULT_OK to the caller and closes this screen.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.CloseFileConclusion;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.http.RequestCallBackII;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.weldaria.jac.apps.lighttruck.ui.Loading;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.ShopHelpUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class RescueDetailCloseFileActivity extends NativeBaseActivity implements AdapterView.OnItemClickListener,ILocationInterface{

    private Loading loading;

    /**
     * Filled only in setClosedCondition. onItemClick indexes it by row position, so a tap only
     * makes sense after the list has been bound.
     */
    private ArrayList<CloseFileConclusion> closeFileConclusions;
    
    /**
     * Kept from onCreate so onItemClick can read the extras that the detail screen supplied.
     */
    private Intent preIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_close_file);

        loading = new Loading(this);

        preIntent = getIntent();
        
        topbarInit();

        // The loading dialog shown by this request stays up until setClosedCondition hides it.
        getClosedCondition();
    }

    private void topbarInit() {
        getActionBarTextView().setText(getString(R.string.rescue_closed_title));
        getIconButton().setVisibility(View.INVISIBLE);
    }

    private void getClosedCondition() {
        loading.show();
        HttpUtils http = new HttpUtils();
        String url = getString(R.string.main_url)+getString(R.string.dict_url);
        ParamsData paramsData = new ParamsData();
        // The only query parameter is the dictionary type code key with the rescue-closed value;
        // both come from string resources.
        paramsData.add(this.getString(R.string.dictTypeCode),this.getString(R.string.rescue_closed));

        http.send(HttpRequest.HttpMethod.GET, url, paramsData, new RequestCallBackII(this, 0, "rescue_item_closed",this));
    }

    private void setClosedCondition(){
        // Only dataUpdated(true) calls this method, after the callback has run, so the static list
        // is read once the response is in.
        closeFileConclusions = RequestCallBackII.rescueClosedCondition;
        getLocalListView().setOnItemClickListener(this);
        getLocalListView().setAdapter(new MyAdapter(this, R.layout.close_file_item, closeFileConclusions, false));
        loading.hide();
    }

    @Override
    public void otherViewClick(View view){

    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Missing extras fall back to id 0, serviceStatus 3 and isDispatch 0. RescueServiceDetail
        // puts only id and isDispatch, so when launched from there serviceStatus is 3.
        int itemId = preIntent.getIntExtra("id", 0);
        int serviceStatus = preIntent.getIntExtra("serviceStatus", 3);
        int isDispatch = preIntent.getIntExtra("isDispatch", 0);

        String closeDownMsg = closeFileConclusions.get(position).getValue();
        ShopHelpUtil.agencyHandler(this, this, itemId, serviceStatus, isDispatch, closeDownMsg);
    }

    @Override
    public void locationIsReady() {

    }

    @Override
    public void shopInit(ArrayList<ShopConditionData> groupList, ArrayList<List<ShopConditionData>> itemList) {

    }

    @Override
    public void shopInit(ArrayList<ShopSearchData> groupList) {

    }

    @Override
    public void dataUpdated(boolean value) {
        // true means the dictionary list has arrived; false is handled as the close-out submission
        // having finished.
        if(value){
            setClosedCondition();
        }else{
            Intent preIntent = getIntent();
            // RESULT_OK makes RescueServiceDetail.onActivityResult finish too, so both screens
            // close together.
            setResult(RESULT_OK, preIntent);

            Contants.showToast(this, getString(R.string.close_file_success));
            finish();
        }
    }

    class MyAdapter extends BasedAdapter {
        public ArrayList<CloseFileConclusion> list;
        public MyAdapter(Context context, int resource, ArrayList list, boolean itemClickable) {
            super(context, resource, list, itemClickable);
            this.list = list;
        }

        @Override
        public String getText(int position,int childlist_position){
            return list.get(position).getValue();
        }

        @Override
        public String getImagePath(int position,int childlist_position){
            return null;
        }

        @Override
        public int getImageId(int position){
            return 0;
        }

        @Override
        public void setUserdefinedView(View view,int position){
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            view.setOnTouchListener(this);
            // Each row is one eighth of the list's current height; for example, an 800px list
            // gives 100px rows.
            view.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight() / 8));
            TextView txt = (TextView)view.findViewById(R.id.close_file_can_not_service);
            txt.setText(list.get(position).getValue());
            return view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so the list still delivers onItemClick.
            return false;
        }
    }
}
