// Stand-in for Umeng social SDK's SocializeConfig: which platforms the share panel leaves out.
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {
    private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

    public void removePlatform(SHARE_MEDIA... platforms) {
        removed.addAll(Arrays.asList(platforms));
    }

    public Set<SHARE_MEDIA> getRemovedPlatforms() {
        return removed;
    }
}
