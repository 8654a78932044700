// Stand-in for Umeng social SDK's SocializeEntity: the content being shared.
package com.umeng.socialize.bean;

public class SocializeEntity {
    private String shareContent;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
}
