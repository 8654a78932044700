/*
 * Shows the break-rule records that ToolsBreakRulesInfo passes in the "breakRoles" extra, in a
 * ListView backed by ToolsBreakRulesListAdapter. No data is fetched here, and the click and event
 * handlers do nothing.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.ToolsBreakRulesListAdapter;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.BreakRulesEntity;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;

import java.util.ArrayList;

public class ToolsBreakRulesList extends NativeBaseActivity implements BaseListener {
    private ArrayList<BreakRulesEntity> breakRulesEntities;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_break_rules_list);
        // The key must match the one ToolsBreakRulesInfo uses, and the list must be read before
        // ruleListInit, which hands this field to the adapter.
        breakRulesEntities = this.getIntent().getParcelableArrayListExtra("breakRoles");
        topbarInit();
        ruleListInit();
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
        return R.menu.menu_tools_break_rules_list;
    }

    @Override
    public void onCall(BaseEvent baseEvent) {

    }

    private void topbarInit(){
        getIconButton().setVisibility(View.GONE);
        getActionBarTextView().setText(getString(R.string.break_rules));
    }

    private void ruleListInit(){
        ListView listView = (ListView) findViewById(R.id.break_list);
        // The adapter is given the list received in the intent, so the rows show exactly those
        // records.
        ToolsBreakRulesListAdapter toolsBreakRulesListAdapter = new ToolsBreakRulesListAdapter(this,0,breakRulesEntities);
        listView.setAdapter(toolsBreakRulesListAdapter);
    }
}
