/*
 * Builds a camera or gallery intent from its settings and hands it to a PhotoCaptureFragment,
 * which receives the result and delivers a path to the callback. The setters are meant to be
 * called before capture. setOutput selects the camera, and setOutputSize turns on cropping. The
 * fragment is found or added in the constructor, so it exists before any launch.
 */
package com.garrenex.mrobot.framework.logic.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.garrenex.mrobot.util.AppUtils;

import java.io.File;

/**
 * 使用系统自带的相机或者图库获取图片
 */
public class PhotoCaptureHelper {
    private static final String FRAGMENT_TAG = "CapturePhotoHelper";

    PhotoCaptureFragment fragment;
    /**
     * 拍照后图片保存的目录
     */
    File outputDir;
    /**
     * FileProvider
     */
    String authority;
    /**
     * 裁剪图片参数
     */
    int outputWidth, outputHeight;

    public PhotoCaptureHelper(@NonNull FragmentActivity activity) {
        this.fragment = findOrCreateFragment(activity);
    }

    /**
     * 查找或创建用于接收结果的 Fragment
     *
     * @param activity 宿主
     */
    PhotoCaptureFragment findOrCreateFragment(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Reusing a fragment found by tag means one fragment per activity, shared by every helper,
        // and it keeps the callback and sizes of the last launch.
        PhotoCaptureFragment fragment = (PhotoCaptureFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PhotoCaptureFragment();
            fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            // Executes the add at once so the fragment is attached before it starts an activity
            // for result.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * 拍照后图片保存的目录，未设置时从图库选取
     *
     * @param outputDir 拍照后图片保存的目录
     * @param authority FileProvider
     */
    public PhotoCaptureHelper setOutput(@NonNull File outputDir, String authority) {
        this.outputDir = outputDir;
        this.authority = authority;
        return this;
    }

    /**
     * 不做任何设置
     */
    public PhotoCaptureHelper withDefaults() {
        return this;
    }

    /**
     * 裁剪图片参数
     */
    public PhotoCaptureHelper setOutputSize(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        return this;
    }

    /**
     * @param callback 回调
     */
    public void capture(PhotoCaptureCallback callback) {
        // A set output directory selects the camera; without one, capture opens the gallery.
        if (outputDir != null) {
            // The file name is the current time in milliseconds, so each capture gets a new file
            // unless two start within the same millisecond.
            File imgFile = new File(outputDir, System.currentTimeMillis() + ".jpg");
            Uri imgUri = AppUtils.getFileUri(authority, imgFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定需要存储的路径，依据此来取得bitmap
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N on, the camera app is granted read and write access to the output
                // URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            fragment.launchCapture(intent, outputWidth, outputHeight, callback);
        } else {
            Intent intent;
            // Before KitKat a GET_CONTENT request limited to images is used; from KitKat on, the
            // intent picks from the external images store.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            fragment.launchPick(intent, outputWidth, outputHeight, callback);
        }
    }

    public interface PhotoCaptureCallback {
        /**
         * @param path 图片路径
         */
        void onSuccess(String path);

        void onCancelled();
    }


}
