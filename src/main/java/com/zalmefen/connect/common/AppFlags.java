package com.zalmefen.connect.common;

/**
 * Build-time switches. Debug and test switches are off in this build; only the server prefix
 * override (the "prefix", "prefix_analytics", "prefix_redemption", "prefix_careem" and "prefix_reviews"
 * settings read by ApiUrls, "prefix_gamification" read by com.app.net.ApiUrls)
 * is on.
 */
public final class AppFlags {
    public static Boolean DEBUG = false;
    public static Boolean debugEnabled = false;
    public static Boolean flag = false;
    public static Boolean isDebug = false;
    public static Boolean enabled = false;
    public static Boolean isDebugMode = false;
    public static Boolean IS_DEBUG = false;
    public static Boolean allowUrlPrefixOverride = true;
    public static Boolean hermesSyncDone = false;
    public static Boolean ALLOW_UAT_MESSENGER = false;
    public static Boolean DISABLE_WECHAT_PAY = false;
    public static Boolean pushNotificationEnabled = false;
}
