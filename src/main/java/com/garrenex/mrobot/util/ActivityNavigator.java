/*
 * Static shortcuts that build an explicit Intent for an activity class and start it. The Intent
 * may carry a Bundle of extras, may be started from a context that is not an Activity, or may be
 * started from a fragment that waits for a result.
 */
package com.garrenex.mrobot.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 页面跳转
 */
public class ActivityNavigator {

    private ActivityNavigator() {
    }

    /**
     * 打开页面
     */
    public static void startActivity(Context context, Class<? extends Activity> activityClass) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a context that is not an
        // Activity, and this method does not add it, so pass an Activity here or use
        // startContextActivity.
        context.startActivity(new Intent(context, activityClass));
    }

    /**
     * 打开页面，bundle作为intent的extras
     */
    public static void startActivityWithBundle(Context context, Class<? extends Activity> activityClass, Bundle bundle) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 从任意Context打开页面：不是Activity时在新任务中打开
     */
    public static void startContextActivity(Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            // An Activity starts the page in its own task, while application or service contexts
            // have no task, so the flag is added only for them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 由fragment打开页面并等待结果，结果回到fragment的onActivityResult
     */
    public static void startFragmentForResultWithIntent(Intent intent, Fragment fragment, int requestCode) {
        // The fragment starts the activity itself rather than its host activity, which is why the
        // result is delivered to the fragment's own onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }
}
