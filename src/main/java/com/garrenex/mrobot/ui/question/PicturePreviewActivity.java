/*
 * Shows one picture full screen in a zoomable PhotoView and closes on a tap. launch passes the
 * picture's path and a source code. A code of 0 loads the path as a local URI, 1 downloads it
 * through Volley into a disk-backed cache, and any other value leaves the view empty.
 */
package com.garrenex.mrobot.ui.question;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.util.AppUtils;

import libcore.io.BitmapCache;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览
 */
public class PicturePreviewActivity extends BaseActivity {
    @ViewId(value = R.id.photo_view)
    PhotoView photoView;
    String path;
    int from;
    /**
     * Static, so one queue built from the application context serves every instance; it is created
     * when the class is first loaded.
     */
    static RequestQueue requestQueue = Volley.newRequestQueue(AppDroid.getInstance().getApplicationContext());


    public static void launch(Context context, int from, String path) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        path = getIntent().getStringExtra("path");
        from = getIntent().getIntExtra("from", 0);
        switch (from){
            case 0:
                photoView.setImageURI(Uri.parse(path));
                break;
            case 1:
                //使用自定义imageloader加载网络图片
                ImageLoader.ImageListener activityImageListener = ImageLoader.getImageListener(photoView, 0, 0);
                // A new ImageLoader is built for each screen, but it shares the static queue and a
                // BitmapCache on the "download" cache directory.
                ImageLoader imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstance(getApplicationContext(), AppUtils.getDiskCacheDir(this, "download").getAbsolutePath()));
                imageLoader.get(path, activityImageListener);
                break;

        }

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v2) {
                finish();
                // Must follow finish so the zoom pair replaces the closing animation.
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });
    }
}
