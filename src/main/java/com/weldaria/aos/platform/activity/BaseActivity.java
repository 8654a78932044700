/*
 * Base for app-compat activities that sets up a context, a Handler and ViewUtils injection in
 * onCreate, then registers the activity with ActivityManager whenever any setContentView overload
 * runs. It implements the IActivity helpers: screen size lookup, one tracked progress dialog, and
 * alert dialog builders. Back key handling depends on mBackKeyStatus. While it stays at
 * BACK_KEY_CLICK_DEFAULT the platform handles the key; any other value makes onKeyDown send the
 * press to onBackKeyClick, which exits, asks before exiting, goes back normally or steps back
 * through the WebView found by WEBVIEW_ID.
 */
package com.weldaria.aos.platform.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.weldaria.aos.platform.R;
import com.weldaria.aos.platform.core.ActivityManager;
import com.weldaria.aos.platform.core.BaseApplication;
import com.weldaria.aos.platform.inf.IActivity;
import com.weldaria.aos.platform.ui.SimpleProcessDialog;
import com.weldaria.aos.platform.utils.ApplicationUtils;
import com.weldaria.aos.platform.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;

public abstract class BaseActivity extends AppCompatActivity implements IActivity {

    public static int BACK_KEY_CLICK_DEFAULT = -1;
    public static int BACK_KEY_CLICK_NONE = 0;
    public static int BACK_KEY_CLICK_NORMAL = 1;
    public static int BACK_KEY_CLICK_DOUBLE_CLICK = 2;
    public static int BACK_KEY_CLICK_ALERT = 3;
    public static int BACK_KEY_CLICK_WEB = 4;
    /**
     * getWebView looks this id up on every call, so the web back mode does nothing when the
     * current layout has no view with this id.
     */
    public static final int WEBVIEW_ID= R.id.gzgi_webView;

    protected Context mContext;
    protected Dialog mLoading;
    private boolean mDestroyed = false;
    public boolean dialogCancelable = false;
    private Handler mHandler;
    /**
     * Starts at BACK_KEY_CLICK_DEFAULT, so the back key goes to the platform until a subclass
     * calls setBackKeyStatus.
     */
    private int mBackKeyStatus = BACK_KEY_CLICK_DEFAULT;

    private boolean mLockScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is the context for every dialog built below.
        mContext = this;
        mHandler = new Handler();
        mDestroyed = false;
        ViewUtils.inject(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        init();
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        init();
    }

    /**
     * All three setContentView overloads call this after the view is set, so subclasses that
     * override it should call super.init to keep the ActivityManager registration.
     */
    protected void init() {
        LogUtil.trace("<base activity init>");
        ActivityManager.getInstance(this).add(this);
    }

    @Override
    public Boolean destroyed() {
        return this.mDestroyed;
    }

