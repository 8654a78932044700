/*
 * Application base that keeps the first created instance as a static singleton, configures the
 * shared ImageLoader at startup, and stores a first-run flag in preferences. It also offers a
 * press-twice exit. Subclasses supply the home and guide activities and may hook
 * closeApplicationEvent, which runs just before ActivityManager closes the activities and the
 * process exits.
 */
package com.weldaria.aos.platform.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.weldaria.aos.platform.R;
import com.weldaria.aos.platform.utils.LogUtil;
import com.weldaria.aos.platform.utils.SaveUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseApplication extends Application {

    private static BaseApplication _instance = null;
    private static final String LOCAL_KEY_FIRST_RUN="com.weldaria.aos.platform.localKey.firstRun";
    private long exitDelay=0;

    public Class<? extends Activity> getHome(){
    	return null;
    }
    
    public Class<? extends Activity> getGuide(){
    	return getHome();
    }
    
    public synchronized static BaseApplication getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first instance is kept; getInstance returns null until onCreate has run.
        if (_instance==null) {
        	_instance=this;
        }
        LogUtil.trace("application create");
        iniImageLoader();
    }

    public static boolean isFirstRun(){
    	return SaveUtil.getPreferenceBoolean(getInstance(), LOCAL_KEY_FIRST_RUN);
    }
    
    public static long	EXIT_INTERVAL=2000;
    public void exitDelay(Context context){
    	// exitDelay starts at 0, so the first call shows the tip. Example: a tip at 10000 ms
    	// followed by a call at 11500 ms is within 2000 ms and exits; a call at 12500 ms instead
    	// shows the tip again and restarts the window.
    	if (System.currentTimeMillis()-exitDelay>EXIT_INTERVAL) {
    		String tip=getString(R.string.gzgi_click_again)+getString(R.string.gzgi_exit);
    		Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
    		exitDelay=System.currentTimeMillis();
		}else{
			closeApplicationEvent();
			exit(context);
		}
    }
    
    public void closeApplicationEvent(){}
    
    public void exit(Context context){
        // A null context falls back to this application.
        ActivityManager activityManager= ActivityManager.getInstance(context!=null?context:this);
        activityManager.exit();
        System.exit(0);
    }
    
    public void exitDelay(){
    	exitDelay(getInstance());
    }
    
    public void exit(){
    	exit(getInstance());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
    
    public void retoreFirstRun(){
    	SaveUtil.savePreferenceBoolean(getInstance(), LOCAL_KEY_FIRST_RUN,true);
    }
    
    /**
     * Reads the same key as isFirstRun but passes true as the extra argument to
     * getPreferenceBoolean.
     */
    public boolean isFristRun(){
    	return SaveUtil.getPreferenceBoolean(getInstance(), LOCAL_KEY_FIRST_RUN,true);
    }
    
    private void iniImageLoader(){
        // Must run before any image is displayed through ImageLoader. LIFO processing serves the
        // newest requests first, and MD5 hashes name the disk cache files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs()
        .build();
        ImageLoader.getInstance().init(config); 
    }
    
}
