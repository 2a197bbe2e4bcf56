/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI. No package registry serves
 * the Umeng SDK, so this plain class takes its place. ShareAction calls back by itself here, so
 * the activity results passed on to it and release() have nothing to do.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
