/*
 * Routes runtime permission requests through a headless PermissionsFragment attached to the
 * activity under a fixed tag, so that fragment can receive the system result and call back
 * onGranted or onDenied. The constructor reuses an existing fragment with that tag before creating
 * one, so several helpers on one activity share a fragment.
 */
package com.garrenex.mrobot.framework.logic.permission;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 辅助申请运行时权限的工具
 */
public class PermissionHelper {
    private static final String FRAGMENT_TAG = "PermissionsFragment";

    PermissionsFragment fragment;

    public PermissionHelper(@NonNull FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Looking up by tag first keeps one such fragment per activity fragment manager.
        fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached before requestPermissions is used;
            // commitAllowingStateLoss lets the add go through even after the activity's state was
            // saved.
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * 申请权限
     *
     * @param permissions 要申请的权限
     * @param callback    结果回调
     */
    public void requestPermissions(@NonNull String[] permissions, @NonNull PermissionCallback callback) {
        this.requestPermissions(null, permissions, callback);
    }

    /**
     * 申请权限
     *
     * @param statement   权限申请说明
     * @param permissions 要申请的权限
     * @param callback    结果回调
     */
    public void requestPermissions(@Nullable String statement, @NonNull String[] permissions, @NonNull PermissionCallback callback) {
        fragment.requestPermissions(statement, permissions, callback);
    }

    /**
     * Result callback
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
