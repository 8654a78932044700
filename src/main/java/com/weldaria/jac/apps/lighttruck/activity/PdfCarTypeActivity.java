/*
 * Fetches a vehicle category list, shows the category names in a list, and returns the tapped
 * entry as a Parcelable extra "pdf" with RESULT_OK. The categoryCode query parameter depends on
 * the application-wide CAR_CHOOSE_TYPE: "2" sends jssc_qk, "3" sends jssc_zk, and any other value
 * sends no code. The response is parsed inside an anonymous TokenBaseCallBack, which builds the
 * entity list and only then installs both the click listener and the adapter. Until a response
 * parses successfully, the list shows nothing.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.PdfListEntity;
import com.weldaria.jac.apps.lighttruck.http.TokenBaseCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择两种或者三种点的车型
 */

public class PdfCarTypeActivity extends NativeBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_car_type);
        getActionBarTextView().setText(getResources().getString(R.string.car_type_list));
        getPdfCarType();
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

    /**
     * 得到型号
     */
    public void getPdfCarType() {

        // The URL is the main_url resource followed by the category_list resource.
        String url = getResources().getString(R.string.main_url) + getResources().getString(R.string.category_list);
        ParamsData paramsData = new ParamsData();
        // equals is called on CAR_CHOOSE_TYPE itself, so that field must be non-null when this
        // runs.
        if (getBaseApplication().CAR_CHOOSE_TYPE.equals("2")) {
            paramsData.add("categoryCode", "jssc_qk");
        }else if (getBaseApplication().CAR_CHOOSE_TYPE.equals("3")){
            paramsData.add("categoryCode", "jssc_zk");
        }
        // dealWidthResult receives the raw response body as a string.
        getHttpRequest().http_request(HttpRequest.HttpMethod.GET, url, paramsData, new TokenBaseCallBack(this, 1) {
            @Override
            public void dealWidthResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    ArrayList<PdfListEntity> entities = new ArrayList<>();
                    // If the key is missing, getJSONArray throws. The catch below then skips the
                    // adapter setup, so the list stays empty. For example,
                    // {"categoryList":[{"name":"A","code":"x"}]} yields one entity with name A and
                    // code x.
                    JSONArray jsonArray = jsonObject.getJSONArray("categoryList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString throws when either field is absent, which aborts the parse of
                        // the whole list, not just that one item.
                        String name = jsonArray.getJSONObject(i).getString("name");
                        String code = jsonArray.getJSONObject(i).getString("code");
                        PdfListEntity pdfListEntity = new PdfListEntity();
                        pdfListEntity.setName(name);
                        pdfListEntity.setCode(code);
                        entities.add(pdfListEntity);
                    }
                    // The listener captures the local entities list, so position maps straight to
                    // the entity shown in that row.
                    getLocalListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            // The cast requires PdfListEntity to be Parcelable; otherwise the
                            // click fails with a ClassCastException.
                            intent.putExtra("pdf", (Parcelable) entities.get(position));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
                    getLocalListView().setAdapter(new BasedAdapter(PdfCarTypeActivity.this, R.layout.onlytextviewitem, entities, false) {

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            // These LinearLayout params only carry the parent's size. The row gets
                            // the full width and one eighth of the height; for example, 640 px
                            // becomes 80 px.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parent.getWidth(), parent.getHeight());
                            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(lp.width, lp.height / 8);
                            view.setLayoutParams(layoutParams);
                            return view;
                        }

                        @Override
                        public String getText(int position, int childlist_position) {
                            // Only the name is shown; the code travels with the returned entity.
                            return entities.get(position).getName();
                        }

                        @Override
                        public String getImagePath(int position, int childlist_position) {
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
                            // Never consumes a touch, so normal list handling continues.
                            return false;
                        }
                    });
                } catch (JSONException e) {
                    // A parse failure is only printed, and no adapter is set.
                    e.printStackTrace();
                }

            }
        });
    }
}
