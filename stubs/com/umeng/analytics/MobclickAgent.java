/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). No package registry
 * serves it, so this plain class takes its place. It keeps the names the app calls, including the
 * obfuscated ones (the static a(a) that starts the agent and the nested configuration class a),
 * and records nothing: analytics have no visible effect in the app.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static a config;

    private MobclickAgent() {
    }

    /**
     * Starts the agent with its configuration. The stand-in only keeps it.
     */
    public static void a(a configuration) {
        config = configuration;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    /**
     * Agent configuration: application context, app key and channel.
     */
    public static class a {

        final Context context;
        final String appKey;
        final String channel;

        public a(Context context, String appKey, String channel) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
        }
    }
}
