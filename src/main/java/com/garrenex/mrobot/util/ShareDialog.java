/*
 * Shows a dialog of share targets and, on a tap, captures a given view as a JPEG and shares it
 * with a fixed link through the share SDK. show() must run first: it stores the activity and
 * content view, inflates the layout, binds the close icon and four share rows, and sizes the
 * window. onClick maps each row to a SHARE_MEDIA platform, createShareImage writes the snapshot
 * file, share2 assembles the media and doShare sends it, with shareListener reporting the outcome
 * as an on-screen message.
 */
package com.garrenex.mrobot.util;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrenex.mrobot.framework.logic.permission.PermissionHelper;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.f;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareDialog implements View.OnClickListener {
    /**
     * The view snapshotted into the shared image; it is captured again on every share click, so it
     * reflects what is on screen at that moment.
     */
    private View contentView;
    private String shareUrl = "http://www.share-site.example/download/index.html";
    private LinearLayout shareQQLayout;
    private LinearLayout shareWXLayout;
    private LinearLayout shareWXFriendsLayout;
    private LinearLayout shareQZoneLayout;
    private ImageView closeImage;
    private Dialog dialog;
    /**
     * Set by show(); the listener, the image file path and share2 all read it, so no click can be
     * handled before show() has run.
     */
    BaseActivity activity;

    /**
     * Each outcome is posted to the UI thread with runOnUiThread before showMessage is called, and
     * the message is the platform's name followed by a success, failure or cancel note.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(final SHARE_MEDIA share_media) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showMessage(String.valueOf(share_media) + " 分享成功啦");
                }
            });
        }

        @Override
        public void onError(final SHARE_MEDIA share_media, final Throwable throwable) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showMessage(String.valueOf(share_media) + " 分享失败啦");
                    throwable.printStackTrace();
                }
            });
        }

        @Override
        public void onCancel(final SHARE_MEDIA share_media) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showMessage(String.valueOf(share_media) + " 分享取消了");
                }
            });
        }
    };

    /**
     * Returns this so a caller can keep the instance.
     */
    public ShareDialog show(LayoutInflater inflater, BaseActivity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
        View dialogView = inflater.inflate(R.layout.commumshare_layout, null, false);
        bindViews(dialogView);
        setListeners();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Set Transparent
        // Set the width as a percentage
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        WindowManager windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int screeWidth = windowManager.getDefaultDisplay().getWidth();
        // Width is 80% of the display width, truncated to an int; on a display 1080 pixels wide
        // the dialog is 864 pixels wide.
        params.width = (int) (screeWidth * 0.8f);
        dialog.getWindow().setAttributes(params);
        dialog.show();
        return this;
    }

    /**
     * The ids looked up here are the same ones onClick switches on, so a layout change must keep
     * them in step.
     */
    private void bindViews(View parentView) {
        closeImage = (ImageView) parentView.findViewById(R.id.img_close);
        shareQQLayout = (LinearLayout) parentView.findViewById(R.id.llayout_shareQQ);
        shareWXLayout = (LinearLayout) parentView.findViewById(R.id.llayout_shareWX);
        shareWXFriendsLayout = (LinearLayout) parentView.findViewById(R.id.llayout_shareWXFriends);
        shareQZoneLayout = (LinearLayout) parentView.findViewById(R.id.llayout_shareQZone);
    }

    private void setListeners() {
        shareQQLayout.setOnClickListener(this);
        shareWXLayout.setOnClickListener(this);
        shareWXFriendsLayout.setOnClickListener(this);
        shareQZoneLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon only dismisses; a share row builds a fresh image and shares it but leaves
        // the dialog open.
        switch (v.getId()) {
            case R.id.img_close:
                dialog.dismiss();
                break;
            case R.id.llayout_shareQQ:
                share2(SHARE_MEDIA.QQ, shareUrl, createShareImage(contentView));
                break;
            case R.id.llayout_shareQZone:
                share2(SHARE_MEDIA.QZONE, shareUrl, createShareImage(contentView));
                break;
            case R.id.llayout_shareWX:
                share2(SHARE_MEDIA.WEIXIN, shareUrl, createShareImage(contentView));
                break;
            case R.id.llayout_shareWXFriends:
                share2(SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, createShareImage(contentView));
                break;
            default:
                break;
        }
    }

    /**
     * 把 v 的绘图缓存保存成 JPEG 图片，并返回文件
     */
    private File createShareImage(View v) {

        // The drawing cache has to be enabled and built before getDrawingCache returns the
        // rendered view; the bitmap is taken from it before the cache is turned off again.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        // A single fixed file name is used, so each share replaces the previous image; any
        // existing file is deleted and missing parent directories are created first.
        File saveFile = new File(AppUtils.getDiskCacheDir(activity.getApplicationContext(), "temp"), "share_img.jpg");
        if (saveFile.exists()) {
            saveFile.delete();
        }
        saveFile.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(saveFile)) {
            // JPEG at quality 70. If opening or writing fails, the exception is only printed and
            // the same File is still returned, whatever it now holds.
            boolean flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            if (flag) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saveFile;
    }

    /**
     * Assembles the share content from the url, the title and content string resources and the
     * image file, then shares right away or, for QQ, only after a permission request.
     */
    void share2(final SHARE_MEDIA media, String url, File file) {

        UMImage medianImage = new UMImage(this.activity, file);

        final f webMedia = new f(url);
        webMedia.b(activity.getResources().getString(R.string.um_share_title));
        webMedia.a(activity.getResources().getString(R.string.um_share_content));
        webMedia.a(medianImage);


        // Only QQ waits for external storage read and write permission; if it is denied, nothing
        // is shared and no message appears.
        if (media == SHARE_MEDIA.QQ) {
            // QQ 分享前先申请 SD 卡读写权限
            PermissionHelper permissionHelper = new PermissionHelper(this.activity);
            permissionHelper.requestPermissions("访问SD卡",
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            doShare(media, webMedia);
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
        } else {
            doShare(media, webMedia);
        }
    }

    /**
     * The result of this share reaches the user only through shareListener, which is set as the
     * callback here.
     */
    void doShare(SHARE_MEDIA media, f webMedia) {
        new ShareAction(activity).setPlatform(media)
                .withMedia(webMedia)
                .setCallback(shareListener).share();
    }

}
