/*
 * Shows two ShowNewsFragment pages under two text tabs and passes paged list results to them.
 * onCreate registers this activity with the handler and adds the fragments and the tabs in the
 * same order, so index 0 is the news page and index 1 the activities page. onCall routes messages
 * whose what is 0 or 1 to the fragment at that index. ontherClickEvent opens a web view with
 * either the brand story or the company introduction.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.ActivityItem;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.NewsItem;
import com.weldaria.jac.apps.lighttruck.fragment.ShowNewsFragment;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ComInformation extends FragmentActivityWithTab implements
		BaseListener {
	@ViewInject(R.id.com_info_news_buttons)
	private TextView news_button;
	@ViewInject(R.id.com_info_news_activitys)
	private TextView activity_button;
	@ViewInject(R.id.com_info_left)
	private TextView com_info_left;
	@ViewInject(R.id.com_info_right)
	private TextView com_info_right;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_information);
		getActionBarTextView().setText("企业资讯");
		getHandler().setListener(this);
		addFragment(new ShowNewsFragment()).addFragment(new ShowNewsFragment())
				.addTab(news_button).addTab(activity_button);

	}

	/**
	 * Only index 0 or 1 gets a "COMNEWS" value equal to the index; any other index returns an
	 * empty bundle.
	 */
	public Bundle getBundle(int index) {
		Bundle bundle = new Bundle();
		if (index == 0) {
			bundle.putInt("COMNEWS", 0);
		}
		if (index == 1) {
			bundle.putInt("COMNEWS", 1);
		}
		return bundle;

	}

	/**
	 * Both targets open WebViewWithActionbar with a "request_head" title and a "url_path"; clicks
	 * on other views build the intent but start nothing.
	 */
	public void ontherClickEvent(View view) {
		Intent intent = new Intent(this, WebViewWithActionbar.class);
		if (view.getId() == R.id.com_info_rights) {
			intent.putExtra("request_head", "品牌故事");
			if ("2".equals("2")) {
				intent.putExtra("url_path",
						getResources().getString(R.string.company_stories_url));
			} else if ("2".equals("3")) {
				intent.putExtra("url_path", getResources().getString(
						R.string.company_stories_url_zk));
			}
			startActivity(intent);
		} else if (view.getId() == R.id.com_info_lefts) {
			intent.putExtra("request_head", "企业介绍");
			// With the detail URL resource as U, the result is U?archiveId=6.
			String url_path = getResources()
					.getString(R.string.com_info_news_detail) + "?archiveId="
					+ "6";
			intent.putExtra("url_path", url_path);
			startActivity(intent);
		}
	}

	public boolean isHasSpecActionbar() {
		return false;
	}

	public int setActivityMenu() {
		return 0;
	}

	@Override
	public void onCall(BaseEvent event) {
		Message msg = (Message) event.getSource();
		// The what value doubles as the fragment index; any other value is ignored.
		if (msg.what == 0) {
			sendMsgToFragment(msg, 0);
		} else if (msg.what == 1) {
			sendMsgToFragment(msg, 1);
		}
	}

	/**
	 * The fragment's next page is the received page plus one, so a message with page 3 sets page 4
	 * along with the total page count. Both branches read the list from the key "NEWS", and
	 * exceptions thrown while refreshing are swallowed.
	 */
	public void sendMsgToFragment(Message msg, int position) {
		int totalpage = msg.getData().getInt("totalpage");
		int page = msg.getData().getInt("page");
		ShowNewsFragment showfragment = (ShowNewsFragment) getBaseFragments()
				.get(position);
		showfragment.setTotalpage(totalpage);
		showfragment.setPage(page + 1);
		if(position == 0){
			ArrayList<NewsItem> list = msg.getData().getParcelableArrayList("NEWS");
			try{
				showfragment.refreshOrders(list);
			}catch(Exception e){
			}
		}else{
			ArrayList<ActivityItem> list1 = msg.getData().getParcelableArrayList("NEWS");
			try{
			showfragment.refreshOrders(list1);
			}catch(Exception e){
			}
		}

	}
}
