/*
 * Stand-in for Walle's channel reader, called by its obfuscated name com.meituan.android.walle.h.
 * Walle's reader is not served by any package registry here, so this class reads the channel
 * itself through the first commit's f: the channel block of the installed APK's Signing Block
 * holds UTF-8 JSON such as {"channel":"m1"}. An APK without that block (as under a test host)
 * gives null.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

public final class h {

    /** Id of the channel block in the APK Signing Block. */
    static final int CHANNEL_BLOCK_ID = 0x71777777;

    private h() {
    }

    /**
     * The channel of the installed APK, or null when it has none.
     */
    public static String a(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        File apk = new File(info.sourceDir);
        if (!apk.isFile()) {
            return null;
        }
        byte[] payload;
        try {
            payload = f.a(apk, CHANNEL_BLOCK_ID);
        } catch (IllegalArgumentException e) {
            // f refuses a zip file that ends with a comment; such a file has no channel block.
            return null;
        }
        if (payload == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            return json.has("channel") ? json.getString("channel") : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
