/*
 * Parses banner and car-series replies, chosen by request_tag, into lists sent as msg.obj with
 * what 2 for banners and 3 for products. The handler is taken from the context, which must be a
 * NativeBaseActivity or the cast fails. Relative image paths are prefixed with main_url from the
 * string resources. Product icons are always prefixed, while banner images go through getRealUrl,
 * which leaves absolute addresses alone.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.BannerImage;
import com.weldaria.jac.apps.lighttruck.entity.ProductCar;
import com.weldaria.jac.apps.lighttruck.entity.ProductCarDetail;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息请求返回的处理
 */
public class ProductReqeustCallBack extends TokenBaseCallBack {
	private static final String NAME = "name";
	private static final String CODE = "code";
	private static final String ICON = "icon";
	private static final String MODELS = "models";
	private static final String PRIZE = "prize";
	private static final String HTIS = "hits";
	private static final String BIGPICTURE = "bigPicture";
	private static final String ID = "id";
	private static final String SPEC = "spec";
	/**
	 * Initialized after the superclass constructor runs, so getContext() is already available when
	 * the resources are read.
	 */
	private String main_url = getContext().getResources().getString(R.string.main_url);

	public ProductReqeustCallBack(Context context, int request_tag) {
		super(context, request_tag);
	}

	@Override
	public void dealWidthResult(String result) {
        // Tags other than the banner and product-index tags are ignored.
        if(request_tag == Contants.HTTPREQUEST_BANNER_TAG){
            dealWithBannerRequest(result);
        }
        else if(request_tag==Contants.HTTPREQUEST_PRODUCT_INDEX_CAR__TAG){
            dealWithProductItem(result);
        }
	}

	@Override
	public void loading(long total, long current, boolean isUploading) {

	}

	@Override
	public void failure(HttpException e, String msg) {
		Log.i("plus",msg);

	}

	/*
	 * 产品的请求返回处理，item加载出来
	 */
	private void dealWithProductItem(String result){
		 // Expects {list:[{name, icon, code, models:[{name, code, icon, id, prize, bigPicture,
		 // hits}]}]}. A missing key throws and no message is sent.
		 ArrayList<ProductCar> car_list=new ArrayList<ProductCar>();
		 JSONObject json;
		 JSONArray singlebrand;
		 Message msg = new Message();
		 msg.what=3;
		try {
			json = new JSONObject(result);
			singlebrand=json.getJSONArray("list");
			for(int i=0;i<singlebrand.length();i++){
				String name = singlebrand.getJSONObject(i).getString(NAME);
				// The icon gets main_url added without checking whether it is already absolute,
				// unlike banner images.
				String icon = main_url+singlebrand.getJSONObject(i).getString(ICON);
				 String code =null;

				 // app type "2" is built in; the "3" branch is for another app variant
				 if("2".equals("2")){
					 code =singlebrand.getJSONObject(i).getString(CODE);
				 }else if("2".equals("3")){
					 code =singlebrand.getJSONObject(i).getString("seriesDescription");
				 }
				JSONArray carmodels = singlebrand.getJSONObject(i).getJSONArray(MODELS);
				ArrayList<ProductCarDetail> car_detail_list=new ArrayList<ProductCarDetail>();
				 for(int j=0;j<carmodels.length();j++){
					 String name1,code1,icon1,car_id,cost;
					 name1=carmodels.getJSONObject(j).getString(NAME);
					 code1=carmodels.getJSONObject(j).getString(CODE);
					 icon1=main_url+carmodels.getJSONObject(j).getString(ICON);
					 // id is read as a string and later parsed with Integer.valueOf. A non-numeric
					 // id raises NumberFormatException, which the JSONException catch does not
					 // handle.
					 car_id=carmodels.getJSONObject(j).getString(ID);
					 cost = carmodels.getJSONObject(j).getString(PRIZE);
					 String bigIcon=main_url+carmodels.getJSONObject(j).getString(BIGPICTURE);
					 ProductCarDetail carDetailItem = new ProductCarDetail();

					 String lmscode = null;
					 if("2".equals("3")){
							JSONArray attrs = carmodels.getJSONObject(j).getJSONArray("attrs");
							for(int k=0;k<attrs.length();k++){
								if(attrs.getJSONObject(k).getString("name").equals("lmsCode")){
									lmscode = attrs.getJSONObject(k).getString("value");
								}
							}
						 carDetailItem.setLmsCode(lmscode);
					 }
					 // hits must be numeric, or getInt throws a JSONException.
					 int hits = carmodels.getJSONObject(j).getInt(HTIS);
					 carDetailItem.setParams(name1,code1, icon1, Integer.valueOf(car_id), cost, bigIcon,hits);
					 car_detail_list.add(carDetailItem);
				 }
				 ProductCar car_item=new ProductCar();
				 car_item.setParams(name, icon, code, car_detail_list);
				 car_list.add(car_item);
 
			}
			// The handler receives the ProductCar list with what 3. An empty "list" still sends an
			// empty list.
			msg.obj=car_list;
			((NativeBaseActivity)getContext()).getHandler().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
     * 实现获取顶部推广的Json
     * @param result 返回的Json
     */
    private void dealWithBannerRequest(String result){
        Log.i("plus","banner path"+result);
		Message msg = new Message();
        msg.what = 2;
        ArrayList<BannerImage> urlList =new ArrayList<BannerImage>();
        try {
            JSONArray jsonArray = new JSONObject(result).getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); ++i) {
                String image_url = jsonArray.getJSONObject(i).getString("image");
                String clickurl = jsonArray.getJSONObject(i).getString("link");
                image_url = getRealUrl(image_url);
                BannerImage bi = new BannerImage();
                // The loop index i fills two of the positions, so each banner carries its place in
                // the JSON array.
                bi.setParams(i,image_url,i,clickurl);
                urlList.add(bi);
            }
            msg.obj=urlList;
    		((NativeBaseActivity)getContext()).getHandler().sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public String getRealUrl(String url){
        if(url.indexOf("http://")== -1 && url.indexOf("https://")== -1){
            url=main_url+url;
        }
        return url;
    }

}
