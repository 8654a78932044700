/*
 * Shows agency booking orders in tabbed AgencyFragment pages with today's counters, and lets the
 * user assign selected orders to a staff member. onCreate reads the agency's roles and builds
 * either three tabs (for fw_mng or pj_mng) or a single tab, and getBundle tells each fragment
 * which order type to list. Results arrive through onCall from the handler: what 0 refreshes the
 * counters and one fragment's page, and what 3 opens RescueServicePerson to pick a member.
 * onActivityResult passes that member's username to the current fragment's allocateMission. onStop
 * saves the shown tab for onResume, which also takes fragments whose create flag is set out of
 * editing mode.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.AgencyBookingEntity;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.entity.AgencyMember;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.fragment.AgencyFragment;
import com.weldaria.jac.apps.lighttruck.http.AgencyCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AgencyAcceptService extends FragmentActivityWithTab implements BaseListener {

    /**
     * Request code for the member picker; onActivityResult only acts on results carrying it.
     */
    private static final int REQUESTCODE = 1001;
    @ViewInject(R.id.agency_tab1)
    private TextView tab1;

    @ViewInject(R.id.agency_tab2)
    private TextView tab2;

    @ViewInject(R.id.agency_tab3)
    private TextView tab3;

    @ViewInject(R.id.agency_today_num)
    private TextView agency_today_num;

    @ViewInject(R.id.agency_notinshop_num)
    private TextView agency_notinshop_num;

    @ViewInject(R.id.agency_inshop_num)
    private TextView agency_inshop_num;

    @ViewInject(R.id.agency_leftshop_num)
    private TextView agency_leftshop_num;

    @ViewInject(R.id.tab_distance1)
    private View tab_distance1;

    @ViewInject(R.id.tab_distance2)
    private View tab_distance2;

    /**
     * Order type values sent to fragments through getBundle under the key orderType.
     */
    private static final String ALLTYPE = "all";

    private static final String OWNTYPE = "own";

    private static final String UNEXCUTETYPE = "unexcute";

    private AgencyEntity agencyEntity;

    /**
     * Tab index saved in onStop; -1 means nothing saved yet, so onResume leaves the pager alone.
     */
    private int current_fragment = -1;

    /**
     * Set through the public setters; onResume clears editing mode only on fragments whose flag is
     * true.
     */
    private boolean createOne = false;

    private boolean createTwo = false;

    private boolean createThree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_accept_service);
        getActionBarTextView().setText("预约服务");
        getIconButton().setImageResource(R.mipmap.detail_setting_logo);
        getIconButton().setTag(specRightIcon);
        getIconButton().setOnClickListener(this);
        getHandler().setListener(this);
        agencyEntity = getBaseApplication().getAgencyEntity();
        // Roles come from the array when present, otherwise from a hyphen-separated string, e.g.
        // fw_mng-pj_mng splits into two roles.
        List<String> roles;
        if (agencyEntity.getRoles() != null) {
            roles = Arrays.asList(agencyEntity.getRoles());
        } else {
            String rolestr = agencyEntity.getRolesInString();
            String[] str = rolestr.split("-");
            roles = Arrays.asList(str);
        }
        // Managers get three pages in tab order 0, 1, 2; others get one page behind tab3, with the
        // other tabs, their dividers and the settings icon hidden.
        if (roles.contains("fw_mng") || roles.contains("pj_mng")) {
            addFragment(new AgencyFragment()).addFragment(new AgencyFragment()).addFragment(new AgencyFragment());
            addTab(tab1).addTab(tab2).addTab(tab3);
        } else {
            addFragment(new AgencyFragment()).addTab(tab3);
            tab1.setVisibility(View.GONE);
            tab2.setVisibility(View.GONE);
            tab_distance1.setVisibility(View.GONE);
            tab_distance2.setVisibility(View.GONE);
            getIconButton().setVisibility(View.GONE);
        }
    }


    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_agency_accept;
    }

    @Override
    public Bundle getBundle(int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("agencyname", agencyEntity);
        // With three pages the position picks the type: 0 unexcute, 1 all, 2 own; with one page
        // the type is always own.
        if (getBaseFragments().size() > 1) {
            if (position == 0) {
                bundle.putString("orderType", UNEXCUTETYPE);
            } else if (position == 1) {
                bundle.putString("orderType", ALLTYPE);
            } else if (position == 2) {
                bundle.putString("orderType", OWNTYPE);
            }
        } else {
            bundle.putString("orderType", OWNTYPE);
        }
        return bundle;
    }

    @Override
    public void ontherClickEvent(View v) {
        int vid = v.getId();
        // Both actions work on the fragment of the page currently shown in the pager.
        AgencyFragment af = (AgencyFragment) getBaseFragments().get(getmViewPager().getCurrentItem());
        switch (vid) {
            case R.id.helper_icon:
                af.setItemIsEditing();
                af.setButtonVisible();
                break;
            case R.id.agency_accept_service:
                int currentposition = getmViewPager().getCurrentItem();
                af = (AgencyFragment) getBaseFragments().get(currentposition);
                // Member assignment needs at least one selected order; otherwise only a toast is
                // shown and no request is made.
                if (af.getSelectedItem().isEmpty()) {
                    Contants.showToast(this, "请选取订单");
                } else {
                    getAllClientOrders();
                }
                break;
        }
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        if (msg.what == 0) {
            Bundle bundle = msg.getData();
            ArrayList<AgencyBookingEntity> result = bundle.getParcelableArrayList("orderdetails");
            // Missing counters default to -1, which is then displayed as is.
            int arrive = bundle.getInt("arrive", -1);
            int closeDOWN = bundle.getInt("closeDown", -1);
            int waitfor = bundle.getInt("waitfor", -1);
            int todayorder = bundle.getInt("todayOrder", -1);
            int position = bundle.getInt("position", -1);
            int totalpage = bundle.getInt("totalPage", -1);
            int page = bundle.getInt("page", -1);
            agency_today_num.setText(String.valueOf(todayorder));
            agency_notinshop_num.setText(String.valueOf(waitfor));
            agency_inshop_num.setText(String.valueOf(arrive));
            agency_leftshop_num.setText(String.valueOf(closeDOWN));
            int size = getBaseFragments().size();
            // With a single page the position is ignored and page 0 gets the data.
            AgencyFragment af = (AgencyFragment) getBaseFragments().get(size <= 1 ? 0 : position);
            af.setTotalpage(totalpage);
            // The fragment is given the received page plus one, e.g. a received page 0 is stored
            // as 1.
            af.setPage(page+ 1);
            af.refreshOrders(result);

        } else if (msg.what == 3) {
            // what 3 carries the member list in msg.obj, which is passed on whole to the picker
            // screen.
            ArrayList<AgencyMember> list_members = (ArrayList<AgencyMember>) msg.obj;
            Intent intent = new Intent(this, RescueServicePerson.class);
            intent.putExtra("agencymember", list_members);
            startActivityForResult(intent, REQUESTCODE);
        }
    }

    /**
     * Posts the group id, user name and session token; the callback gets this activity, the code 5
     * and the same params and URL.
     */
    public void getAllClientOrders() {
        ParamsData data = new ParamsData();
        data.add("groupId", agencyEntity.getGroupId() + "").add("userName", agencyEntity.getUserName())
                .add("secret", getBaseApplication().getUser_token());
        getHttpRequest().http_request(HttpRequest.HttpMethod.POST, getResources().getString(R.string.agency_get_orders_member), data, new AgencyCallBack(this, 5, data, getResources().getString(R.string.agency_get_orders_member)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE) {
                // The picked member's username is passed to allocateMission on the fragment of the
                // page now shown.
                AgencyMember member = data.getParcelableExtra("agencymember");
                int currentposition = getmViewPager().getCurrentItem();
                AgencyFragment af = (AgencyFragment) getBaseFragments().get(currentposition);
                af.allocateMission(member.getUsername());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns to the tab that was shown when the activity stopped.
        if (current_fragment != -1) {
            getmViewPager().setCurrentItem(current_fragment);
        }
        if (getBaseFragments().size() > 1) {
            if (createOne) {
                AgencyFragment af = (AgencyFragment) getBaseFragments().get(0);
                af.disableItemIsEditing();
            }
            if (createTwo) {
                AgencyFragment af = (AgencyFragment) getBaseFragments().get(1);
                af.disableItemIsEditing();
            }
            if (createThree) {
                AgencyFragment af = (AgencyFragment) getBaseFragments().get(2);
                af.disableItemIsEditing();
            }
        } else {
            // With a single page only index 0 exists, so only createOne is checked.
            if (createOne) {
                AgencyFragment af = (AgencyFragment) getBaseFragments().get(0);
                af.disableItemIsEditing();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved here so onResume can restore the same tab, e.g. after returning from another
        // activity.
        current_fragment = getmViewPager().getCurrentItem();
    }


    /**
     * Read in onResume to decide whether page 0 leaves editing mode; createTwo and createThree do
     * the same for pages 1 and 2.
     */
    public void setCreateOne(boolean createOne) {
        this.createOne = createOne;
    }

    public void setCreateTwo(boolean createTwo) {
        this.createTwo = createTwo;
    }

    public void setCreateThree(boolean createThree) {
        this.createThree = createThree;
    }
}
