// Stand-in for Umeng social SDK's SHARE_MEDIA: the share platforms, each with the package of its Android app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"), QZONE("com.qzone"),
    SINA("com.sina.weibo"), TENCENT("com.tencent.WBlog");

    final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
