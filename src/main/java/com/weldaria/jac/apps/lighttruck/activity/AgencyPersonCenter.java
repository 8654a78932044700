/*
 * Shows the personal center for a logged-in agency user and routes its entries to other screens,
 * logout or the home screen. onCreate takes the AgencyEntity held by the application, then
 * iniViewMsg fills in the company name and a role-labelled user name. otherViewClick dispatches
 * each tappable view by id, and onKeyDown handles the back key the same way as the action-bar back
 * button.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.http.TerminalCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;
import java.util.List;

public class AgencyPersonCenter extends NativeBaseActivity {
    @ViewInject(R.id.agency_pc_msg)
    private TextView agency_pc_msg;
    @ViewInject(R.id.agency_pc_servive_msg)
    private TextView agency_pc_servive_msg;
    @ViewInject(R.id.agency_pc_car_msg)
    private TextView agency_pc_car_msg;
    @ViewInject(R.id.agency_pc_owner)
    private TextView agency_pc_owner;

    @ViewInject(R.id.agency_pc_company)
    private TextView company;
    @ViewInject(R.id.agency_pc_ag_name)
    private TextView name;
    private Context context;
    private static final String FWMNG = "fw_mng";
    private static final String FWEMP = "fw_employee";
    private static final String PJMNG = "pj_mng";
    private static final String PJEMP = "pj_employee";
    @ViewInject(R.id.agency_pc_repair_record)
    private TextView agency_pc_repair_record;
    /**
     * Each label pairs by index with the role constants above: 0 with FWMNG, 1 with FWEMP, 2 with
     * PJMNG and 3 with PJEMP.
     */
    private final String[] names = {"服务商经理", "服务商员工", "配件商经理", "配件商员工"};
    private AgencyEntity agencyEntity;
    @ViewInject(R.id.rescue_view)
    private View rescue_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_person_center);
        getActionBarTextView().setText("个人中心");
        getBackButton().setTag(BACKSPECTAG);
        // iniViewMsg reads this entity without a null check, so it must be set before that call.
        this.agencyEntity = getBaseApplication().getAgencyEntity();
        iniViewMsg();
    }

    /**
     * Roles are checked in a fixed order (fw_mng, fw_employee, pj_mng, pj_employee) and the first
     * match wins. If no role matches, the name text is left as it is.
     */
    public void iniViewMsg() {
        company.setText(agencyEntity.getGroupName());
        List<String> roleList;
        if (agencyEntity.getRoles() != null) {

            // The role array is used when present, otherwise the dash-joined role string below.
            roleList = Arrays.asList(agencyEntity.getRoles());
        } else {
            // For example, "fw_employee-pj_mng" splits to ["fw_employee", "pj_mng"]. FWEMP matches
            // before PJMNG, so the label is names[1] and hideView is not called.
            String[] roles = agencyEntity.getRolesInString().split("-");
            roleList = Arrays.asList(roles);

        }
        if (roleList.contains(FWMNG)) {
            name.setText(names[0] + ":" + agencyEntity.getUserName());
        } else if (roleList.contains(FWEMP)) {
            name.setText(names[1] + ":" + agencyEntity.getUserName());
        } else if (roleList.contains(PJMNG)) {
            name.setText(names[2] + ":" + agencyEntity.getUserName());
            // The two parts-dealer roles lose the rescue entry and the car-message entry.
            hideView();
        } else if (roleList.contains(PJEMP)) {
            name.setText(names[3] + ":" + agencyEntity.getUserName());
            hideView();

        }


    }


    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_agency_person_center;
    }

    @Override
    public void otherViewClick(View view) {
        int id = view.getId();
        Intent intent = new Intent();
        if (id == R.id.agency_pc_msg) {
            intent.setComponent(new ComponentName(this, PersonCenterPageTwo.class));
            startActivity(intent);

        } else if (id == R.id.agency_pc_servive_msg) {
            intent.setComponent(new ComponentName(this, AgencyAcceptService.class));
            intent.putExtra("agencyname", agencyEntity);

            startActivity(intent);
        } else if (id == R.id.agency_pc_car_msg) {

            intent.setComponent(new ComponentName(this, RescueServiceList.class));
            intent.putExtra("agencyname", agencyEntity);
            startActivity(intent);
        } else if (id == R.id.agency_pc_owner) {
            // Logout clears the in-memory entity and the stored AgencyEntity rows, and unregisters
            // push before LoginActivity starts. CLEAR_TASK drops the whole back stack, so back
            // cannot return to this screen.
            getBaseApplication().setAgencyEntity(null);
            Intent intent1 = requestIntent(this, LoginActivity.class);
            intent1.setFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
            new BaseDaos<>(this, AgencyEntity.class).deleteAllData(AgencyEntity.class);
            unRegistPush();
            startActivity(intent1);
        } else if (id == R.id.actionbar_back) {
            // An open popup is closed first; only a second back press leaves for IndexActivity.
            if (getPopupWindow().isShowing()) {
                getPopupWindow().dismiss();
            } else {
                Intent intent1 = requestIntent(this, IndexActivity.class);
                intent1.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
            }
        } else if (id == R.id.agency_pc_repair_record) {
            Intent intent2 = requestIntent(this, AgencyDestoryScore.class);
            startActivity(intent2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; other keys get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Unlike the action-bar branch, this reads the popupWindow field directly rather than
        // calling getPopupWindow().
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // The back key ends here with false and super.onKeyDown is not called for it.
        return false;
    }

    @Override
    public void unRegistPush() {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        ParamsData params = new ParamsData();
        // Only the channel id varies between calls; the other form fields are fixed.
        // TerminalCallBack with code 1 receives the response.
        params.add("baiduyunId", "1")
                .add("channelid", getChannelId()).add("department", "2")
                .add("systemType", "0");
        String terminal_unregist = getResources().getString(R.string.terminal_unregist);
        getHttpRequest().http_request(HttpRequest.HttpMethod.POST, terminal_unregist, params, new TerminalCallBack(this, 1));
    }

    /**
     * Hides the rescue view and the car-message entry for parts-dealer roles.
     */
    public void hideView() {
        rescue_view.setVisibility(View.GONE);
        agency_pc_car_msg.setVisibility(View.GONE);
    }
}
