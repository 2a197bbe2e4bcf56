/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig. No package registry
 * serves the Umeng SDK, so this plain class takes its place: it keeps the WeChat and QQ keys the
 * app sets and nothing reads them.
 */
package com.umeng.socialize;

public class PlatformConfig {

    static String weixinId;
    static String weixinSecret;
    static String qqZoneId;
    static String qqZoneKey;

    private PlatformConfig() {
    }

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }
}
