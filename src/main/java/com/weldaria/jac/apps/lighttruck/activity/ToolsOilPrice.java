/*
 * Fetches a per-province fuel price table once in onCreate and shows it in the screen's list view.
 * Each JSON entry is flattened into a four-string array in prices, and the adapter reads a cell by
 * row and column. The callback refills the same list and then notifies the adapter.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.http.TokenBaseCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：各省油价（92#、95#汽油与0#柴油），从服务器 main_url + tools_oil_price 读取。
 */
public class ToolsOilPrice extends NativeBaseActivity {
    /**
     * 每行：省份、92#、95#、0#，顺序与tools_oil_price_item中的TextView一致
     */
    private ArrayList<String[]> prices = new ArrayList<String[]>();
    private BasedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_oil_price);
        getActionBarTextView().setText("今日油价");
        getIconButton().setVisibility(View.GONE);
        // prices is passed by reference; the callback refills that same list instead of replacing
        // it, which is how the adapter sees new rows.
        adapter = new BasedAdapter(this, R.layout.tools_oil_price_item, prices, false) {
            @Override
            public String getText(int position, int childlist_position) {
                // Column index must stay below 4, the array length built in getOilPrice; column 2
                // of a row is the gasoline95 value.
                return prices.get(position)[childlist_position];
            }

            @Override
            public String getImagePath(int position, int childlist_position) {
                // These rows carry text only, so the image and custom-view hooks do nothing.
                return null;
            }

            @Override
            public int getImageId(int position) {
                return 0;
            }

            @Override
            public void setUserdefinedView(View view, int position) {

            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };
        getLocalListView().setAdapter(adapter);
        getOilPrice();
    }

    public void getOilPrice() {
        String url = getResources().getString(R.string.main_url) + getResources().getString(R.string.tools_oil_price);
        // Empty params: the request carries no filters.
        getHttpRequest().http_request(HttpRequest.HttpMethod.GET, url, new ParamsData(), new TokenBaseCallBack(this, 1) {
            @Override
            public void dealWidthResult(String result) {
                try {
                    JSONArray list = new JSONObject(result).getJSONArray("list");
                    // Cleared only after the "list" key parsed, so a malformed body keeps the old
                    // rows; a failure inside the loop keeps the rows parsed up to that point.
                    prices.clear();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        prices.add(new String[]{item.getString("province"), item.getString("gasoline92"),
                                item.getString("gasoline95"), item.getString("diesel0")});
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success and after a parse failure alike, so the view always matches
                // the current contents of prices.
                adapter.notifyDataSetChanged();
            }
        });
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
}
