/*
 * Shows one company news article in a web view and offers share buttons under it. onCreate reads
 * the article id from the launching intent and sets a default title. It then loads the detail page
 * and applies two optional extras: "spec" hides the bottom bar, and "title" replaces the default
 * title. Clicks are handled in otherViewClick, which passes the wx_share and circle_share buttons
 * to the application's share controller.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldaria.aos.platform.ui.GIWebView;
import com.weldaria.jac.apps.lighttruck.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 查看企业风采更详细的界面
 */
public class ComNewsActivity extends NativeBaseActivity {

    /**
     * Query parameter name that carries the article id in the detail page URL.
     */
    private static final String ARCHIVEID = "archiveId";

    public GIWebView webview;

    private int newsId;

    @ViewInject(R.id.news_bottom)
    private LinearLayout news_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_com_news);

        // If the extra is missing the id stays -1, and the page is still requested with
        // archiveId=-1.
        newsId = getIntent().getIntExtra("item_url", -1);

        iniActionBar();
        // Example: with an id of 57 the loaded address is the com_info_news_detail string followed
        // by "?archiveId=57".
        iniWebView(getResources().getString(R.string.com_info_news_detail) + "?" + ARCHIVEID + "=" + newsId);

        boolean isSpec = getIntent().getBooleanExtra("spec", false);
        if (isSpec) {
            news_bottom.setVisibility(View.GONE);
        }

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            // This runs after iniActionBar, so a title passed in the intent overwrites the default
            // one.
            getActionBarTextView().setText(title);
        }
    }

    @ViewInject(R.id.wx_share)
    private ImageView wx_share;

    @ViewInject(R.id.circle_share)
    private ImageView circle_share;

    @ViewInject(R.id.qqzone_share)
    private ImageView qqzone_share;

    @ViewInject(R.id.qqwb_share)
    private ImageView qqwb_share;

    @ViewInject(R.id.sina_share)
    private ImageView sina_share;

    /**
     * Installing a WebViewClient keeps links that are tapped inside the page loading in this web
     * view. The two overrides only call super, so page start and finish need no extra handling.
     * The back key mode is switched to BACK_KEY_CLICK_WEB after the page load starts.
     */
    private void iniWebView(String path) {
        webview = getGIWebView();
        webview.setHorizontalScrollBarEnabled(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webview.loadUrl(path);

        setBackKeyStatus(BACK_KEY_CLICK_WEB);
    }

    private void iniActionBar() {
        getActionBarTextView().setText(getResources().getString(R.string.com_info_news));
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_com_news;
    }

    @Override
    public void otherViewClick(View view) {
        // Only the two WeChat buttons are handled here. Any other view id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.wx_share:

                // Shares straight to the WEIXIN platform. Both listener callbacks are empty, so
                // the start and completion events, including the result code, are not acted on.
                getBaseApplication().getmController().directShare(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                    }
                });
                break;

            case R.id.circle_share:

                // Same as above but for the WEIXIN_CIRCLE platform, again with empty callbacks.
                getBaseApplication().getmController().directShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                    }
                });
                break;

        }
    }
}
