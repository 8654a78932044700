/*
 * Shows a web page in a GIWebView, loading the URL from the fragment3 argument or, when that is
 * absent, a URL handed over earlier through setWebViewUrl.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldaria.aos.platform.ui.GIWebView;
import com.weldaria.jac.apps.lighttruck.R;

public class CarDetailParamsFragment extends BaseFragment {
	private GIWebView webView;
	private ViewGroup rootView;
    private String detail1,detail2;
	private boolean isCreated = false;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView==null){
			rootView = (ViewGroup) inflater.inflate(R.layout.webview_layout,null);
			detail1 = getArguments().getString("fragment3");
			this.webView = (GIWebView) rootView.findViewById(R.id.gzgi_webView);
			if(detail1!=null){
				setwebUrl(detail1);
			}else if(detail1==null&&isCreated){
				setwebUrl(detail2);
			}
		}
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	public void setwebUrl(String url){
		// Before onCreateView has bound the web view, this call does nothing.
		if(this.webView!=null){
			this.webView.loadUrl(url);
		}
	}
	public void setWebViewUrl(String url){
		//当fragment1的webUrl为空时刷新此处
			if (detail1==null) {
				this.detail2 = url;
				isCreated = true;
			}
	}
}
