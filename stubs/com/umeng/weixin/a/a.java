/*
 * Stand-in for the Umeng WeChat callback activity, which the app extends by its obfuscated name
 * com.umeng.weixin.a.a (WXEntryActivity). No package registry serves the Umeng SDK, so this plain
 * activity takes its place. No WeChat app answers here, so it closes as soon as it opens.
 */
package com.umeng.weixin.a;

import android.app.Activity;
import android.os.Bundle;

public class a extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
