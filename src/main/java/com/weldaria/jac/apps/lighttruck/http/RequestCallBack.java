/*
 * Handles two kinds of replies, chosen by request tag: home banners, and paged news or activity
 * lists. Banner items are parsed, written to the local database through BaseDaos in place of the
 * old rows, and posted to the Handler as message 2. A network failure or bad JSON posts the stored
 * banners instead. News and activity items are saved one by one and posted with the total page
 * count under a code picked by info_type, while failures post a fail code and show a toast. Every
 * Handler is reached by casting getContext() to NativeBaseActivity, so the callback must be built
 * with such an activity.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.ActivityItem;
import com.weldaria.jac.apps.lighttruck.entity.BannerImage;
import com.weldaria.jac.apps.lighttruck.entity.NewsItem;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCallBack extends TokenBaseCallBack{

    /**
     * Chooses between "companyNews" and "activityInfo" handling. It is set only by the
     * three-argument constructor, and news replies call equals on it, so news requests need that
     * constructor.
     */
    private String info_type;

    public static final String NEWSID = "newsId";
    public static final String ACTIVITYID = "acitivity";

    public RequestCallBack(Context context, int request_tag) {
        super(context, request_tag);
    }

    private boolean isRefresh=false;

    public RequestCallBack(Context context, int request_tag,String info_type) {
        this(context, request_tag);
        this.info_type= info_type;
    }

    @Override
    public void dealWidthResult(String result){
        // Tags other than banner and news item are ignored, so their replies have no effect.
        if(request_tag== Contants.HTTPREQUEST_BANNER_TAG){
            dealWithBannerRequest(result);
        }else if(request_tag==Contants.HTTPREQUEST_NEWS_ITEM_TAG)
            dealWithNewsItem(result, info_type);
    }

    @Override
    public void loading(long total, long current, boolean isUploading) {
    }

    @Override
    public void failure(HttpException e, String s) {
        // Failures follow the same split as success. Banners fall back to the stored copy, while
        // news and activities take the timeout path.
        if(request_tag== Contants.HTTPREQUEST_BANNER_TAG){
            dealWithBannerCache();
        }else if(request_tag==Contants.HTTPREQUEST_NEWS_ITEM_TAG){
            dealWithNewsFail(info_type);
        }
    }

    private void dealWithBannerRequest(String result){
        Log.i("plus", result);
        Message msg=new Message();
        msg.what=2;
        String main_url=getActivity().getResources().getString(R.string.main_url);
        ArrayList<String> urlList=new ArrayList<>();
        ArrayList<BannerImage> bannerImages=new ArrayList<>();
        // Stored banners are replaced only after the whole response has parsed. A response that
        // fails midway leaves the stored banners untouched.
        BaseDaos<BannerImage> bannerImageBaseDaos=new BaseDaos<>(getContext(),BannerImage.class);
        try {
            JSONArray jsonArray = new JSONObject(result).getJSONArray("list");
            for(int i=0;i<jsonArray.length();i++){
                // The reply holds a relative image path, which is made absolute by prefixing the
                // main_url resource.
                String image_url=main_url+jsonArray.getJSONObject(i).getString("image");
                String click_url=jsonArray.getJSONObject(i).getString("link");
                urlList.add(image_url);
                BannerImage bi = new BannerImage();
                bi.setParams(i,image_url,i,click_url);
                bannerImages.add(bi);
            }
            bannerImageBaseDaos.deleteAllData(BannerImage.class);
            for(BannerImage banner : bannerImages){
                bannerImageBaseDaos.saveData(banner);
            }
            msg.obj=bannerImages;
            ((NativeBaseActivity)getContext()).getHandler().sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply is treated like a network failure, so the screen shows the last
            // stored banners instead.
            dealWithBannerCache();
        }

    }

    /**
     * Replays stored banners as the same message 2 that a live reply uses. With a null or empty
     * table nothing is sent, and the screen keeps what it had.
     */
    private void dealWithBannerCache(){
        ArrayList<String> urlList=new ArrayList<>();
        BaseDaos<BannerImage> bannerImageBaseDaos=new BaseDaos<>(getContext(),BannerImage.class);
        ArrayList<BannerImage> bannerList=bannerImageBaseDaos.findAllData();
        if(bannerList!=null&&bannerList.size()>0){
            for(int i=0;i<bannerList.size();i++){
                urlList.add(bannerList.get(i).getUrl());
            }
            Message msg=new Message();
            msg.what=2;
            msg.obj=bannerList;
            ((NativeBaseActivity)getContext()).getHandler().sendMessage(msg);
        }
    }

    /**
     * Each item is saved as soon as it parses, and no stored rows are cleared first. If item 4 of
     * 10 lacks a key, items 0 to 3 are already stored while the caller still takes the failure
     * path.
     */
    public void dealWithNewsItem(String result,String type){
        Message msg=new Message();
        Bundle bundle=new Bundle();
        String main_url=getContext().getResources().getString(R.string.main_url);
        ArrayList<NewsItem> item_list=new ArrayList<>();
        ArrayList<ActivityItem> activity_list = new ArrayList<ActivityItem>();


        BaseDaos<NewsItem> items=new BaseDaos<>(getContext(),NewsItem.class);
        BaseDaos<ActivityItem> activity_db=new BaseDaos<>(getContext(),ActivityItem.class);
        NewsItem newsItem;
        ActivityItem activityItem;
        try {
            JSONObject jsonObject=new JSONObject(result);
            // "totalpages" is required. If it is absent, the exception skips the whole list and
            // the failure path is taken.
            int totalpages=jsonObject.getInt("totalpages");
            JSONArray jsonArray=jsonObject.getJSONArray("list");
            for (int i=0;i<jsonArray.length();i++){
                String image_url=main_url+jsonArray.getJSONObject(i).getString("image");
                String date=jsonArray.getJSONObject(i).getString("date");
                String title=jsonArray.getJSONObject(i).getString("title");
                String content=jsonArray.getJSONObject(i).getString("content");
                String link=jsonArray.getJSONObject(i).getString("link");
                int news_id=jsonArray.getJSONObject(i).getInt("id");

                // A type other than the two known ones still parses every item but saves and sends
                // nothing.
                if(type.equals("companyNews")){
                    newsItem=new NewsItem();
                    newsItem.setParams(i,image_url,date,title,content,link,news_id);
                    items.saveData(newsItem);
                    item_list.add(newsItem);
                }else if(type.equals("activityInfo")){
                    activityItem=new ActivityItem();
                    activityItem.setParams(i, image_url, date, title, content, link, news_id);
                    activity_db.saveData(activityItem);
                    activity_list.add(activityItem);
                }
            }
            // The message code and Bundle key differ per type. The activity's Handler must read
            // MESSAGE_DATA_NEWS for HANDLER_NEWS_ITEM and MESSAGE_DATA_ACTIVITY for
            // HANDLER_ACTIVITY_ITEM.
            if (type.equals("companyNews")) {
                msg.what = Contants.HANDLER_NEWS_ITEM;
                bundle.putParcelableArrayList(Contants.MESSAGE_DATA_NEWS, item_list);
                bundle.putInt("totalpage",totalpages);
                msg.setData(bundle);
                ((NativeBaseActivity) getContext()).getHandler().sendMessage(msg);
            } else if (type.equals("activityInfo")) {
                msg.what = Contants.HANDLER_ACTIVITY_ITEM;
                bundle.putParcelableArrayList(Contants.MESSAGE_DATA_ACTIVITY, activity_list);
                msg.setData(bundle);
                bundle.putInt("totalpage",totalpages);
                ((NativeBaseActivity) getContext()).getHandler().sendMessage(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors reuse the failure handler, so a malformed reply also shows the timeout
            // toast.
            dealWithNewsFail(type);
        }
    }

    /**
     * Only posts an empty fail code and shows a server-timeout toast. Unlike banners, no stored
     * news or activities are read back.
     */
    private void dealWithNewsFail(String type){
        ArrayList<ActivityItem> activity_list=new ArrayList<>();
        ArrayList<NewsItem> item_list=new ArrayList<>();
        Message msg=new Message();

        if(type.equals("companyNews")){

            msg.what= Contants.HANDLER_NEWS_ITEM;
            ((NativeBaseActivity) getContext()).getHandler().sendEmptyMessage(Contants.HTTPREQUEST_FAIL_NEWS);
            Toast.makeText(getContext(), "服务器连接超时，请稍后再试...", Toast.LENGTH_SHORT).show();
        }else if(type.equals("activityInfo")){
            Toast.makeText(getContext(), "服务器连接超时，请稍后再试...", Toast.LENGTH_SHORT).show();
            ((NativeBaseActivity) getContext()).getHandler().sendEmptyMessage(Contants.HTTPREQUEST_FAIL_ACTIVITY);
        }
    }

}
