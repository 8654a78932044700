/*
 * Hosts a two-page pager that cannot be swiped, with a news fragment at index 0 and an activity
 * fragment at index 1, switched by two tab buttons that restyle themselves. requestNewsItem sends
 * a paged GET whose category code is chosen from news_type. onCall receives handler messages and
 * passes list results and failure signals to the fragment at the matching index. The order of
 * listFragment is relied on by the adapter, onCall and both getters, so it must stay news first,
 * then activity. A third header view opens the company introduction page in a web view.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.ActivityItem;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.NewsItem;
import com.weldaria.jac.apps.lighttruck.fragment.ActivityFragment;
import com.weldaria.jac.apps.lighttruck.fragment.NewsFragment;
import com.weldaria.jac.apps.lighttruck.http.RequestCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.ui.LoopViewPager;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ComInfoActivity extends NativeBaseActivity implements BaseListener {
	@ViewInject(R.id.com_info_news_button)
	private Button news_button;
	@ViewInject(R.id.com_info_news_activity)
	private Button activity_button;

	/**
	 * Query key appended to the company detail URL when the left header view is clicked.
	 */
	private static final String ARCHIVEID = "archiveId";
	private BaseListener listener;
	private ArrayList<Fragment> listFragment;
	private ArrayList<NewsItem> news_list;
	private ArrayList<ActivityItem> activity_list;
	private Fragment news_fragment;
	private Fragment activity_fragment;
	private ImageView image_button_left;
	private ImageView image_button_right;
	private ActionBar actionbar;
	private int pagePosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_info_activty);
		getActionBarTextView().setText(
				getResources().getString(R.string.com_info_title));
		setBackKeyStatus(BACK_KEY_CLICK_NORMAL);
		// Registers this activity so handler messages reach onCall.
		getHandler().setListener(this);

		iniActionBar();
		iniView();

		listFragment = new ArrayList<Fragment>();
		// Must run before the adapter is set, because getItem reads from listFragment.
		iniFragment();
		((LoopViewPager) getmViewPager()).disableScroll();
		getmViewPager().setCurrentItem(0);

		getmViewPager().setAdapter(
				new FragmentPagerAdapter(getSupportFragmentManager()) {

					@Override
					public Fragment getItem(int position) {
						return listFragment.get(position);
					}

					@Override
					public int getCount() {

						// Fixed at 2, matching the two fragments added in iniFragment.
						return 2;
					}
				});
		/**
		 * 状态切换
		 */
		getmViewPager().setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// Keeps the tab styling in step whenever the selected page changes.
						if (position == 0) {
							news_selected();
						} else {
							activity_selected();
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		getmViewPager().setCurrentItem(0);

	}

	@Override
	public void otherViewClick(View view) {
		switch (view.getId()) {
		case R.id.com_info_news_button:
			news_selected();
			// The tab is styled first and the page switched after; if the page actually changes,
			// onPageSelected applies the same styling again.
			getmViewPager().setCurrentItem(0);
			
			break;
		case R.id.com_info_news_activity:
			activity_selected();
			getmViewPager().setCurrentItem(1);
			
			break;
		case R.id.com_info_left:
			Intent intent = requestIntent(this, WebViewWithActionbar.class);
			intent.putExtra("request_head", "企业介绍");
			String url_path = getResources().getString(
					R.string.com_info_news_detail)
					+ "?" + ARCHIVEID + "=" + "6";
			intent.putExtra("url_path", url_path);
			Log.v("dev", url_path);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void iniView() {
		image_button_left = (ImageView) findViewById(R.id.com_info_left);
		image_button_right = (ImageView) findViewById(R.id.com_info_right);
	}

	private void iniActionBar() {
		actionbar = getBaseActionBar();
		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		actionbar
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	@Override
	// 设置actionbar上的menu
	public int setActivityMenu() {
		return R.menu.menu_com_info_activty;
	}

	/**
	 * Both branches send status 4, pageNum and pageSize and differ only in categoryCode: "qyzx"
	 * when news_type is exactly "companyNews", otherwise "hdzx", so null or any other value
	 * selects the second. For example, page 2 with pageSize 10 sends pageNum=2 and pageSize=10,
	 * and news_type is also handed to the RequestCallBack.
	 */
	public void requestNewsItem(String url, String news_type, int page,
			int pageSize) {
		HttpRequestUtil util = new HttpRequestUtil();
		ParamsData paramsData = new ParamsData();
		if ("companyNews".equals(news_type)) {
			paramsData.add("categoryCode", "qyzx")
					.add("status", String.valueOf(4))
					.add("pageNum", String.valueOf(page))
					.add("pageSize", String.valueOf(pageSize));
			util.http_request(HttpRequest.HttpMethod.GET, url, paramsData,
					new RequestCallBack(this, Contants.HTTPREQUEST_NEWS_ITEM_TAG, news_type));
		} else {
			paramsData.add("categoryCode", "hdzx")
					.add("status", String.valueOf(4))
					.add("pageNum", String.valueOf(page))
					.add("pageSize", String.valueOf(pageSize));

			util.http_request(HttpRequest.HttpMethod.GET, url, paramsData,
					new RequestCallBack(this, Contants.HTTPREQUEST_NEWS_ITEM_TAG, news_type));
		}
	}

	@Override
	public void onCall(BaseEvent event) {
		Message msg = (Message) event.getSource();
		// List messages replace the fragment's list and set its total page count, reading keys
		// "4001" and "4002"; the two failure codes only stop the matching fragment's refresh.
		if (msg.what == Contants.HANDLER_NEWS_ITEM) {
			// Index 0 holds the news fragment as added in iniFragment; the cast depends on that
			// order.
			NewsFragment newsfragment = (NewsFragment) listFragment.get(0);
			news_list = msg.getData().getParcelableArrayList("4001");
			int totalpage = msg.getData().getInt("totalpage");

			newsfragment.updateOnlineList(news_list);
			newsfragment.setTotalpage(totalpage);

		} else if (msg.what == Contants.HANDLER_ACTIVITY_ITEM) {
			ActivityFragment activityfragment = (ActivityFragment) listFragment
					.get(1);
			activity_list = msg.getData().getParcelableArrayList("4002");
			int totalpage = msg.getData().getInt("totalpage");

			activityfragment.loadListOnLine(activity_list);
			activityfragment.setTotalpage(totalpage);
		} else if (msg.what == Contants.HTTPREQUEST_FAIL_NEWS) {
			getNewsFragment().stopRefresh();

		} else if (msg.what == Contants.HTTPREQUEST_FAIL_ACTIVITY) {
			getActivityFragment().stopRefresh();
		}
	}

	/**
	 * The order here fixes the page indexes used by the adapter, onCall and the getters.
	 */
	public void iniFragment() {
		listFragment.add(new NewsFragment());
		listFragment.add(new ActivityFragment());

	}

	/**
	 * The selected tab gets the selected background and white text, and the other tab gets the
	 * plain background and the stroke color; activity_selected mirrors this.
	 */
	public void news_selected() {
		news_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_bg_selected));
		news_button.setTextColor(getResources().getColor(R.color.white));
		activity_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_bg));
		activity_button.setTextColor(getResources().getColor(
				R.color.tab_stroke_color));
	}

	public void activity_selected() {
		activity_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_bg_selected));
		activity_button.setTextColor(getResources().getColor(R.color.white));
		news_button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_bg));
		news_button.setTextColor(getResources().getColor(
				R.color.tab_stroke_color));
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		
	}

	public ActivityFragment getActivityFragment() {
		return (ActivityFragment) listFragment.get(1);
	}

	public NewsFragment getNewsFragment() {
		return (NewsFragment) listFragment.get(0);
	}
	/**
	 * True once an activity list has been stored by onCall, even an empty one; a missing bundle
	 * key leaves the list null, so the method keeps returning false.
	 */
	public boolean isActivityItem(){
		return activity_list!=null;
	}
	
	
}
