/*
 * Serves the customer service question screens, with request_tag QUESTIONTYPE loading question
 * categories and QUESTIONS loading one page of questions. dealWithSpinner collects each entry's
 * "value" into a string list and posts it in message.obj with what 0. dealWithQuestion builds one
 * QuestionEntitiy per entry and posts the list and page numbers in a Bundle with what 1. Both send
 * to the Handler of getActivity(), which must be a NativeBaseActivity. On a parse error the stack
 * trace is printed and nothing is posted.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.QuestionEntitiy;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomServiceCallBack extends TokenBaseCallBack {

	/**
	 * Values passed as request_tag; dealWidthResult uses them to choose the parser.
	 */
	public final static int QUESTIONTYPE=1001;
	public final static int QUESTIONS=1002;
	
	/**
	 * JSON keys read from each question entry in dealWithQuestion.
	 */
	private static final String  ID ="id";
	private static final String  NAME="name";
	private static final String  TYPE="type";
	private static final String  CAEMODELS="carModels";
	private static final String  CREATEDATE="createDate";
	private static final String  DEPARTMENT="department";
	private static final String  FAQSTATUS="faqStatus";
	private static final String  OWNERID="ownerId";	
	private static final String  QUESTION="question";
	private static final String  ANSWERDATE="answerDate";
	private static final String  ANSWERUNAME="answerUname";
	private static final String  ANWSER="answer";
	
	
	
	
	public CustomServiceCallBack(Context context, int request_tag) {
		super(context, request_tag);
	}

	public CustomServiceCallBack(Context context, int request_tag,
			ParamsData pd, String url) {
		super(context, request_tag, pd, url);
	}

	@Override
	public void loading(long total, long current, boolean isUploading) {
		
	}

	@Override
	public void dealWidthResult(String t) {
		// A tag matching neither constant produces no message.
		if(request_tag==QUESTIONTYPE){
			dealWithSpinner(t);
		}else if(request_tag==QUESTIONS){
			dealWithQuestion(t);
		}
	}

	@Override
	public void failure(HttpException error, String msg) {
	}
	
	/**
	 * The list goes in message.obj, not a Bundle, so the receiver must cast obj to a list of
	 * strings.
	 */
	public void dealWithSpinner(final String t){
		ArrayList<String> types=new ArrayList<String>();
		Message message=new Message();
		message.what=0;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(t);
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			for(int i=0;i<jsonArray.length();++i){
				String value=jsonArray.getJSONObject(i).getString("value");
				types.add(value);
			}
			message.obj=types;
			((NativeBaseActivity)getActivity()).getHandler().sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void dealWithQuestion(final String t){
		Log.i("plus", t);
		ArrayList<QuestionEntitiy> members=new ArrayList<QuestionEntitiy>();
		Message message =new Message();
		message.what=1;
		Bundle bundle=new Bundle();
		JSONObject jsonObject=null;
		try { 
			jsonObject=new JSONObject(t);
			// JSON "totalpages" is stored under the bundle key "totalpage".
			int totalpage=jsonObject.getInt("totalpages");
			int page=jsonObject.getInt("page");
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			// Every entry needs all eleven keys. id and ownerId are read with getInt, so a value
			// that is not numeric stops the parse, and no message is posted.
			for(int i=0;i<jsonArray.length();++i){
				String answerUname=jsonArray.getJSONObject(i).getString(ANSWERUNAME);
				int id=jsonArray.getJSONObject(i).getInt(ID);
				String carModels=jsonArray.getJSONObject(i).getString(CAEMODELS);
				String department=jsonArray.getJSONObject(i).getString(DEPARTMENT);
				int ownerId=jsonArray.getJSONObject(i).getInt(OWNERID);
				String name=jsonArray.getJSONObject(i).getString(NAME);
				String answer=jsonArray.getJSONObject(i).getString(ANWSER);
				String faqStatus=jsonArray.getJSONObject(i).getString(FAQSTATUS);
				String question=jsonArray.getJSONObject(i).getString(QUESTION);
				String createDate=jsonArray.getJSONObject(i).getString(CREATEDATE);
				String type=jsonArray.getJSONObject(i).getString(TYPE);
				QuestionEntitiy questionEntitiy=new QuestionEntitiy();
				// The answer name and answer go to setParams and are then set again through their
				// own setters.
				questionEntitiy.setParams(answerUname, id, carModels, department, ownerId, name, answer, faqStatus, question, createDate, type);
				questionEntitiy.setAnswerUnam(answerUname);
				questionEntitiy.setAnswer(answer);
				members.add(questionEntitiy);
			}
			// The receiver reads message 1 under the keys "question", "page" and "totalpage".
			bundle.putParcelableArrayList("question", members);
			bundle.putInt("page", page);
			bundle.putInt("totalpage", totalpage);
			message.setData(bundle);
			((NativeBaseActivity)getActivity()).getHandler().sendMessage(message);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
