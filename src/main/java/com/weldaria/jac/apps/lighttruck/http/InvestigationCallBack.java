/*
 * Parses the server's JSON replies for three request kinds, chosen by request_tag: 1 loads a
 * questionnaire into nested section, question and option entities, 2 reports the result of a
 * submission, and 3 loads a list of papers. Each parser builds an Android Message and sends it to
 * the handler of the current NativeBaseActivity, with what set to 0, 2 and 1 respectively. A
 * parsed questionnaire is also kept in the static fields, so other code can read the latest paper
 * without the bundle. On a JSONException the questionnaire and list parsers send nothing, while
 * the submission parser still sends its message.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.InvestigationListEntity;
import com.weldaria.jac.apps.lighttruck.entity.OptionDataEntity;
import com.weldaria.jac.apps.lighttruck.entity.OptionItemEntity;
import com.weldaria.jac.apps.lighttruck.entity.PaperEntity;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestigationCallBack extends TokenBaseCallBack {

    /**
     * Static, so it is shared by every instance. It is set only after the whole paper parses,
     * together with investSubjects.
     */
    public static int paperId;
    /**
     * Refers to the same list object that getInvestigate puts into the bundle. It is replaced on
     * each full parse and stays null until the first one.
     */
    public static ArrayList<PaperEntity> investSubjects;

    public InvestigationCallBack(Context context, int request_tag, ParamsData paramsData, String url) {
        super(context, request_tag, paramsData, url);
    }

    public InvestigationCallBack(Context context, int request_tag) {
        super(context, request_tag);
    }

    @Override
    public void loading(long total, long current, boolean isUploading) {

    }

    @Override
    public void failure(HttpException e, String msg) {

    }

    @Override
    public void dealWidthResult(String result) {
        // Tags other than 1, 2 and 3 fall through every branch, so their replies are ignored.
        if (request_tag == 1) {
            getInvestigate(result);
        } else if (request_tag == 2) {
            submitInvestigate(result);
        } else if (request_tag == 3) {
            getInvestigateList(result);
        }
    }

    /**
     * Expects {paperId, list:[{sectionId, description, name, mode, questionDataList:[{questionId,
     * questionMode, question, optionDataList:[{optionId, name, value}]}]}]}. Any missing key makes
     * a getX call throw, which abandons the whole paper and sends no message.
     */
    private void getInvestigate(String result) {
        Message msg = new Message();
        msg.what = 0;
        Bundle bundle = new Bundle();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // The id is held in a local and only copied to the static paperId after every section
            // parses, so a failed parse leaves the previous paper in place.
            int newPaperId = jsonObject.getInt("paperId");
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            ArrayList<PaperEntity> paperEntityArrayList = new ArrayList<PaperEntity>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A fresh list is made for each section, so sections never share question objects.
                ArrayList<OptionDataEntity> optionDataEntities = new ArrayList<OptionDataEntity>();
                PaperEntity paperEntity = new PaperEntity();
                int sectionId = jsonArray.getJSONObject(i).getInt("sectionId");
                String description = jsonArray.getJSONObject(i).getString("description");
                String name = jsonArray.getJSONObject(i).getString("name");
                JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("questionDataList");
                for (int j = 0; j < jsonArray1.length(); j++) {
                    OptionDataEntity optionDataEntity = new OptionDataEntity();
                    ArrayList<OptionItemEntity> optionItemEntities = new ArrayList<OptionItemEntity>();
                    JSONArray jsonArray2 = jsonArray1.getJSONObject(j).getJSONArray("optionDataList");
                    for (int k = 0; k < jsonArray2.length(); k++) {
                        OptionItemEntity optionItemEntity = new OptionItemEntity();
                        int optionId = jsonArray2.getJSONObject(k).getInt("optionId");
                        String nameItem = jsonArray2.getJSONObject(k).getString("name");
                        String value = jsonArray2.getJSONObject(k).getString("value");
                        System.out.println("fromInvestCallBack  name::"+nameItem);
                        optionItemEntity.setParams(optionId, nameItem, value);
                        optionItemEntities.add(optionItemEntity);
                    }
                    int questionId = jsonArray1.getJSONObject(j).getInt("questionId");
                    int questionMode = jsonArray1.getJSONObject(j).getInt("questionMode");
                    String question = jsonArray1.getJSONObject(j).getString("question");
                    System.out.println("fromInvestCallBack  question::"+question);
                    optionDataEntity.setParams(optionItemEntities, questionId, questionMode, question);
                    optionDataEntities.add(optionDataEntity);
                }
                // The mode is read after the section's questions are built. JSON key order does
                // not matter, so this order is free to change.
                int mode = jsonArray.getJSONObject(i).getInt("mode");
                paperEntity.setParams(sectionId, description, name, optionDataEntities, mode);
                paperEntityArrayList.add(paperEntity);
            }
            // Callers read the sections under the bundle key "paper" from a message whose what is
            // 0.
            bundle.putParcelableArrayList("paper", paperEntityArrayList);
            investSubjects = paperEntityArrayList;
            paperId = newPaperId;
            msg.setData(bundle);
            ((NativeBaseActivity) getActivity()).getHandler().sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 finishes the activity and shows the success string. The server's "msg" text is then
     * shown for every status, so a success shows two toasts in a row.
     */
    private void submitInvestigate(String result) {
        Message msg = new Message();
        msg.what = 2;
        Bundle bundle = new Bundle();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            String m = jsonObject.getString("msg");
            if (status == 1) {
                getActivity().finish();
                Contants.showToast(getContext(), getContext().getString(R.string.submit_success));
            }
            Contants.showToast(getContext(), m);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the handler gets message 2 with an empty bundle even when
        // the reply is not valid JSON.
        msg.setData(bundle);
        ((NativeBaseActivity) getActivity()).getHandler().sendMessage(msg);
    }

    /**
     * Expects {paperList:[{status, id}]}, with id sent as a string. Integer.valueOf raises
     * NumberFormatException for a non-numeric id, and only JSONException is caught here.
     */
    private void getInvestigateList(String result) {
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("paperList");
            ArrayList<InvestigationListEntity> list = new ArrayList<InvestigationListEntity>();
            for (int i = 0, len = jsonArray.length(); i < len; ++i) {
                JSONObject object = jsonArray.getJSONObject(i);
                InvestigationListEntity item = new InvestigationListEntity();
                item.setStatus(object.getString("status"));
                item.setPaperId(Integer.valueOf(object.getString("id")));
                Log.i("ling LoadIds", "" + item.getPaperId());
                list.add(item);
            }
            // The list is sent under the key "investigate_list" with what 1. An empty paperList
            // still sends an empty list.
            bundle.putParcelableArrayList("investigate_list", list);
            msg.setData(bundle);
            ((NativeBaseActivity) getActivity()).getHandler().sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure is only logged, so the activity's handler gets no message for it.
     */
    @Override
    public void onFailure(HttpException e, String s) {
        Log.i("plus", s);
    }
}
