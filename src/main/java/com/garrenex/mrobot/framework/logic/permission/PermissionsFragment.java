/*
 * Headless fragment that checks each requested permission and returns at once when all are
 * granted. Otherwise it asks the system for just the missing ones under one request code,
 * optionally after a non-cancellable explanation dialog. The callback is held only between the
 * request and onRequestPermissionsResult, and is cleared before dispatch so each request reports
 * once. getActivity is used directly, so the fragment must be attached before requestPermissions
 * is called.
 */
package com.garrenex.mrobot.framework.logic.permission;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的权限申请Fragment，由 {@link PermissionHelper} 添加到页面上
 */
public class PermissionsFragment extends Fragment {
    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 42;

    /**
     * Non-null only while a request is waiting for its result.
     */
    private PermissionHelper.PermissionCallback callback;

    public PermissionsFragment() {
    }

    /**
     * 申请尚未授予的权限；全部已授予时直接回调 onGranted。有说明时先显示说明再申请
     */
    public void requestPermissions(@Nullable String statement, @NonNull String[] permissions,
                                   @NonNull PermissionHelper.PermissionCallback callback) {
        final List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // Stored only when a system request will really follow, so the all-granted path leaves no
        // pending callback.
        this.callback = callback;
        if (statement == null) {
            requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        } else {
            // Not cancellable, so the dialog can close only through OK, which always goes on to
            // the request; otherwise the stored callback could wait forever.
            new AlertDialog.Builder(getActivity()).setMessage(statement).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
                        }
                    }).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // The field is cleared before calling out, so a callback that starts a new request can
        // store its own callback without having it wiped.
        PermissionHelper.PermissionCallback pending = callback;
        callback = null;
        // Android delivers empty arrays when the request is interrupted, and this is reported as a
        // denial.
        if (grantResults.length == 0) {
            pending.onDenied();
            return;
        }
        // All or nothing: for example, results of [GRANTED, DENIED] call onDenied once and never
        // onGranted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                pending.onDenied();
                return;
            }
        }
        pending.onGranted();
    }
}
