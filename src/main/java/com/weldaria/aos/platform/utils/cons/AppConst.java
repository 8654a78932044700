/*
 * Holds shared string constants: keys for passing values in Bundles, a SharedPreferences key, a
 * broadcast action and relative resource directory paths, all as static final fields of a final
 * class.
 */
package com.weldaria.aos.platform.utils.cons;

/**
 * 系统常数定义.<br/>
 * 此类的作用包括：<br/>
 * 1、定义项目通用常数<br/>
 * 2、管理Intent的Action<br/>
 * 3、管理本地Key<br/>
 * 4、管理资源目录<br/>
 */
public final class AppConst {

    /**
     * 通用常数区<br/>
     */
    public static final String BUNDLE_KEY_CONTENT = "bundle_key_content";
    public static final String BUNDLE_KEY_ID = "bundle_key_id";
    public static final String BUNDLE_KEY_NAME = "bundle_key_name";
    public static final String BUNDLE_KEY_URL = "bundle_key_url";
    public static final String BUNDLE_KEY_SOURCE = "bundle_key_source";
    public static final String BUNDLE_KEY_URI= "bundle_key_uri";
    public static final String BUNDLE_KEY_DATA = "bundle_key_data";

    /**
     * SharePreferences中的 KEY<br/>
     * KEY的前缀必须是"com.weldaria.aos.platform.localKey."<br/>
     */
    // 是否是第一次运行
    public static final String LOCAL_KEY_FIRST_RUN = "com.weldaria.aos.platform.localKey.firstRun";
    /**
     * 广播Action常数区<br/>
     */
    public static final String ACTION_FINISH_SELF = "com.weldaria.platform.aos.action.finishSelf";

    /**
     * 资源获取路径区<br/>
     */
    public static final String DIR_IMAGE = "files/images/";
    /**
     * Both directory paths are relative and end with a slash, so a file name can be appended
     * directly, e.g. DIR_IMAGE plus a name gives files/images/ followed by that name.
     */
    public static final String DIR_TEMP = "files/temp/";
}
