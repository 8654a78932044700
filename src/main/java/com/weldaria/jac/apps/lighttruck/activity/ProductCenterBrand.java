/*
 * Brand picker: tapping either brand image opens ProductCenter with a BRAND extra of ZK01 or ZK02.
 * Any non-null brand makes ProductCenter request its other banner category.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weldaria.jac.apps.lighttruck.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ProductCenterBrand extends NativeBaseActivity {

    @ViewInject(value = R.id.product_brand_a)
    private ImageView product_brand_a;

    @ViewInject(value = R.id.product_brand_b)
    private ImageView product_brand_b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_center_brand);
        getActionBarTextView().setText("产品中心");
    }

    @Override
    public void otherViewClick(View v) {
        // The intent is built for every click, but only the two brand image ids start it; other
        // views do nothing.
        Intent intent = requestIntent(this, ProductCenter.class);
        if (v.getId() == R.id.product_brand_a) {
            intent.putExtra("BRAND", "ZK01");
            startActivity(intent);
        } else if (v.getId() == R.id.product_brand_b) {
            intent.putExtra("BRAND", "ZK02");
            startActivity(intent);
        }

    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_product_center_brand;
    }
}
