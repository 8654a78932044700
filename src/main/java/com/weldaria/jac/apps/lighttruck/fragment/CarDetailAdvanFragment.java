/*
 * Shows one web page tab of the car detail screen. The URL comes from the "web" argument. The view
 * is inflated and loaded once and kept across later onCreateView calls.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldaria.aos.platform.ui.GIWebView;
import com.weldaria.jac.apps.lighttruck.R;

/**
 * 车型详情中的网页页签（图文详情或规格参数），地址由参数"web"传入；ShowCarDetail把第2页当作CarDetailParamsFragment
 */
public class CarDetailAdvanFragment extends CarDetailParamsFragment {
	private GIWebView webView;
	private ViewGroup rootView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is cached, so the page loads only the first time. Later calls reuse the
		// view that was already loaded. If there is no "web" argument, the page stays blank.
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(R.layout.webview_layout, null);
			webView = (GIWebView) rootView.findViewById(R.id.gzgi_webView);
			String web = getArguments() == null ? null : getArguments().getString("web");
			if (web != null) {
				webView.loadUrl(web);
			}
		}
		// A view can have only one parent. The cached view is detached from the container it had
		// before, so that the framework can attach it again without an IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
}
