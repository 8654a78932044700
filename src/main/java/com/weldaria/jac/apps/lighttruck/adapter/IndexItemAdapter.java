/*
 * Runs the home-screen grid of feature tiles. Each tile pairs a normal and a pressed icon from two
 * parallel arrays with a label. Touch handling swaps the icon, background and text colour on press
 * and on release. A completed press then goes to setUpEvent, which picks the target screen from
 * itemActivity by tile position and adds login, agency and cookie checks for some tiles. The
 * hosting context must be an IndexActivity, because touches look up tiles in its grid. It must
 * also be a NativeBaseActivity, which supplies the popup, the intents and the application.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.AuthenticationFirstPage;
import com.weldaria.jac.apps.lighttruck.activity.BookCarOnlineMsg;
import com.weldaria.jac.apps.lighttruck.activity.ComInformation;
import com.weldaria.jac.apps.lighttruck.activity.IndexActivity;
import com.weldaria.jac.apps.lighttruck.activity.LoginActivity;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.activity.ProductCenter;
import com.weldaria.jac.apps.lighttruck.activity.ProductCenterBrand;
import com.weldaria.jac.apps.lighttruck.activity.ShopSearchActivity;
import com.weldaria.jac.apps.lighttruck.activity.ToolsActivity;
import com.weldaria.jac.apps.lighttruck.activity.WebViewWithActionbar;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.http.CarMessageCallBack;
import com.weldaria.jac.apps.lighttruck.utils.Client;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IndexItemAdapter extends BasedAdapter implements View.OnTouchListener{
    /**
     * Indexed by tile position alongside images_untouch and text_content. The tile count comes
     * from images_touched.length, so the other arrays need at least as many entries.
     */
    private int[] images_touched;
    private int[] images_untouch;
    private String[] text_content;
    /**
     * Set on press and cleared on release or cancel, so navigation fires only for a release that
     * follows a press seen here.
     */
    private boolean isDown = false;
    /**
     * Appended to the car list URL, just before the encoded user id.
     */
    private String CARPARAMS = "?id=attestation:listInterface&input=";
    
    /**
     * Maps each tile position to the screen it opens. Positions 4 and 7 both open the web view and
     * differ only in the URL extra.
     */
    private Class[] itemActivity = {ProductCenter.class,ShopSearchActivity.class,
    		ComInformation.class,ToolsActivity.class,WebViewWithActionbar.class,
    		AuthenticationFirstPage.class,BookCarOnlineMsg.class, WebViewWithActionbar.class };
    
	public IndexItemAdapter(Context context, int[] images_untouch,int[] images_touched,
			String[] text_content,int resource, boolean itemClickable) {
		super(context, resource, images_touched.length, itemClickable);
		this.images_touched = images_touched;
		this.images_untouch = images_untouch;
		this.text_content = text_content;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setOnTouchListener(this);
		ViewGroup vg = (ViewGroup)view;
		ImageView im = (ImageView)vg.getChildAt(0);
		TextView tv = (TextView)vg.getChildAt(1);
		// Tiles are a quarter of the width less 3 pixels and half the height less 1 pixel. An
		// 800x600 parent gives 197x299 tiles, split into a 197x199 icon and a 197x99 label.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				parent.getWidth()/4-3, parent.getHeight()/2-1);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(lp.width,lp.height*2/3);
		im.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(lp.width,lp.height*1/3);
		tv.setLayoutParams(lp2);
		return view;
	}
	private NativeBaseActivity  getNativeActivity(){
		 return  this.context instanceof NativeBaseActivity ? (NativeBaseActivity)this.context : null;
	}
	
	@Override
	public String getText(int position, int childlist_position) {
		return this.text_content[position];
	}

	@Override
	public String getImagePath(int position, int childlist_position) {
		return null;
	}

	@Override
	public int getImageId(int position) {
		return this.images_untouch[position];
	}

	@Override
	public void setUserdefinedView(View view, int position) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		   int color_red = context.getResources().getColor(R.color.main_color);
           int color_gray = context.getResources().getColor(R.color.index_text_color);
           int color_white = context.getResources().getColor(R.color.white);
           // The tapped tile's position comes from its convertview_position tag. The same index
           // then fetches the tile from the IndexActivity grid for restyling.
           int position = (Integer)((ViewGroup)v).getTag(R.id.convertview_position);
           ViewGroup vg = (ViewGroup)((IndexActivity)this.context).getGridView().getChildAt(position);
           ImageView im = (ImageView)vg.getChildAt(0);
           TextView tv = (TextView)vg.getChildAt(1);
           PopupWindow pop = this.getNativeActivity().getPopupWindow();
         
           // getPopupWindow must not return null here. While the popup is open, any touch just
           // closes it, with no highlight and no navigation.
           if (pop.isShowing()){
        	   pop.dismiss();
           	}else{
           		switch(event.getAction()){
             	 case MotionEvent.ACTION_DOWN:
             		 isDown = true;
             		 im.setImageResource(this.images_touched[position]);
             		 vg.setBackgroundColor(color_red);
             		 tv.setTextColor(color_white);
             		 break;
             	 case MotionEvent.ACTION_UP:
             		 im.setImageResource(this.images_untouch[position]);
             		 vg.setBackgroundColor(color_white);
             		 tv.setTextColor(color_gray);
             		 if(isDown)
             		     setUpEvent(position);
             		 isDown = false;
             		 vg.clearFocus();
             		 break;
             	 case MotionEvent.ACTION_CANCEL:
             		 im.setImageResource(this.images_untouch[position]);
             		 vg.setBackgroundColor(color_white);
             		 isDown = false;
             		 tv.setTextColor(color_gray);
             		 break;
             	}
        }
        // Returning true claims the whole gesture, so the tile also receives the later UP and
        // CANCEL events.
        return true;
	}
    /**
     * Tile 1 opens shop search in normal window mode. Tile 5 needs a person login: visitors go to
     * login with tag 0, and agency users get a toast. Tiles 6, 4 and 7 show agency users a toast
     * instead of opening. Tile 2 passes the company intro heading, and the other tiles open their
     * mapped screen directly.
     */
    public void setUpEvent(int position){
      Class clazz = itemActivity[position];
      Intent intent = getNativeActivity().requestIntent(getNativeActivity(),clazz);
      if(position == 1){
         intent.putExtra("shop_search_list_type", 1);
         intent.putExtra("shop_window_mode", "shop_window_normal_mode");
         getActivity().startActivity(intent);
      }else if(position == 5){
         PersonMessage personMessage = this.getNativeActivity().getBaseApplication().getPersonMessage();
         if(personMessage == null){
        	 if (this.getNativeActivity().getBaseApplication().getAgencyEntity() == null)
        	 {
        		intent = getNativeActivity().requestIntent(getNativeActivity(),LoginActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        		intent.putExtra("tag", 0);
        		getActivity().startActivity(intent);
        	 }
        	 else{
        		 Contants.showToast(context, "用户专用功能");
        	 }
         }else if(position ==5){
           // With a person logged in, the activity's own getCarmsg runs instead of the mapped
           // intent.
           getNativeActivity().getCarmsg();
         }else{
      	   getActivity().startActivity(intent);
         }
      }else if(position==2 || position ==0 || position == 6 || position==3 || 
    		  position == 7 || position==4){
    	  if (position == 6){
	    	   if(this.getNativeActivity().getBaseApplication().getAgencyEntity() != null){
	    		   Contants.showToast(context, "用户专用功能");
	    	   }else{
	    		 getActivity().startActivity(intent);
	    	   }
    	  }else if(position ==2){
    		intent.putExtra("request_head",getActivity().getResources().getString(R.string.com_info_intro));
    	    getActivity().startActivity(intent);
    	  }else if (position == 0){
    		getNativeActivity().getBaseApplication();
			if("2".equals("3")){
    			  intent = getNativeActivity().requestIntent(getNativeActivity(), ProductCenterBrand.class);
          	}
    		getActivity().startActivity(intent);
    	  }else if(position==7||position==4){
    	      // Tiles 4 and 7 open their web page only when a cookie is stored. Without a cookie
    	      // they open login instead, with tag 7 or 8 and the page URL as extras.
    	      String cookie  = this.getNativeActivity().getBaseApplication().getCookieValue();
    	      Intent intentLogin = getNativeActivity().requestIntent(getNativeActivity(),LoginActivity.class);
    	      if(getNativeActivity().getBaseApplication().getAgencyEntity() != null){
    	    	 Contants.showToast(context, "用户专用功能");
    	      }else{
    		      intent.putExtra("ZSgO_2132_appauth_style", Contants.WEBVIEW_STYLE_TWO);
    		      if (position == 7){
    		    	 if (cookie == null){
    		    		 intentLogin.putExtra("tag", 8);
    		    		 intentLogin.putExtra("url_path", context.getResources().getString(R.string.credit_shop));
    		    	 }else{
    		    		 intent.putExtra("url_path", context.getResources().getString(R.string.credit_shop));
    		    	
    		    	 }
    		      }else if (position == 4){
    		    	 if (cookie == null){
    		    		 intentLogin.putExtra("tag", 7);
    		    		 intentLogin.putExtra("url_path",context.getResources().getString(R.string.friend_activity));
    		    	 }else{
    		    		 intent.putExtra("url_path", context.getResources().getString(R.string.friend_activity));
    		    	 }
    		      }
    		    // The cookie extra is set to "1" whenever a person is logged in, whether or not a
    		    // cookie value exists.
    		    if(getNativeActivity().getBaseApplication().getPersonMessage() != null){
	    		      intent.putExtra("cookie", "1");
	    		}
    		    
    		     if(cookie != null){
    		    	getActivity().startActivity(intent);
    		     }else{
    		       getActivity().startActivity(intentLogin);
    		     }    		
    	     }
    	  }else{
     	        getActivity().startActivity(intent);
    	  }
      }else{
    	  Contants.showToast(this.context, "敬请期待");
      }
	}
    /**
     * Builds the car list request for the logged-in person. The user id is URL-encoded, passed
     * through uc_authcode in ENCODE mode, URL-encoded again and appended after CARPARAMS. The
     * request is sent as a GET, and its CarMessageCallBack gets the plain numeric id. A person
     * login is required, because the id is read from getPersonMessage.
     */
    public void getCarmsg(){
    	HttpRequestUtil httpRequestUtil = new  HttpRequestUtil();
		ParamsData paramsData = new ParamsData();
		String url = this.getNativeActivity().getString(R.string.car_list_url);
		String userId = "" + this.getNativeActivity().getBaseApplication().getPersonMessage().getUserId();
		int beforeUserId= this.getNativeActivity().getBaseApplication().getPersonMessage().getUserId();
		try {
			userId = URLEncoder.encode(userId,"utf-8");
			userId = new Client().uc_authcode(userId, "ENCODE", "YOUR_AUTHCODE_KEY");
			userId = URLEncoder.encode(userId,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = url + CARPARAMS + userId;
		httpRequestUtil.http_request(HttpRequest.HttpMethod.GET,url, paramsData, new CarMessageCallBack(
				     this.context,1,beforeUserId));
    }
}
