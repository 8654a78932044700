package com.weldaria.aos.platform.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 *  用xutils组件来完成HTTP访问<br>
 *  该类可以实现文件下载、GET/POST请求等
 */
public class HttpRequestUtil {
	/**
	 * One HttpUtils per instance; its timeout is fixed at construction.
	 */
	private HttpUtils httpUtils;
	/**
	 * 访问线程控制，用来终止访问
	 */
	private ArrayList<HttpHandler> handlers;
	
	
	public HttpRequestUtil() {
		// Same as HttpRequestUtil(10000).
		this.httpUtils = new HttpUtils(10000);
		this.handlers = new ArrayList<HttpHandler>();
	}
	
	/**
	 * 构造方法，可设置超时时间
	 * @param timeout
	 */
	public HttpRequestUtil(int timeout) {
		this.httpUtils=new HttpUtils(timeout);
		this.handlers = new ArrayList<HttpHandler>();
	}
	
	/**
	 * 文件下载功能
	 * @param url 第三方服务器上需要下载的文件地址<br>
	 * @param localPath 本地存储地址<br>
	 * @param requestCallBack 请求回调
	 */
	public void http_download(String url,String localPath,final RequestDataCallBack requestCallBack){
		this.httpUtils.download(url, localPath, true, true,requestCallBack);
	}
	
	/**
	 * GET/POST访问操作
	 * @param mMethod  POST/GET  OPTION/HEAD/PUT/DELETE/TRACE/CONNECT
	 * @param url 服务器地址
	 * @param paramsData 访问传输参数
	 * @param requestCallBack 请求回调
	 */
	public void http_request(HttpRequest.HttpMethod mMethod,String url,ParamsData paramsData,final RequestDataCallBack requestCallBack){
		// Only handlers from this method are kept, so shutDownRequest cannot cancel downloads,
		// uploads or parameterless requests.
		final HttpHandler handler=this.httpUtils.send(mMethod, url, paramsData, requestCallBack);
		handlers.add(handler);
	}
	
	/**
	 * 该访问不带参数
	 * @param mMethod
	 * @param url
	 * @param requestCallBack
	 */
	public void http_request_noParams(HttpRequest.HttpMethod mMethod,String url, final RequestDataCallBack requestCallBack){
		this.httpUtils.send(mMethod, url,requestCallBack);
	}
	
	
	/**
	 * 文件上传服务
	 * @param url
	 * @param rp
	 * @param requestCallBack
	 */
	public void http_upload(String url,RequestParams rp,final RequestDataCallBack requestCallBack){
		this.httpUtils.send(HttpRequest.HttpMethod.POST, url, rp, requestCallBack);
	}
	
	/**
	 * 线程控制
	 */
	public void shutDownRequest(){
		// Cancelled handlers stay in the list, so every later call cancels them again along with
		// any new ones.
		for (int i = 0; i < handlers.size(); i++) {
			handlers.get(i).cancel();
		}
	}
	
}
