/*
 * Parses paged user feedback replies for tag USERFEEDBACKLIST and sends them to the activity's
 * Handler with what 0 under keys userfeedback, totalPage and page. The four-argument constructor
 * keeps ParamsData and URL so TokenBaseCallBack can replay the request after a token refresh; the
 * two-argument one cannot. The failure hook only logs and parse errors only print a stack trace,
 * so in either case the screen gets no message from this class.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.UserFeedBackEntitiy;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedBackCallBack extends TokenBaseCallBack {

    /**
     * Request tag checked in dealWidthResult; other tags are ignored.
     */
    public final static int USERFEEDBACKLIST = 1001;

    public UserFeedBackCallBack(Context context, int request_tag, ParamsData paramsData, String url) {
        super(context, request_tag, paramsData, url);
    }

    public UserFeedBackCallBack(Context context, int request_tag) {
        super(context, request_tag);
    }

    @Override
    public void dealWidthResult(String jsonContent) {
        if (this.request_tag == USERFEEDBACKLIST) {
            dealWithFeedBackList(jsonContent);
        }
    }

    @Override
    public void failure(HttpException exception, String errorMsg) {
        Log.i("plus", errorMsg);
    }

    @Override
    public void loading(long total, long current, boolean isUploading) {
    }

    public void dealWithFeedBackList(String jsonContent) {
        Log.i("plus", jsonContent);
        Message message = new Message();
        message.what = 0;
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            ArrayList<UserFeedBackEntitiy> list = new ArrayList<UserFeedBackEntitiy>();
            JSONArray jSONArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jSONArray.length(); i++) {
                UserFeedBackEntitiy u = new UserFeedBackEntitiy();
                String answerUname = jSONArray.getJSONObject(i).getString("answerUname");
                String answerTime = null;
                // org.json's getString returns the text null for a JSON null, so an unanswered
                // item keeps answerTime null and answerDate is not read.
                if (!answerUname.equals("null")) {
                    answerTime = jSONArray.getJSONObject(i).getString("answerDate");
                }
                // id and ownerId are read with getInt, which also accepts numeric strings.
                int id = jSONArray.getJSONObject(i).getInt("id");
                String department = jSONArray.getJSONObject(i).getString("department");
                int ownerId = jSONArray.getJSONObject(i).getInt("ownerId");
                String name = jSONArray.getJSONObject(i).getString("name");
                String answer = jSONArray.getJSONObject(i).getString("answer");
                String question = jSONArray.getJSONObject(i).getString("question");
                String questionTime = jSONArray.getJSONObject(i).getString("createDate");
                String type = jSONArray.getJSONObject(i).getString("type");
                String feedbackStatus = jSONArray.getJSONObject(i).getString("feedbackStatus");
                u.setParams(answerUname, id, answerTime, department, ownerId, name, answer, question, questionTime, type, feedbackStatus);
                list.add(u);
            }
            bundle.putParcelableArrayList("userfeedback", list);
            // Paging here comes from the top-level keys totalpages and page rather than from a
            // nested page object; if either is missing, the exception comes after the list is
            // built and nothing is sent.
            int totalpage = jsonObject.getInt("totalpages");
            int page = jsonObject.getInt("page");
            bundle.putInt("totalPage", totalpage);
            bundle.putInt("page", page);
            message.setData(bundle);
            ((NativeBaseActivity) getActivity()).getHandler().sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
