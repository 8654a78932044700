/*
 * Loads one page of news items of a given type off the UI thread. doInBackground takes the HTTP
 * helper from the hosting activity and asks for the page with a fixed size of ten. The reply is
 * left to a RequestCallBack tagged with the news item tag and the type, and the task only returns
 * the helper. The constructor also registers the task with the default EventBus.
 */
package com.weldaria.jac.apps.lighttruck.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

public class RefreshAsyncTask extends AsyncTask<Void,Void,HttpRequestUtil> {

    private int pageNum ;
    private String news_type;
    private Context context;
    private View view;
    public RefreshAsyncTask(Context context, int pageNum,String news_type,View view) {
        this.context = context;
        this.pageNum=pageNum;
        this.news_type=news_type;
        EventBus.getDefault().register(this);
        this.view=view;
    }

    /**
     * 信息刷新专用判断刷新
     */

    @Override
    protected HttpRequestUtil doInBackground(Void... params) {
        // The context must be a NativeBaseActivity, or this cast throws.
        HttpRequestUtil requestUtil=((NativeBaseActivity)context).getHttpRequest();
        ParamsData paramsData = new ParamsData();
        paramsData.add("type", news_type).add("pageNum",String.valueOf(pageNum)).add("pageSize",String.valueOf(10));
        String url = context.getResources().getString(R.string.com_info_msg_url);
        requestUtil.http_request(HttpRequest.HttpMethod.GET, url, paramsData, new RequestCallBack(context, Contants.HTTPREQUEST_NEWS_ITEM_TAG, news_type));
        return requestUtil;
    }
}
