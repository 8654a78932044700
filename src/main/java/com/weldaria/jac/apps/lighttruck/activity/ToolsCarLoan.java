/*
 * Hosts two calculator fragments as tabs on FragmentActivityWithTab: the loan calculator is
 * registered first and the tax calculator second. Button clicks reach ontherClickEvent, which uses
 * the tab index to find the fragment that each calculate or clear button belongs to. Each fragment
 * gets a bundle carrying its own tab position.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.fragment.LoadTaxCalculateFragment;
import com.weldaria.jac.apps.lighttruck.fragment.LoanCalculateFragment;

/**
 * 贷款计算和裸车税金计算
 */
public class ToolsCarLoan  extends FragmentActivityWithTab {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_car_loan);
		
		topbarInit();
		loanInit();

	}

	private void loanInit(){
		TextView tab1 = (TextView)findViewById(R.id.booking_stepone_tab1);
		TextView tab2 = (TextView)findViewById(R.id.booking_stepone_tab2);
		LoanCalculateFragment loadFragment=new LoanCalculateFragment();
		LoadTaxCalculateFragment loadTaxFragment = new LoadTaxCalculateFragment();
		// Registration order fixes the indexes that getLoadFragment (0) and getLoadTaxFragment (1)
		// cast from; swapping the two addFragment calls would make those casts fail.
		addFragment(loadFragment).addFragment(loadTaxFragment).addTab(tab1).addTab(tab2);

	}
	private void topbarInit()
	{
		getIconButton().setVisibility(View.GONE);
		
		getActionBarTextView().setText(getString(R.string.loan_title));
	}

	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}
	@Override
	public int setActivityMenu() {
		return R.menu.menu_tools_car_loan;
	}


	@Override
	public Bundle getBundle(int position)
	{	
		Bundle bundle=new Bundle();
		// Both branches store the same value, so every tab receives its own index under
		// "position".
		if(position == 0 ){
			bundle.putInt("position", position);
		}else{
			bundle.putInt("position", position);
		}
		// 准备好传递的参数
		
		return bundle;
	}
	
	@Override
	public void ontherClickEvent(View v)
	{
		
		// The ids without a suffix act on the first tab's fragment, and the ids ending in 2 act on
		// the second.
		switch (v.getId()) {
		case R.id.calclate_btn://计算
			getLoadFragment().calculate();
			break;
		case R.id.clear_btn://清除
			getLoadFragment().clear();
		    break;
		case R.id.calclate_btn2://计算
			getLoadTaxFragment().calculate();
			break;
		case R.id.clear_btn2://清除
			getLoadTaxFragment().clear();
		    break;
		}
	}
	public LoanCalculateFragment getLoadFragment()
	{
		// Relies on addFragment order in loanInit; index 0 is the loan fragment.
		return (LoanCalculateFragment) getBaseFragments().get(0);
	}
	public LoadTaxCalculateFragment getLoadTaxFragment()
	{
		return (LoadTaxCalculateFragment) getBaseFragments().get(1);
	}

}
