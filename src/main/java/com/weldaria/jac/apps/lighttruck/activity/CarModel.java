/*
 * Shows a list of product entries handed over by the launching intent and, when one is tapped,
 * fetches that entry's detail from the server and opens ShowCarDetail with it. onCreate reads the
 * title and the parcelable list, registers this activity as the handler's listener and builds the
 * list. The item click stores the tapped position and its lmsCode and sends a GET with the entry's
 * code. onCall receives the handler message and forwards the parsed detail, the stored position's
 * entry, the lmsCode and the incoming modelCode. clickPosition and lmsCode are shared between the
 * click and onCall, so they always describe the most recent tap.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.CarDetailAdapter;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.CarImageEntity;
import com.weldaria.jac.apps.lighttruck.entity.ProductCarDetail;
import com.weldaria.jac.apps.lighttruck.http.CarDetailRequestCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

//节点车系类型选择车模
public class CarModel extends NativeBaseActivity implements BaseListener {

    /**
     * Entries from the "object" extra, shown in the list; both the click handler and onCall index
     * it by list position, so its order must match the adapter rows.
     */
    private ArrayList<ProductCarDetail> carDetail;
    /**
     * Position of the last tapped row, read in onCall to pick the entry sent on as "seriesCode".
     */
    private int clickPosition;
    /**
     * lmsCode of the last tapped entry; stays null until a row is tapped and is only forwarded
     * when non-null.
     */
    private String lmsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model);
        Intent intent = getIntent();
        // Registers this activity so handler messages, including the detail result, reach onCall.
        getHandler().setListener(this);
        getActionBarTextView().setText(intent.getStringExtra("title"));
        // Must be set before iniListView, because the adapter is built from this list.
        carDetail = intent.getParcelableArrayListExtra("object");
        iniListView();
    }

    public void iniListView(){
        ListView listview = getLocalListView();
        CarDetailAdapter adapter = new CarDetailAdapter(this,R.layout.car_model_item,carDetail,false);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded alongside the request so onCall can look up the same entry when the
                // response is handled.
                clickPosition = position;
                iniHttpRequest(carDetail.get(position).getCode());
                lmsCode = carDetail.get(position).getLmsCode();
            }
        });
    }

    /**
     * Sends productCode as a single GET parameter to the car detail URL resource; the reply is
     * handled by a CarDetailRequestCallBack built with this activity and the car detail tag.
     */
    public void iniHttpRequest(String productCode){
        HttpRequestUtil util = getHttpRequest();
        ParamsData params = new ParamsData();
        params.add("productCode", productCode);
        util.http_request(HttpRequest.HttpMethod.GET, getResources().getString(R.string.product_center_car_detail_url),
                params, new CarDetailRequestCallBack(this, Contants.HTTPREQUEST_PRODUCT_CAR_DETAIL_TAG));
    }

    @Override
    public void otherViewClick(View view) {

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
        Message msg = (Message)event.getSource();
        // Only messages whose what is 2 are handled; the entity under the key "4004" must be
        // present, since its getters are called without a null check.
        if (msg.what == 2){
            CarImageEntity carImageEntity = msg.getData().getParcelable("4004");
            Intent intent = new Intent(this,ShowCarDetail.class);
            intent.putExtra("detail",carImageEntity.getDetail());
            intent.putExtra("spec",carImageEntity.getSpec());
            intent.putParcelableArrayListExtra("carImgs",carImageEntity.getExamleImages());
            if (lmsCode != null){
                intent.putExtra("lmsCode", lmsCode);
            }
            intent.putExtra("title",carImageEntity.getTitle());
            intent.putExtra("banner",carImageEntity.getBanner());
            // modelCode is passed through unchanged from the intent that started this activity;
            // the cast selects the Parcelable overload of putExtra.
            intent.putExtra("modelCode", (Parcelable) getIntent().getParcelableExtra("modelCode"));
            // The whole entry at the stored click position is sent, not just its code.
            intent.putExtra("seriesCode",carDetail.get(clickPosition));
            startActivity(intent);
            carImageEntity.getTitle();
            carImageEntity.getBanner();
        }
    }
}
