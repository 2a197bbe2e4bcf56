/*
 * Shows short toast messages from any Context.
 */
package com.garrenex.mrobot.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    /**
     * 显示toast
     *
     * @param context 当前上下文
     * @param toast   toast内容 如果toast为空，则不显示
     */
    public static void showToast(Context context, String toast) {
        // TextUtils.isEmpty is true for both null and "", so neither shows a toast, while a string
        // of spaces still does.
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(context.getApplicationContext(),
                    toast, Toast.LENGTH_SHORT).show();
        }
    }
}
