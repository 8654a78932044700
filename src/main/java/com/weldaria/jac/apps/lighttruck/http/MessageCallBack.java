/*
 * Parses one page of user messages for the PERSONMSG tag and hands it to the current activity's
 * handler as message 0. The bundle carries the list under "arraylist" and the page numbers under
 * "page" and "totalpage". Replies for any other tag, AGENCTMSG included, are ignored.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.entity.MessageEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCallBack extends TokenBaseCallBack {
	public static final int PERSONMSG=1001;
	public static final int AGENCTMSG=1002;

	public MessageCallBack(Context context, int request_tag, ParamsData paramsData, String url) {
		super(context, request_tag, paramsData, url);
	}

	@Override
	public void dealWidthResult(String result) {
		// Only PERSONMSG has a parser, so other tags do nothing.
		if(request_tag==PERSONMSG){
			dealWithUserMessage(result);
		}
		
	}
	
	public void dealWithUserMessage(String result){
		Message msg = new Message();
		msg.what = 0;
		Bundle bundle = new Bundle();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// Both page numbers come from the nested "page" object: pageNum is the current page
			// and totalPage is the count.
			int totalpage = jsonObject.getJSONObject("page").getInt("totalPage");
			int page = jsonObject.getJSONObject("page").getInt("pageNum");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			ArrayList<MessageEntity> arraylist=new ArrayList<MessageEntity>();
			for(int i=0;i<jsonArray.length();i++){
				// Every listed key is required. One missing key in any item throws, and then no
				// message is sent at all.
				int id=jsonArray.getJSONObject(i).getInt("id");
				String content=jsonArray.getJSONObject(i).getString("content");
				String title=jsonArray.getJSONObject(i).getString("title");
				String source=jsonArray.getJSONObject(i).getString("source");
				String fromUser=jsonArray.getJSONObject(i).getString("fromUser");
				String toOwnerId=jsonArray.getJSONObject(i).getString("toOwnerId");
				String department=jsonArray.getJSONObject(i).getString("department");
				String classs=jsonArray.getJSONObject(i).getString("class");
				String sendType=jsonArray.getJSONObject(i).getString("sendType");
				String isSuccess=jsonArray.getJSONObject(i).getString("isSuccess");
				String createDate=jsonArray.getJSONObject(i).getString("createDate");
				String toUname=jsonArray.getJSONObject(i).getString("toUname");
				MessageEntity temp=new MessageEntity();
				temp.setParams(id,content,title,source,fromUser,toOwnerId,department,classs,sendType,isSuccess,createDate,toUname);
				arraylist.add(temp);
			}
			// An empty "list" still sends a message, with an empty list and the page numbers.
			bundle.putParcelableArrayList("arraylist", arraylist);
			bundle.putInt("page", page);
			bundle.putInt("totalpage", totalpage);
			msg.setData(bundle);
			getBaseActivity().getHandler().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
