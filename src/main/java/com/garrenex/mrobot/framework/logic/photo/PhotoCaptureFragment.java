package com.garrenex.mrobot.framework.logic.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.util.ActivityNavigator;
import com.garrenex.mrobot.util.AppUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * A headless retained fragment that launches a camera or gallery intent and receives its result.
 * It may send the image through a UCrop crop screen, then reports a file path or a cancellation to
 * the stored callback. launch stores the crop size, mode and callback before starting the intent.
 * onActivityResult routes by request code, and deliverResult either starts the crop or resolves
 * the path directly. setRetainInstance keeps these fields across configuration changes while the
 * other activity is open.
 */
public class PhotoCaptureFragment extends Fragment {
    public static final int REQUEST_CAPTURE = 1;
    public static final int REQUEST_PICK = 2;
    /**
     * 裁剪图片参数
     */
    int outputWidth, outputHeight;
    int mode; //1 capture,2 pick
    PhotoCaptureHelper.PhotoCaptureCallback callback;
    /**
     * For a capture this is the output URI given to the camera; for a pick it is the URI the
     * gallery returns. Either way it is the crop source.
     */
    Uri imageUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    void launchCapture(Intent intent, int outputWidth, int outputHeight, PhotoCaptureHelper.PhotoCaptureCallback callback) {
        // The camera writes to the EXTRA_OUTPUT URI and returns no image URI of its own, so that
        // URI is saved before launching.
        imageUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        launch(intent, REQUEST_CAPTURE, outputWidth, outputHeight, callback);
    }

    void launchPick(Intent intent, int outputWidth, int outputHeight, PhotoCaptureHelper.PhotoCaptureCallback callback) {
        launch(intent, REQUEST_PICK, outputWidth, outputHeight, callback);
    }

    void launch(Intent intent, int mode, int outputWidth, int outputHeight, PhotoCaptureHelper.PhotoCaptureCallback callback) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.callback = callback;
        this.mode = mode;
        // mode doubles as the request code, which is how onActivityResult tells a capture result
        // from a pick result.
        ActivityNavigator.startFragmentForResultWithIntent(intent, this, mode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    deliverResult();
                } else {
                    // Any result other than RESULT_OK, including the user backing out, is reported
                    // as cancelled.
                    callback.onCancelled();
                }
                break;
            case REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image's URI comes back as the result intent's data.
                    imageUri = data.getData();
                    deliverResult();
                } else {
                    callback.onCancelled();
                }
                break;
            // Reached only after crop has started UCrop with this fragment as the result target.
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    String imagePath = AppUtils.getPathFromUri(getActivity(), resultUri);
                    callback.onSuccess(imagePath);
                } else {
                    callback.onCancelled();
                }
                break;
            default:
                break;
        }
    }

    void deliverResult() {
        // Cropping needs both sizes; if either is 0, as when setOutputSize was never called, the
        // path is returned uncropped.
        if (outputWidth != 0 && outputHeight != 0) {
            crop(imageUri, outputWidth, outputHeight);
            return;
        }
        String imagePath = AppUtils.getPathFromUri(getActivity(), imageUri);
        callback.onSuccess(imagePath);
    }

    public void crop(Uri oldUri, int width, int height) {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setShowCropGrid(false);
        options.setStatusBarColor(getResources().getColor(R.color.c_12181e));
        options.setToolbarColor(getResources().getColor(R.color.c_12181e));
        Uri newUri;
        // A camera photo is cropped in place over its own file; a picked image goes to a fixed
        // head.png in the temp cache dir, so each crop overwrites the previous one.
        if (mode == REQUEST_CAPTURE) {
            newUri = oldUri;
        } else {
            File fileDir = AppUtils.getDiskCacheDir(getActivity(), "temp");
            newUri = Uri.fromFile(new File(fileDir, "head.png"));
        }
        // Aspect ratio and maximum size both come from width and height: 300 by 200 gives a 1.5
        // ratio and a result of at most 300 by 200 pixels.
        UCrop.of(oldUri, newUri)
                .withAspectRatio(Float.valueOf(width), Float.valueOf(height))
                .withMaxResultSize(width, height)
                .withOptions(options)
                .start(getActivity(), this);
    }
}
