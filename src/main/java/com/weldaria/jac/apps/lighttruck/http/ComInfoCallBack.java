/*
 * Loads one page of news or activity items, chosen by request_tag NEWS or ACTIVITIES.
 * dealWithItems builds a NewsItem or ActivityItem for each "list" entry. It stores the item
 * through BaseDaos when no stored row has the same newsId. It then posts the whole page to the
 * NativeBaseActivity Handler with what 0 for news or 1 for activities. Items already stored are
 * still included in the posted list.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.ActivityItem;
import com.weldaria.jac.apps.lighttruck.entity.NewsItem;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComInfoCallBack extends TokenBaseCallBack {

	public static final int NEWS = 1001;
	public static final int ACTIVITIES = 1002;


	public ComInfoCallBack(Context context, int request_tag) {
		super(context, request_tag);
	}

	@Override
	public void failure(HttpException error, String msg) {

	}

	@Override
	public void loading(long total, long current, boolean isUploading) {

	}

	@Override
	public void handleMethod(String t) {
		// Other tags produce no message.
		if (request_tag == ACTIVITIES) {
			dealWithItems(t, 1);
		} else if (request_tag == NEWS) {
			dealWithItems(t, 0);
		}
	}

	/**
	 * type 0 means news and 1 means activities; handleMethod passes no other values.
	 */
	public void dealWithItems(final String t, int type) {
		Log.i("plus", t);
		Message message = new Message();
		Bundle bundle = new Bundle();
		String main_url = getContext().getResources().getString(
				R.string.main_url);
		ArrayList<NewsItem> item_list = new ArrayList<NewsItem>();
		ArrayList<ActivityItem> item_activities = new ArrayList<ActivityItem>();

		// Both DAOs are created on every call, but only the one matching type is used.
		BaseDaos<NewsItem> items = new BaseDaos<NewsItem>(getContext(),
				NewsItem.class);
		BaseDaos<ActivityItem> activityItemBaseDaos = new BaseDaos<ActivityItem>(
				getContext(), ActivityItem.class);
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(t);
			int totalpages = jsonObject.getInt("totalpages");
			int page = jsonObject.getInt("page");
			JSONArray jSONArray = jsonObject.getJSONArray("list");

			for (int i = 0; i < jSONArray.length(); ++i) {
				String image_url = main_url
						+ jSONArray.getJSONObject(i).getString("image");
				String date = jSONArray.getJSONObject(i).getString("date");
				String title = jSONArray.getJSONObject(i).getString("title");
				String content = jSONArray.getJSONObject(i)
						.getString("content");
				String link = jSONArray.getJSONObject(i).getString("link");
				// The entry's "id" is the key for duplicate checks, matched against the "newsId"
				// column for both kinds of item.
				int news_id = jSONArray.getJSONObject(i).getInt("id");

				if (type == 0) {
					NewsItem newsItem = new NewsItem();
					// The first parameter is the index i within this page, so it starts again at 0
					// on every page.
					newsItem.setParams(i, image_url, date, title, content,
							link, news_id);
					// Only saves ids not already stored, so fetching the same page twice adds no
					// duplicate rows.
					if (items.findData("newsId", news_id) == null) {
						items.saveData(newsItem);
					}
					item_list.add(newsItem);
				} else if (type == 1) {
					ActivityItem activityItem = new ActivityItem();
					activityItem.setParams(i, image_url, date, title, content,
							link, news_id);
					if (activityItemBaseDaos.findData("newsId", news_id) == null) {
						activityItemBaseDaos.saveData(activityItem);
					}
					item_activities.add(activityItem);
					Log.i("plus", "bugbug");
				}
			}
			if (type == 0) {
				message.what = 0;
				bundle.putParcelableArrayList("NEWS", item_list);
			} else if (type == 1) {
				message.what = 1;
				// Both kinds use the bundle key "NEWS"; the receiver tells them apart by
				// message.what.
				bundle.putParcelableArrayList("NEWS", item_activities);
			}
			// JSON "totalpages" is stored under the key "totalpage": totalpages 5 and page 2
			// arrive as totalpage 5 and page 2.
			bundle.putInt("totalpage", totalpages);
			bundle.putInt("page", page);
			message.setData(bundle);

			((NativeBaseActivity) getContext()).getHandler().sendMessage(
					message);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
