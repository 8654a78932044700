/*
 * A spare-part picker with live search. onCreate loads every SpareItem from the local database
 * through BaseDaos; if there are none, it requests the part dictionary from the server, and onCall
 * later receives the "parts" list. Each text change reruns searchListHandler, which filters the
 * master list spareItems into tempSpareItems, toggles the "tips" empty view and rebuilds the list
 * adapter. onItemClick indexes tempSpareItems, so that field must always match the adapter
 * currently shown.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.SpareListAdapter;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.SpareItem;
import com.weldaria.jac.apps.lighttruck.http.SpareListCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 备件列表
 */
public class SpareListActivity extends NativeBaseActivity implements BaseListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.spareSearchTxt)
    private EditText searchBar;
    /**
     * Master list, from the database or from the server response.
     */
    private ArrayList<SpareItem> spareItems;
    /**
     * The list behind the current adapter; onItemClick reads positions from it.
     */
    private ArrayList<SpareItem> tempSpareItems;

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }



        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Reads the EditText rather than s and reruns the full filter on every keystroke.
            searchListHandler(searchBar.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_list);
        BaseDaos<SpareItem> spareItemBaseDaos = new BaseDaos<SpareItem>(this, SpareItem.class);
        spareItems = spareItemBaseDaos.findAllData();
        topbarInit();
        // Both null and empty trigger the network request, and an empty list is put in place first
        // so searches typed before the response filter an empty list.
        if (spareItems == null || spareItems.isEmpty() ) {
            spareItems = new ArrayList<SpareItem>();
            spareListInit();
        } else {
            searchListHandler("");
        }
        // The watcher is attached only after the initial list is set up.
        searchBar.addTextChangedListener(searchWatcher);
        // onCall handles messages with what 0, the same tag passed to SpareListCallBack.
        getHandler().setListener(this);
    }

    private void topbarInit() {
        getActionBarTextView().setText(getString(R.string.spare_list_title));
        getIconButton().setVisibility(View.INVISIBLE);
    }

    private void spareListInit() {
        // The dictionary URL is main_url plus dict_url, with dictTypeCode set to the
        // spare_url_dict value.
        String url = getString(R.string.main_url) + getString(R.string.dict_url);
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = new ParamsData();
        paramsData.add(getString(R.string.dictTypeCode) , getString(R.string.spare_url_dict));
        httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, url, paramsData, new SpareListCallBack(this, 0));
    }

    @Override
    public void otherViewClick(View v) {

    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return 0;
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        if (msg.what == 0) {
            // Replaces the master list with the server's parts, then shows all of it.
            spareItems = msg.getData().getParcelableArrayList("parts");
            searchListHandler("");
        }
    }

    private void searchListHandler(final String keyStr) {
        tempSpareItems = null;
        tempSpareItems = new ArrayList<SpareItem>();
        ArrayList<SpareItem> data = spareItems;
        TextView tips = (TextView) findViewById(R.id.tips);
        int len = data.size();
        // An empty key shows the master list itself, as the same reference rather than a copy.
        if (keyStr.equals("")) {
            tempSpareItems = spareItems;
        } else {
            for (int i = 0; i < len; i++) {

                SpareItem item = data.get(i);
                String itemName = item.getName();

                // 名称须包含关键字中的每一个字符
                int keyLen = keyStr.length();
                char c;
                boolean isContain = true;
                // Order and repeats are ignored: the key "fl" matches "filter" but not "fuse", and
                // "ff" matches any name containing one f.
                for (int j = 0; j < keyLen; j++) {
                    c = keyStr.charAt(j);
                    if (!itemName.contains(String.valueOf(c))) {
                        isContain = false;
                    }
                }
                if (isContain) {
                    tempSpareItems.add(item);
                }
            }
        }
        // The tip also shows when the master list itself is empty.
        if (tempSpareItems.size() == 0) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.INVISIBLE);
        }
        // A new adapter is built and the click listener is set again on each search.
        SpareListAdapter spareListAdapter = new SpareListAdapter(this, 0, tempSpareItems);
        ListView spareList = (ListView) findViewById(R.id.spareList);
        spareList.setAdapter(spareListAdapter);
        spareList.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent preIntent = getIntent();
        // The position refers to the filtered list, so a tap after searching picks the item shown,
        // not the master entry at that index.
        SpareItem item = tempSpareItems.get(position);
        String spareName = item.getName();
        // The result is put on the starting intent, so the caller also gets back its own original
        // extras.
        preIntent.putExtra("spare_names", spareName);
        setResult(RESULT_OK, preIntent);
        finish();
    }
}
