/*
 * Turns a car detail JSON response into one CarImageEntity and passes it to the hosting screen's
 * Handler. dealWidthResult runs only when request_tag equals
 * Contants.HTTPREQUEST_PRODUCT_CAR_DETAIL_TAG. dealWithCarDetail then adds the main_url string
 * resource in front of each relative path and builds one CarExamleImage per gallery entry. It
 * posts the entity as message 2, so the context must be a NativeBaseActivity that owns that
 * Handler.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.CarExamleImage;
import com.weldaria.jac.apps.lighttruck.entity.CarImageEntity;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailRequestCallBack extends TokenBaseCallBack{

	private static final String NAME="name";
	private static final String BANNER="banner";
	private static final String DETAIL="detail";
	private static final String SPEC="spec";
	private static final String GALLERY="gallery";
	private static final String TITLE="title";
	private static final String PICURL="picUrl";
	private static final String BIGPICURL="";

	
	public CarDetailRequestCallBack(Context context, int request_tag) {
		super(context, request_tag);
	}

	@Override
	public void loading(long total, long current, boolean isUploading) {

	}

	@Override
	public void dealWidthResult(String t) {
		// Any other tag is ignored, and no message is posted for it.
		if(Contants.HTTPREQUEST_PRODUCT_CAR_DETAIL_TAG==request_tag){
			dealWithCarDetail(t);
		}
	}

	@Override
	public void failure(HttpException error, String msg) {

	}
	
	public void dealWithCarDetail(String msg){
		Message message=new Message();
		message.what=2;
		Bundle bundle=new Bundle();
		ArrayList<CarImageEntity> mCars=new ArrayList<CarImageEntity>();
		// Server paths are relative: a banner value "/img/a.jpg" becomes main_url followed by
		// "/img/a.jpg". The name field is used without this prefix.
		String main_url=getContext().getResources().getString(R.string.main_url);
		
		ArrayList<CarExamleImage> examleImages=new ArrayList<CarExamleImage>();
		try {
			JSONObject jsonObject=new JSONObject(msg);
			String name=jsonObject.get(NAME).toString();
			String banner=main_url+jsonObject.get(BANNER).toString();
			String detail=main_url+jsonObject.get(DETAIL).toString();
			String spec=main_url+jsonObject.get(SPEC).toString();
			JSONArray jsonArray=jsonObject.getJSONArray(GALLERY);
			for(int i=0;i<jsonArray.length();++i){
				String title=jsonArray.getJSONObject(i).getString(TITLE);
				String sPic=main_url+jsonArray.getJSONObject(i).getString(PICURL);
				CarExamleImage carExamleImag=new CarExamleImage();
				// Each gallery image gets only a title and a small picture URL; its third
				// parameter is passed as null.
				carExamleImag.setParams(title, sPic, null);
				examleImages.add(carExamleImag);
			}
			CarImageEntity car=new CarImageEntity();
			car.setParams(name, spec, detail, banner, examleImages);
			// The receiver must read the entity from message 2 under the key "4004".
			bundle.putParcelable("4004", car);
			message.setData(bundle);
			
			((NativeBaseActivity)getContext()).getHandler().sendMessage(message);
			
		} catch (JSONException e) {
			// A missing key or a wrong type stops the whole parse, and no message reaches the
			// screen.
			e.printStackTrace();
		}
	}

}
