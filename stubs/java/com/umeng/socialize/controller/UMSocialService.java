// Stand-in for Umeng social SDK's UMSocialService: shares the content as text through Android's ACTION_SEND.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    private static final int STATUS_SUCCESS = 200, STATUS_NO_APP = -1;

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        entity.setShareContent(content);
    }

    private Intent sendIntent() {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, entity.getShareContent());
    }

    /** Sends straight to the platform's app; STATUS_NO_APP when it is not installed. */
    public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        listener.onStart();
        Intent intent = sendIntent().setPackage(platform.getAppPackage());
        boolean installed = intent.resolveActivity(context.getPackageManager()) != null;
        if (installed) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        // The status is 200 as soon as the platform's app is opened, with no result from that app;
        // Umeng's SDK reports the outcome of the post.
        listener.onComplete(platform, installed ? STATUS_SUCCESS : STATUS_NO_APP, entity);
    }

    /** The share panel: Android's chooser, without the apps of the removed platforms. */
    public void openShare(Activity activity, boolean forceLogin) {
        Intent chooser = Intent.createChooser(sendIntent(), "分享到");
        // Below API 24 the removed platforms still appear, and forceLogin is ignored, unlike
        // Umeng's own share panel.
        if (Build.VERSION.SDK_INT >= 24) {
            List<ComponentName> excluded = new ArrayList<ComponentName>();
            for (SHARE_MEDIA platform : config.getRemovedPlatforms()) {
                for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(sendIntent().setPackage(platform.getAppPackage()), 0)) {
                    excluded.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                }
            }
            chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toArray(new ComponentName[0]));
        }
        activity.startActivity(chooser);
    }
}
