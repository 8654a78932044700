/*
 * Runs a questionnaire as a pager of InvestigationFragment pages, one per entry in the "paper2"
 * intent extra. Swiping is disabled, so only the "next" clicks handled in ontherClickEvent move
 * between pages. The selection for each page is kept in selectedList, and each answered page adds
 * a result map to resultsList. The final click (view tag -1) posts all the maps, together with the
 * paper id, user token and login name. When the callback reports code 2, that paper id is removed
 * from the "investigate_paper_ids" set in SharedPreferences. Paper data comes from static fields
 * on InvestigationCallBack, which must already be filled.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.OptionDataEntity;
import com.weldaria.jac.apps.lighttruck.entity.PaperEntity;
import com.weldaria.jac.apps.lighttruck.fragment.InvestigationFragment;
import com.weldaria.jac.apps.lighttruck.http.InvestigationCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.ui.LoopViewPager;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 问卷调查页面
 */

public class PersonCenterInvestigate extends FragmentActivityWithTab implements BaseListener {

    private ArrayList<OptionDataEntity> optionDataEntities; //所有的option
    private ArrayList<PaperEntity> paperEntities; //当前问卷
    /**
     * The selected index for each page, where -1 means nothing is selected; onPageSelected
     * restores it into the fragment.
     */
    private ArrayList<Integer> selectedList;
    /**
     * One result map per answered page, in the order the pages were answered.
     */
    private ArrayList<Map<String, Object>> resultsList = new ArrayList<>();
    private SharedPreferences investigationSP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center_investigate);
        getHandler().setListener(this);
        ((LoopViewPager) getmViewPager()).disableScroll();
        // Only the size of this list is used, to decide how many pages to create; a missing extra
        // gives null, and the loop below throws.
        optionDataEntities = this.getIntent().getParcelableArrayListExtra("paper2");
        // Static data, so it must be populated before this activity starts.
        paperEntities = InvestigationCallBack.investSubjects;

        selectedList = new ArrayList<>();
        for (int i = 0; i < optionDataEntities.size(); i++) {
            addFragment(new InvestigationFragment());
            //此处只是占位接口，只是为了生成fragment。传出什么值都没用
            selectedList.add(-1);
        }
        // Stores the ids of papers still awaiting an answer; onCall rewrites this set after a
        // successful submit.
        investigationSP = getSharedPreferences("baiduyun", MODE_PRIVATE);
        topbarInit();
    }

    private void topbarInit() {
        getBackButton().setVisibility(View.INVISIBLE);
    }

    @Override
    public Bundle getBundle(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // Every page takes its option from the first paper, indexed by position. That paper's
        // option list therefore needs at least as many entries as there are pages.
        bundle.putParcelable("option", paperEntities.get(0).getOptionDataEntities().get(position));
        bundle.putInt("investigate_section_id", paperEntities.get(0).getSectionId());
        return bundle;
    }

    public ArrayList<Integer> getSelectedList() {
        return selectedList;
    }

    /**
     * 点击下一题的时候回调该函数
     */
    @Override
    public void ontherClickEvent(View view) {
        int id = view.getId();
        int currentPosition = getmViewPager().getCurrentItem();
        // The tag must be an Integer. A tag equal to the current page advances the pager, and a
        // tag of -1 submits.
        int fragmengPosition = (int) view.getTag();
        InvestigationFragment fragment = (InvestigationFragment) getBaseFragments().get(currentPosition);
        if (id == R.id.investigation_next && currentPosition == fragmengPosition) {
            // Only advances when another page exists. For example, with 5 pages and current page
            // 4, 5 <= 4 fails, so nothing happens.
            if (currentPosition + 1 <= getBaseFragments().size() - 1) {
                if (fragment.getSelectedItem() == -1) {//未选择
                    Contants.showToast(this, getString(R.string.not_yet_select));
                } else {
                    selectedList.set(currentPosition, fragment.getSelectedItem());
                    getmViewPager().setCurrentItem(currentPosition + 1);
                    Map<String, Object> map = fragment.getResults();
                    // The map is appended rather than set by index; this works because pages only
                    // move forward.
                    resultsList.add(map);
                }
            }
            int paperId = InvestigationCallBack.paperId;
            Log.i("omar:paperId:::", paperId + "");
        } else if (id == R.id.investigation_next && fragmengPosition == -1) {
            if (fragment.getSelectedItem() != -1) {//结果提交到后台
                Map<String, Object> map = fragment.getResults();
                // Replaces a map already stored for this page, otherwise appends. For example,
                // with pages 0 and 1 answered, the size is 2, so the map for page 2 is appended.
                if (resultsList.size() > currentPosition) {
                    resultsList.set(currentPosition, map);
                } else {
                    resultsList.add(map);
                }
                submitInvestigateResult();
            } else
                Contants.showToast(this, getString(R.string.not_yet_select));
        }
    }

    private void submitInvestigateResult() {
        String url = getString(R.string.main_url) + getString(R.string.submit_investigate_url);
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = new ParamsData();
        paramsData.add("paperId", String.valueOf(InvestigationCallBack.paperId));
        paramsData.add("secret", getBaseApplication().getUser_token());
        paramsData.add("answerUser", getBaseApplication().getPersonMessage().getLoginName());
        Log.i("omar:loginname", getBaseApplication().getPersonMessage().getLoginName());
        //每一题的结果
        for (Map<String, Object> map : resultsList) {
            // Each map is serialized by Gson and sent under the same repeated key, answerItem.
            paramsData.add("answerItem", new Gson().toJson(map));
        }
        // The callback also receives the params and the URL.
        httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, url, paramsData, new InvestigationCallBack(this, 2, paramsData, url));
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        if (msg.what == 2) {//提交成功
            String curPaperId = String.valueOf(InvestigationCallBack.paperId);
            // Returns null when nothing has been stored yet.
            Set<String> setIds = investigationSP.getStringSet("investigate_paper_ids", null);
            SharedPreferences.Editor editor = investigationSP.edit();
            // Builds a new set rather than editing the one returned by getStringSet, which Android
            // says must not be modified.
            Set<String> newSetIds = new HashSet<String>();
            if (setIds != null) {
                ArrayList<String> arId = new ArrayList<String>();
                for (String id : setIds) {
                    arId.add(id);
                }
                for (String id : arId) {
                    if (!curPaperId.equals(id)) {
                        newSetIds.add(id);
                        Log.i("nora commit", newSetIds.iterator().next());
                    }
                }
            }
            // Writes the stored ids minus the submitted one; if nothing was stored, an empty set
            // is written.
            editor.putStringSet("investigate_paper_ids", newSetIds);
            editor.apply();
        }
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_person_center_investigate;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        InvestigationFragment fragment = (InvestigationFragment) getBaseFragments().get(position);
        // Restores the remembered selection, which is -1 for a page not yet answered.
        fragment.setSelectedItem(selectedList.get(position));
    }
}
