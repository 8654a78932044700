/*
 * Shows three SecondHandCarFragment pages under three tab views and passes handler results back to
 * them. Each page gets a Bundle whose "type" is its position (0, 1 or 2). onCreate registers the
 * activity as the handler's listener, and onCall then fills the fragment named by the message. A
 * click on the publish view opens SecondHandCarPublish.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.SecondHandCarEntity;
import com.weldaria.jac.apps.lighttruck.fragment.SecondHandCarFragment;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 二手车信息交易配置
 */
public class SecondHandCarTrade extends FragmentActivityWithTab implements BaseListener{

	@ViewInject(R.id.second_hand_car_trade_buytab)
	private TextView second_hand_car_trade_buytab;
	@ViewInject(R.id.second_hand_car_trade_requesttab)
	private TextView second_hand_car_trade_requesttab;
	@ViewInject(R.id.second_hand_car_trade_publish)
	private TextView second_hand_car_trade_publish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_hand_car_trade);
		getHandler().setListener(this);
		addFragment(new SecondHandCarFragment())
		.addFragment(new SecondHandCarFragment())
		.addFragment(new SecondHandCarFragment());
		addTab(second_hand_car_trade_buytab).
		addTab(second_hand_car_trade_requesttab)
		.addTab(second_hand_car_trade_publish);
		getActionBarTextView().setText("二手车交易");
		getIconButton().setVisibility(View.GONE);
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
		bundle.putInt("type", position);
		return bundle;
	}

	@Override
	public void ontherClickEvent(View view) {
		if (view.getId() == R.id.secondhandcar_publish) {
			startActivity(requestIntent(this,SecondHandCarPublish.class));
		}
	}

	@Override
	public void onCall(BaseEvent event) {
		Message msg = (Message) event.getSource();
		// A what of 0 carries one page of results plus the index of the fragment it belongs to.
		// The fragment stores the next page to ask for, so if page 1 arrives, its page is set to
		// 2.
		if (msg.what == 0) {
			Bundle bundle = msg.getData();
			int position = bundle.getInt("position");
			int totalPage = bundle.getInt("totalPage");
			int page = bundle.getInt("page");
			ArrayList<SecondHandCarEntity> secondhandcars = bundle.getParcelableArrayList("secondhandcar");

			SecondHandCarFragment fragmet = (SecondHandCarFragment) getBaseFragments().get(position);
			fragmet.refreshOrders(secondhandcars);
			fragmet.setTotalpage(totalPage);
			fragmet.setPage(page+1);
		}else if(msg.what == Contants.HANDLER_FAIL){
			// HANDLER_FAIL carries no position, so only the fragment on screen stops refreshing.
			SecondHandCarFragment fragmet = (SecondHandCarFragment) getBaseFragments().get(getmViewPager().getCurrentItem());
			fragmet.stopRefresh();
		}
	}

}
