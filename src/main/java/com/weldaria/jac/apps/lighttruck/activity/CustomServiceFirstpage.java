/*
 * Opening page of the online customer service section. The check link opens the common questions
 * list in CustomServiceSecondPage. The logo opens the web chat in WebViewWithActionbar, using
 * kefu_url followed by a tenant query. The action bar back button goes to IndexActivity as a fresh
 * task instead of returning to the previous screen.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 在线客服首页
 */
public class CustomServiceFirstpage extends NativeBaseActivity {

    /**
     * 轻卡客服
     */
    private String kefuQK = "?tenantId=YOUR_QK_TENANT_ID"; // the tenant query, appended to R.string.kefu_url

    /**
     * Heavy truck tenant query, used like kefuQK but for the 重卡 case.
     */
    private String kefuZK = "?tenantId=YOUR_ZK_TENANT_ID"; // the tenant query, appended to R.string.kefu_url

    /**
     * 点击查看该页面
     */
    @ViewInject(R.id.custom_service_fp_check)
    private TextView custom_service_fp_check;

    @ViewInject(R.id.service_logo)
    private ImageView service_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service_firstpage);
        getBackButton().setTag(BACKSPECTAG);
        getActionBarTextView().setText("在线客服");
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_custom_service_firstpage;
    }

    @Override
    public void otherViewClick(View view) {
        if (view.getId() == R.id.custom_service_fp_check) {
            //进入客服第二页面
            Intent intent = requestIntent(this, CustomServiceSecondPage.class);

            startActivity(intent);
        } else if (view.getId() == R.id.actionbar_back) {
            // 返回到首页
            Intent intent = requestIntent(this, IndexActivity.class);

            // NEW_TASK together with CLEAR_TASK removes every activity in the task before
            // IndexActivity starts. Pressing back from the index page therefore does not return
            // here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else if (view.getId() == R.id.service_logo) {

            Intent intent = requestIntent(this, WebViewWithActionbar.class);
            if ("2".equals("2")) {
                // WebViewWithActionbar receives the full chat address under the url_path key: the
                // kefu_url string with kefuQK appended.
                intent.putExtra("url_path", getString(R.string.kefu_url) + kefuQK);//轻卡
            } else if ("2".equals("3")) {
                intent.putExtra("url_path", getString(R.string.kefu_url) + kefuZK);//重卡
            }
            startActivity(intent);

        }
    }
}
