/*
 * Hosts two tabs, each holding a RescueOrderFragment, that list an agency's rescue orders.
 * getBundle gives each fragment the AgencyEntity from the launching intent and an order type:
 * position 0 gets "unexcute" and position 1 gets "all". Paged results come back as handler
 * messages routed to onCall, which hands them to the fragment that the message names.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.RescueOrders;
import com.weldaria.jac.apps.lighttruck.fragment.RescueOrderFragment;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class RescueServiceList extends FragmentActivityWithTab implements BaseListener {

    private static final String UNEXCUTETYPE = "unexcute";

    private static final String ALLTYPE = "all";

    @ViewInject(R.id.agency_rescue_tab1)
    private TextView agency_rescue_tab1;

    @ViewInject(R.id.agency_rescue_tab2)
    private TextView agency_rescue_tab2;

    private AgencyEntity agencyEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_service_list);
        // Registers this activity on the handler so that messages posted there reach onCall.
        getHandler().setListener(this);
        addFragment(new RescueOrderFragment()).addFragment(new RescueOrderFragment())
                .addTab(agency_rescue_tab1).addTab(agency_rescue_tab2);
        agencyEntity = getIntent().getParcelableExtra("agencyname");

        topbarInit();
    }

    private void topbarInit() {
        getActionBarTextView().setText(getString(R.string.agency_login_myrescue));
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
    public Bundle getBundle(int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("agencyname",agencyEntity);
        // Positions other than 0 or 1 get the agency entity but no orderType.
        if(position == 0){
            bundle.putString("orderType", UNEXCUTETYPE);
        }else if(position == 1){
            bundle.putString("orderType", ALLTYPE);
        }
        return bundle;
    }

    @Override
    public void ontherClickEvent(View view){

    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message)event.getSource();
        // Only message code 4 carries a page of orders; other codes are ignored.
        if(msg.what == 4){
            ArrayList<RescueOrders> rescueOrdersArrayList = msg.getData().getParcelableArrayList("rescueorder");
            int fragmentPosition = msg.getData().getInt("position");
            // The position stored in the message picks the fragment, so it must be 0 or 1.
            RescueOrderFragment fragment = (RescueOrderFragment)getBaseFragments().get(fragmentPosition);
            fragment.setTotalpage(msg.getData().getInt("totalPage"));
            // Stores the next page to request; for example, a reply for page 2 sets page 3.
            fragment.setPage(msg.getData().getInt("page")+1);
            fragment.refreshOrders(rescueOrdersArrayList);
        }
    }
}