    @Override
    public void destroy() {
        // The flag only goes from false to true, so repeated calls change nothing.
        if (!this.mDestroyed) {
            this.mDestroyed = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the activity destroyed after the platform teardown, unless destroy was already
        // called.
        if (!this.destroyed()) {
            this.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground clears the lock flag.
        setLockScreen(false);
    }

    @Override
    public int getScreenWidth() {
        return ApplicationUtils.getDisplayWidth(this);
    }

    @Override
    public int getScreenHeight() {
        return ApplicationUtils.getDisplayHeight(this);
    }

    @Override
    public void displayProgressDialog(Boolean value) {
        // With true, any dialog still referenced is dismissed before a new one replaces it, so at
        // most one loading dialog is tracked. With false, the tracked dialog is dismissed but the
        // reference is kept.
        if (value) {
            if (this.mLoading != null) {
                this.mLoading.dismiss();
            }
            this.mLoading = SimpleProcessDialog.show(this.mContext);
        } else if (this.mLoading != null) {
            this.mLoading.dismiss();
        }
        // This runs on both paths, so when hiding it also applies to the dialog just dismissed.
        if (this.mLoading != null) {
            this.mLoading.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public AlertDialog.Builder displayAlertDialog(String msg) {
        return displayAlertDialog(msg, null);
    }

    @Override
    public AlertDialog.Builder displayAlertDialog(String msg, DialogInterface.OnClickListener onClick) {
        // The single neutral button is labelled from gzgi_confrim. With the null listener passed
        // by the one-argument overload, the button just closes the dialog.
        AlertDialog.Builder myDialog = new AlertDialog.Builder(this.mContext).setMessage(msg)
                .setNeutralButton(this.getString(R.string.gzgi_confrim), onClick);
        // Cancelability comes from dialogCancelable at build time, false by default, so back
        // presses and outside touches do not close the dialog unless the field is changed first.
        myDialog.setCancelable(dialogCancelable);
        myDialog.create().show();
        return myDialog;
    }

    @Override
    public AlertDialog.Builder displayAlertDialog(View v) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(this.mContext);
        // The dialog is neither created nor shown here; the caller does both with the returned
        // builder.
        myDialog.setView(v);
        return myDialog;
    }

    @Override
    public AlertDialog.Builder displayAlertDialog(View v, int paddingTop, int paddingLeft, int paddingBottom, int paddingRight) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(this.mContext);
        // View.setPadding takes left, top, right, bottom, so the arguments are reordered from this
        // method's top, left, bottom, right order.
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        myDialog.setView(v);
        return myDialog;
    }

    @Override
    public Handler getHandler() {
        return this.mHandler;
    }

    @Override
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOver = false;
        // Only the down action is checked. Any status other than BACK_KEY_CLICK_DEFAULT consumes
        // the key; with BACK_KEY_CLICK_NONE (0) no branch in onBackKeyClick matches, so back does
        // nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && getBackKeyStatus() != BACK_KEY_CLICK_DEFAULT) {
            onBackKeyClick();
            isOver = true;
        } else {
            isOver = super.onKeyDown(keyCode, event);
        }
        return isOver;
    }

    /**
     * Dispatches on the current status: BACK_KEY_CLICK_DOUBLE_CLICK passes the application to
     * exitDelay, BACK_KEY_CLICK_ALERT asks first and calls exit only from the dialog button, and
     * BACK_KEY_CLICK_NORMAL calls onBackPressed.
     */
    protected void onBackKeyClick() {
        if (getBackKeyStatus() == BACK_KEY_CLICK_DOUBLE_CLICK) {
            BaseApplication.getInstance().exitDelay(BaseApplication.getInstance());
        } else if (getBackKeyStatus() == BACK_KEY_CLICK_ALERT) {
            // The prompt is the gzgi_confrim and gzgi_exit strings joined and followed by a
            // question mark.
            displayAlertDialog(getResources().getString(R.string.gzgi_confrim) +
                    getResources().getString(R.string.gzgi_exit) + "?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BaseApplication.getInstance().exit(BaseApplication.getInstance());
                }
            });
        } else if (getBackKeyStatus() == BACK_KEY_CLICK_NORMAL) {
            onBackPressed();
        } else if (getBackKeyStatus() == BACK_KEY_CLICK_WEB) {
            if (getWebView() != null) {
                if (getWebView().canGoBack()) {
                    // canGoBack ensures there is an entry before the current one, so current index
                    // minus one is never negative. For example, at index 2 this reads the URL at
                    // index 1.
                    WebBackForwardList mWebBackForwardList = getWebView().copyBackForwardList();
                    String preUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
                    // If the previous URL is null or empty, the activity closes instead of
                    // navigating to it.
                    if (preUrl == null || preUrl.equals("")) {
                        finish();
                    } else {
                        getWebView().goBack();
                    }
                } else {
                    // With no history left, back closes the activity. If no WebView is found at
                    // all, the key is still consumed and nothing happens.
                    finish();
                }
            }
        }
    }

    public int getBackKeyStatus() {
        return mBackKeyStatus;
    }

    public void setBackKeyStatus(int mBackKeyStatus) {
        this.mBackKeyStatus = mBackKeyStatus;
    }

    public boolean isLockScreen() {
        return mLockScreen;
    }

    public void setLockScreen(boolean mLockScreen) {
        this.mLockScreen = mLockScreen;
    }

    /**
     * The view is looked up again on each call, so one web back press searches the hierarchy
     * several times.
     */
    public WebView getWebView() {
        return (WebView) findViewById(WEBVIEW_ID);
    }
}
