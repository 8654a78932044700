/*
 * Shows one repair record on a detail screen: onCreate sets the layout, titles the action bar,
 * then reads the RepairRecordEntity passed under the "repairrecord" extra and copies its date,
 * type, cost, record id, outlet and outlet code into six text views. setContentView has to run
 * before repairDetailInit, because the view lookups there search the layout it inflates.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.RepairRecordEntity;

public class RepairItemDetail extends NativeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_item_detail);
        topbarInit();
        repairDetailInit();
    }

    private void topbarInit() {
        getActionBarTextView().setText(getString(R.string.rescue_detail_title));
    }

    private void repairDetailInit() {
        // The key must match the one RepairRecordActivity uses when it starts this screen; with no
        // such extra, getParcelableExtra returns null and the first getter call below throws.
        RepairRecordEntity repairDetailData = getIntent().getParcelableExtra("repairrecord");
        TextView dateTxt = (TextView) findViewById(R.id.repair_date);
        TextView typeTxt = (TextView) findViewById(R.id.repair_type);
        TextView costTxt = (TextView) findViewById(R.id.repair_cost);
        TextView idTxt = (TextView) findViewById(R.id.repair_id);
        TextView outletTxt = (TextView) findViewById(R.id.repair_outlet_address);
        TextView outletCodeTxt = (TextView) findViewById(R.id.repair_outlet_code);
        // Each value is shown as the entity returns it.
        dateTxt.setText(repairDetailData.getDate());
        typeTxt.setText(repairDetailData.getType());
        costTxt.setText(repairDetailData.getCost());
        idTxt.setText(repairDetailData.getRecordId());
        outletTxt.setText(repairDetailData.getOutlet());
        outletCodeTxt.setText(repairDetailData.getOutletCode());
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
        return R.menu.menu_repair_item_detail;
    }
}
