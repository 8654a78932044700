/*
 * Splash screen that waits a set delay once its content view is set. It then opens either the
 * guide class (on first run) or the home class, both supplied by BaseApplication, and finishes
 * itself. BaseActivity's setContentView calls init, which starts a Timer. The task stops the timer
 * and posts to a Handler that calls toHome, so setDelay and setPeriod must be called before the
 * content view is set.
 */
package com.weldaria.aos.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldaria.aos.platform.core.BaseApplication;
import com.weldaria.aos.platform.inf.SplashTask;
import com.weldaria.aos.platform.utils.SaveUtil;

import java.util.Timer;
import java.util.TimerTask;

public abstract class SplashActivity extends BaseActivity implements SplashTask {

    private Timer timer = new Timer();
    private TimerTask task = new MyTimerTask();
    private long delay = 1000;
    private long period = 1000;

    /**
     * Created along with the activity on the main thread, so toHome runs on that thread rather
     * than on the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toHome();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Removing queued messages keeps toHome from starting an activity after this one is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void init() {
        super.init();
        start(getDelay(), getPeriod());
    }

    /**
     * Cancels any earlier timer, including the one created with the field, so only one countdown
     * runs. With the defaults, the task fires once after 1000 ms.
     */
    @Override
    public void start(long delay, long period) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        task = new MyTimerTask();
        timer.schedule(task, delay, period);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void toHome() {
        Intent intent;
        if (BaseApplication.getInstance().isFristRun()) {
            intent = new Intent(this, BaseApplication.getInstance().getGuide());
            intent.putExtra("bundle_key_source", BaseApplication.getInstance().isFristRun());
            // The extra is filled before the first-run preference is written as false.
            SaveUtil.savePreferenceBoolean(mContext, "com.weldaria.aos.platform.localKey.firstRun", false);
        } else {
            intent = new Intent(mContext, BaseApplication.getInstance().getHome());
        }
        startActivity(intent);
        finish();
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Cancelling on the first run makes the task fire once, so the period never repeats
            // it.
            timer.cancel();
            timer.purge();
            timer = null;
            Message msg = new Message();
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }
    }
}
