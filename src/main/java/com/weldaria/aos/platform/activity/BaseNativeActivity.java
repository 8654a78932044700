/*
 * Gives NativeActivity the same IActivity helper layer as the compat base: onCreate sets up the
 * context and a Handler, and the dialog, screen size and handler methods work alike. Its
 * setContentView overloads only forward to NativeActivity and never call init, so registration
 * with ActivityManager happens only if a subclass calls init itself. There is no web back mode.
 * Any status other than BACK_KEY_CLICK_DEFAULT sends the down press to onBackKeyClick, which
 * exits, asks before exiting or performs a normal back.
 */
package com.weldaria.aos.platform.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.weldaria.aos.platform.R;
import com.weldaria.aos.platform.core.ActivityManager;
import com.weldaria.aos.platform.core.BaseApplication;
import com.weldaria.aos.platform.inf.IActivity;
import com.weldaria.aos.platform.ui.SimpleProcessDialog;
import com.weldaria.aos.platform.utils.ApplicationUtils;

public abstract class BaseNativeActivity extends NativeActivity implements IActivity {

    public static int BACK_KEY_CLICK_DEFAULT = -1;
    public static int BACK_KEY_CLICK_NONE = 0;
    public static int BACK_KEY_CLICK_NORMAL = 1;
    public static int BACK_KEY_CLICK_DOUBLE_CLICK = 2;
    public static int BACK_KEY_CLICK_ALERT = 3;

    protected Context mContext;
    protected Dialog mLoading;
    private boolean mDestroyed = false;
    public boolean dialogCancelable = false;
    private Handler mHandler;
    /**
     * Defaults to BACK_KEY_CLICK_DEFAULT, leaving the back key to NativeActivity until a subclass
     * sets another status.
     */
    private int mBackKeyStatus = BACK_KEY_CLICK_DEFAULT;

    private boolean mLockScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The Handler is only created here, so getHandler returns null if called before onCreate.
        mHandler = new Handler();
        mDestroyed = false;
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    /**
     * Registers this activity with ActivityManager. The setContentView overloads in this class do
     * not call it.
     */
    protected void init() {
        ActivityManager.getInstance(this).add(this);
    }

    @Override
    public Boolean destroyed() {
        return this.mDestroyed;
    }

    @Override
    public void destroy() {
        // Set once; later calls leave the flag true.
        if (!this.mDestroyed) {
            this.mDestroyed = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy runs after NativeActivity's teardown only if nothing marked the activity
        // destroyed earlier.
        if (!this.destroyed()) {
            this.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears the lock flag.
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
        // Each true call stores the newly shown dialog in mLoading and replaces the earlier
        // reference. False dismisses whichever dialog mLoading holds and keeps the reference.
        if (value) {
            this.mLoading = SimpleProcessDialog.show(this.mContext);
        } else if (this.mLoading != null) {
            this.mLoading.dismiss();
        }
    }

    @Override
    public AlertDialog.Builder displayAlertDialog(String msg) {
        return displayAlertDialog(msg, null);
    }

    @Override
    public AlertDialog.Builder displayAlertDialog(String msg, DialogInterface.OnClickListener onClick) {
        // One neutral button, labelled from gzgi_confrim, runs onClick, which may be null. The
        // dialog is shown before the builder is returned.
        AlertDialog.Builder myDialog = new AlertDialog.Builder(this.mContext).setMessage(msg)
                .setNeutralButton(this.getString(R.string.gzgi_confrim), onClick);
        // Cancelability is read from dialogCancelable at the moment of the call, false unless
        // changed.
        myDialog.setCancelable(dialogCancelable);
        myDialog.create().show();
        return myDialog;
    }

    @Override
    public AlertDialog.Builder displayAlertDialog(View v) {
        // The builder is returned unshown, as it is by the padding overload below.
        AlertDialog.Builder myDialog = new AlertDialog.Builder(this.mContext);
        myDialog.setView(v);
        return myDialog;
    }

    @Override
    public AlertDialog.Builder displayAlertDialog(View v, int paddingTop, int paddingLeft, int paddingBottom, int paddingRight) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(this.mContext);
        // The arguments are reordered into View.setPadding's left, top, right, bottom order.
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
        // Any status but BACK_KEY_CLICK_DEFAULT consumes the down press, even one onBackKeyClick
        // has no branch for, such as BACK_KEY_CLICK_NONE.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && getBackKeyStatus() != BACK_KEY_CLICK_DEFAULT) {
            onBackKeyClick();
            isOver = true;
        } else {
            isOver = super.onKeyDown(keyCode, event);
        }
        return isOver;
    }

    /**
     * BACK_KEY_CLICK_DOUBLE_CLICK passes the application to exitDelay, BACK_KEY_CLICK_ALERT shows
     * a dialog whose button calls exit, and BACK_KEY_CLICK_NORMAL calls onBackPressed. Any other
     * value does nothing.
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
}
