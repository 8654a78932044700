/*
 * Builds request parameters for the HTTP helper. Query pairs are either added at once or buffered
 * in a list that setParamsList hands over in one call, and files go in as body parameters.
 */
package com.weldaria.aos.platform.http;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络访问参数传输实体
 *
 */
public class ParamsData extends RequestParams {
	
	private List<NameValuePair> listParams;
	
	public ParamsData() {
		listParams = new ArrayList<NameValuePair>();
		// Only the no-argument constructor asks for JSON responses; the charset constructor sends
		// no Accept header.
		addHeader("Accept","application/json");
	}

	public ParamsData(String charset) {
		super(charset);
		listParams = new ArrayList<NameValuePair>();
	}
	
	public ParamsData add(String arguments, String value){
		addQueryStringParameter(new BasicNameValuePair(arguments, value));	
		return this;
	}
	
	
	public ParamsData addToParamsList(String arg, String value){
		listParams.add(new BasicNameValuePair(arg, value));
		return this;
	}
	
	/**
	 * The buffered list is passed on but not cleared, so each call adds every buffered pair again.
	 */
	public void setParamsList(){
		addQueryStringParameter(listParams);
	}
	
	/**
	 * 文件上传附加包中的参数
	 * @param arguments
	 * @param file
	 * @return
	 */
	public ParamsData addUploadFile(String arguments,File file){
		addBodyParameter(arguments, file);
		return this;
	}
	
	/**
	 * A null mime, or a null charset in the next overload, falls back to the overload without it.
	 */
	public ParamsData addUploadFile(String arguments,File file,String mime){
		if(mime==null){
			addUploadFile(arguments, file);
		}else{
			addBodyParameter(arguments, file,mime);
		}
		return this;
	}
	
	public ParamsData addUploadFile(String arguments,File file,String mime,String charset){
		if(charset==null){
			addUploadFile(arguments, file, mime);
		}else{
			addBodyParameter(arguments, file,mime,charset);
		}
		return this;
	}
	
	
	/**
	 * Counts only pairs buffered by addToParamsList; pairs from add are not seen.
	 */
	public boolean paramsIsEmpty(){
	 return listParams.size()<=0;
	}

}
