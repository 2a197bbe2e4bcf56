/*
 * Wraps a caller-supplied layout in a frame that also holds a draggable floating button, and opens
 * a menu dialog from that button for toggling music, logging out, reporting an error with a
 * screenshot, or closing the menu. While dragging, each position change is written to SqlitePrefs
 * under fixed keys, and every layout pass reads it back. On release the button slides to an edge.
 * When a slide starts, or a layout is detached, the shared ChangeNotifier tells every registered
 * FloatingView to re-read the saved position. Error reports copy the content to a bitmap, shrink
 * it toward the button, then upload it as Base64 on a single background thread.
 */
package com.garrenex.mrobot.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.media.MediaService;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.DialogBuilder;
import com.garrenex.mrobot.util.FileUtils;
import com.garrenex.mrobot.util.SqlitePrefs;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 带可拖拽悬浮按钮的视图
 */
public class FloatingView implements Observer {
    /**
     * Shared singleton Observable, so every FloatingView that registers here is told when any of
     * them moves or goes away.
     */
    ChangeNotifier notifier = ChangeNotifier.getInstance();
    /**
     * Device details sent with each error report from uploadBitmap.
     */
    final String osVersion = Build.VERSION.RELEASE;
    final String product = Build.PRODUCT;
    final String manufacturer = Build.MANUFACTURER;
    /**
     * A single thread runs uploads one at a time, in the order they were queued.
     * onDetachedFromWindow shuts it down and onAttachedToWindow replaces it if it was shut down.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    FloatingLayout floatingLayout;

    /**
     * Child order matters: the content is child 0, which the error screenshot reads with
     * getChildAt(0). The dragged view is added after it, so it is drawn above the content. The
     * dragged view is sized to 45 by 40 dp.
     */
    public FloatingView(Context context, @LayoutRes int layoutId) {
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        View draggedView = LayoutInflater.from(context).inflate(R.layout.layout_floating_dragged, null);
        floatingLayout = new FloatingLayout(context);
        floatingLayout.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        floatingLayout.addView(draggedView,
                new FrameLayout.LayoutParams(
                        AppUtils.dpToPx(context, 45.0F), AppUtils.dpToPx(context, 40.0F)));
        // Registration lets update() reposition this view when another instance moves its button.
        // The registration is removed only in onDetachedFromWindow.
        notifier.addObserver(this);
    }

    public View getView() {
        return floatingLayout;
    }

    /**
     * Called through ChangeNotifier.notifyChanged, including on the view that sent the notice. It
     * re-reads the shared saved position.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (floatingLayout != null)
            floatingLayout.restorePosition();
    }

    /**
     * The frame lets the user drag only the floating button, through ViewDragHelper, and places
     * that button from the saved preferences on each layout pass.
     */
    public class FloatingLayout extends android.widget.FrameLayout {
        public static final String KEY_FLOATING_X = "KEY_FLOATING_X";
        public static final String KEY_FLOATING_Y = "KEY_FLOATING_Y";
        public static final String KEY_ORIENTATION = "KEY_ORIENTATION";

        /**
         * Created in init() and released in onDetachedFromWindow.
         */
        ProfileApi uploader;

        SqlitePrefs prefs = new SqlitePrefs();
        ViewDragHelper dragHelper;
        Button floatingButton;

        public FloatingLayout(Context context) {
            super(context);
            init();
        }

        public FloatingLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public FloatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        /**
         * The button's position is restored after the normal layout, so it overrides wherever
         * FrameLayout would put it. This runs on every layout pass.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            restorePosition();
        }

        void init() {
            uploader = new ProfileApi(getContext());
            // Sensitivity 1.0f is ViewDragHelper's normal touch-slop sensitivity.
            dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {

                // Only the floating button can be dragged. Touches on the content are left alone.
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    return child == floatingButton;
                }

                @Override
                public int clampViewPositionVertical(View child, int top, int dy) {
                    if (top > getHeight() - child.getMeasuredHeight()) {
                        top = getHeight() - child.getMeasuredHeight();
                    } else if (top < 0) {
                        top = 0;
                    }
                    return top;
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    if (left > getWidth() - child.getMeasuredWidth()) {
                        left = getWidth() - child.getMeasuredWidth();
                    } else if (left < 0) {
                        left = 0;
                    }
                    return left;
                }

                @Override
                public int getViewVerticalDragRange(View child) {
                    return getMeasuredHeight() - child.getMeasuredHeight();
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    return getMeasuredWidth() - child.getMeasuredWidth();
                }

                @Override
                public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                    super.onViewPositionChanged(changedView, left, top, dx, dy);
                    savePosition();
                }

                @Override
                public void onViewDragStateChanged(int state) {
                    // The settle starts just after release. At that point the preferences still
                    // hold the release position, so other instances jump there and are corrected
                    // by later notices.
                    super.onViewDragStateChanged(state);
                    // 进入自动吸附阶段, 通知所有悬浮视图刷新位置
                    if (state == ViewDragHelper.STATE_SETTLING) {
                        notifier.notifyChanged();
                    }
                }

                /**
                 * 当松开手指时调用, 用户松开后自动吸附到左侧/右侧/上方/下方
                 */
                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel) {
                    // The top and bottom snap bands are three button-heights deep. finalLeft
                    // starts at 0, so any left-half case that is not near the top or bottom falls
                    // through to the left edge.
                    final int paddingEdge = 3;
                    float finalLeft = 0;
                    if (releasedChild == floatingButton) {
                        // Worked example with a 1080x1920 frame and a 135x120 button. The left
                        // half means x < 472.5. Near the top means y < 360, and near the bottom
                        // means y > 1560. Left, x=300, y=200 goes to the top at (300,0). Left,
                        // x=300, y=900 goes to the left edge at (0,900). Left, x=30 always keeps y
                        // and goes to the left edge. Right, x=920 is past 900, so it goes to the
                        // right edge at (945,y). Right, x=700, y=900 also goes to the right edge.
                        float currentLeft = floatingButton.getX();
                        float finalTop = floatingButton.getY();

                        // 左半边
                        if (currentLeft < getMeasuredWidth() / 2f - releasedChild.getMeasuredWidth() / 2f) {
                            // 未靠近左边缘时, 靠近上方/下方则吸附到上方/下方, 否则吸附到左侧
                            if (!(currentLeft < releasedChild.getMeasuredWidth() / 3f)) {
                                // These top and bottom checks run only when the button is not
                                // already within a third of its width of the left edge.
                                if (finalTop < releasedChild.getMeasuredHeight() * paddingEdge) {
                                    finalTop = 0;
                                    finalLeft = currentLeft;
                                } else if (finalTop > getMeasuredHeight() - releasedChild.getMeasuredHeight() * paddingEdge) {
                                    finalTop = getMeasuredHeight() - releasedChild.getMeasuredHeight();
                                    finalLeft = currentLeft;
                                }
                            }
                        }
                        // 右半边且靠近右边缘, 吸附到右侧
                        else if (currentLeft > getMeasuredWidth() - releasedChild.getMeasuredWidth() / 3f - releasedChild.getMeasuredWidth()) {
                            // Near the right edge the button snaps horizontally and keeps its
                            // current top.
                            finalLeft = getMeasuredWidth() - releasedChild.getMeasuredWidth();
                        }
                        // 吸附到上方
                        else if (finalTop < releasedChild.getMeasuredHeight() * paddingEdge) {
                            finalTop = 0;
                            finalLeft = currentLeft;
                        }
                        // 吸附到下方
                        else if (finalTop > getMeasuredHeight() - releasedChild.getMeasuredHeight() * paddingEdge) {
                            finalTop = getMeasuredHeight() - releasedChild.getMeasuredHeight();
                            finalLeft = currentLeft;
                        } else {
                            // A button in the right half, away from the right edge and from the
                            // top and bottom bands, goes to the right edge.
                            finalLeft = getMeasuredWidth() - releasedChild.getMeasuredWidth();
                        }
                        // smoothSlideViewTo only starts the slide. computeScroll advances it each
                        // frame, and invalidate() starts that frame loop.
                        dragHelper.smoothSlideViewTo(releasedChild, (int) finalLeft, (int) finalTop);
                        invalidate();
                    }
                }
            });
        }

        /**
         * Saves the position so it survives the next attach. It then removes this view from the
         * notifier and notifies the rest so they re-read the position.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            savePosition();
            if (notifier != null) {
                notifier.deleteObserver(FloatingView.this);
                notifier.notifyChanged();
            }
            if (uploader != null) {
                uploader.release(getContext());
            }
            // shutdown() stops new uploads but still runs any that are already queued.
            executor.shutdown();
        }

        /**
         * Stores the button's top-left corner and the orientation worked out from the frame's own
         * size. A square frame is recorded as landscape. The button must already be found, so this
         * is only safe after onAttachedToWindow.
         */
        void savePosition() {
            float floatingX = floatingButton.getX();
            float floatingY = floatingButton.getY();
            prefs.putFloat(KEY_FLOATING_X, floatingX);
            prefs.putFloat(KEY_FLOATING_Y, floatingY);
            prefs.putInt(KEY_ORIENTATION,
                    getMeasuredWidth() < getMeasuredHeight() ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Allows the same layout to be detached and attached again, because the detach shut
            // the old executor down.
            if (executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
            // The button is looked up by id only here, so restorePosition does nothing before the
            // first attach.
            floatingButton = (Button) findViewById(R.id.floatingBtn);
            floatingButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu();
                }
            });
        }

        /**
         * Hides the button while the menu is showing. The dismiss listener shows it again.
         */
        public void showMenu() {
            floatingButton.setVisibility(GONE);
            Window root = new DialogBuilder(getContext()).setLayout(R.layout.layout_floating_menu).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    floatingButton.setVisibility(VISIBLE);
                }
            })
                    .setWidthRatio(0.5f)
                    .addClickListener(R.id.ll_music, new DialogBuilder.ViewClickListener() {
                        @Override
                        public void onViewClick(Window window, Dialog dialog) {
                            TextView tvMusic = (TextView) window.findViewById(R.id.tv_music);
                            ImageView ivMusic = (ImageView) window.findViewById(R.id.iv_music);
                            toggleMusic(tvMusic, ivMusic);
                        }
                    })
                    .addClickListener(R.id.ll_logout, new DialogBuilder.ViewClickListener() {
                        @Override
                        public void onViewClick(Window window, Dialog dialog) {
                            AppUtils.showLogoutDialog((Activity) getContext(), true);
                        }
                    })
                    .addClickListener(R.id.ll_error, new DialogBuilder.ViewClickListener() {
                        @Override
                        public void onViewClick(Window window, Dialog dialog) {
                            dialog.dismiss();
                            // The menu is dismissed first, then a separate input dialog collects a
                            // description. Confirming that dialog starts the screenshot.
                            new DialogBuilder(getContext()).setLayout(R.layout.dialog_input_error).setWidthRatio(0.8f)
                                    .addClickListener(R.id.btn_ok, new DialogBuilder.ViewClickListener() {
                                        @Override
                                        public void onViewClick(Window window, Dialog dialog) {
                                            dialog.dismiss();
                                            EditText editText = (EditText) window.findViewById(R.id.et_content);
                                            // Child 0 is still the content, because the overlay is
                                            // always inserted at index 1. The bitmap matches the
                                            // content's measured size, so a content with zero size
                                            // cannot be captured.
                                            View content = getChildAt(0);
                                            Bitmap bitmap = Bitmap.createBitmap(content.getMeasuredWidth(), content.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(bitmap);
                                            content.draw(canvas);
                                            View viewBitmapOverlay = showBitmapOverlay(bitmap);
                                            // 播放动画并上传截图
                                            animateAndUpload(viewBitmapOverlay, bitmap, editText.getText().toString().trim());
                                        }
                                    })
                                    .addClickListener(R.id.btn_cancel, new DialogBuilder.ViewClickListener() {
                                        @Override
                                        public void onViewClick(Window window, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    })
                    .addClickListener(R.id.ll_close, new DialogBuilder.ViewClickListener() {
                        @Override
                        public void onViewClick(Window window, Dialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .createDialog().show();
            // The music row is set from the stored flag, which counts as on when unset. This call
            // also posts the music-toggled event each time the menu opens.
            TextView tvMusic = (TextView) root.findViewById(R.id.tv_music);
            ImageView ivMusic = (ImageView) root.findViewById(R.id.iv_music);
            updateMusicViews(tvMusic, ivMusic, prefs.getBoolean("musicOpened", true));
        }

        /**
         * Reuses the overlay marked with the tag ANIMATION_VIEW if one exists. Otherwise it
         * inserts one at index 1, above the content and below the button, and then shows the
         * screenshot in it.
         */
        View showBitmapOverlay(Bitmap bitmap) {
            View viewBitmapOverlay = findViewWithTag("ANIMATION_VIEW");
            if (viewBitmapOverlay == null) {
                viewBitmapOverlay = new View(getContext());
                viewBitmapOverlay.setTag("ANIMATION_VIEW");
                addView(viewBitmapOverlay, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                viewBitmapOverlay.setVisibility(View.VISIBLE);
            }
            viewBitmapOverlay.setBackgroundDrawable(new BitmapDrawable(bitmap));
            return viewBitmapOverlay;
        }

        /**
         * Over 500 ms the screenshot fades to transparent and shrinks toward its top-left corner
         * while moving to the button's position, so it appears to fly into the button.
         */
        void animateAndUpload(final View viewBitmapOverlay, final Bitmap bitmap, final String errors) {
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(500);
            animationSet.setInterpolator(new AccelerateInterpolator());
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The overlay releases and hides the screenshot before the background thread
                    // recycles the bitmap, so the view is no longer drawing a recycled bitmap.
                    viewBitmapOverlay.setBackgroundDrawable(null);
                    viewBitmapOverlay.setVisibility(View.GONE);
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            uploadBitmap(bitmap, errors);
                            // The bitmap is recycled only after uploadBitmap has compressed it,
                            // because compressing needs the pixels.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The movement runs from the overlay's own origin to the button's current top-left,
            // taken when the animation is built.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, floatingButton.getX(),
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, floatingButton.getY()
            );
            // Scales from full size to zero around the default pivot, the overlay's top-left
            // corner.
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1, 0, 1, 0);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(translateAnimation);
            viewBitmapOverlay.startAnimation(animationSet);
        }

        /**
         * 保存图片并获取图片文件
         */
        File saveBitmap(Bitmap bitmap) {
            // Returns the file object even if writing failed after the path was built. It returns
            // null only if the cache directory lookup throws.
            File resultImg = null;
            try {
                File errorDir = AppUtils.getDiskCacheDir(getContext(), "error");
                resultImg = new File(errorDir, System.currentTimeMillis() + ".png");
                // The bitmap is recycled in the finally block whether or not the save worked, so
                // callers must not use it afterward.
                FileUtils.saveJpegWithQuality(resultImg.getAbsolutePath(), bitmap, 70);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return resultImg;
        }

        /**
         * Runs on the executor thread. It compresses the bitmap to JPEG at quality 70 in memory
         * and then sends it.
         */
        void uploadBitmap(Bitmap bitmap, String errors) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            // Base64.DEFAULT wraps the output with line breaks.
            String result = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            uploader.uploadErrorInfo(result, errors, osVersion, product, manufacturer);
        }

        /**
         * Flips the stored flag, which counts as on when unset, and resumes or pauses playback to
         * match.
         */
        void toggleMusic(TextView tvMusic, ImageView ivMusic) {
            boolean musicOpened = !prefs.getBoolean("musicOpened", true);
            prefs.putBoolean("musicOpened", musicOpened);
            if (musicOpened)
                MediaService.resumeMusic(getContext());
            else
                MediaService.pauseMusic(getContext());
            updateMusicViews(tvMusic, ivMusic, musicOpened);
        }

        /**
         * Besides updating the menu row, this broadcasts a Message whose what is R.id.musicToggled
         * on the default EventBus every time it is called.
         */
        void updateMusicViews(TextView tvMusic, ImageView ivMusic, boolean musicOpened) {
            if (musicOpened) {
                tvMusic.setText(R.string.floating_menu_music_opened);
                ivMusic.setImageResource(R.drawable.icon_music);
            } else {
                tvMusic.setText(R.string.floating_menu_music_closed);
                ivMusic.setImageResource(R.drawable.icon_music_closed);
            }

            Message message = Message.obtain();
            message.what = R.id.musicToggled;
            EventBus.getDefault().post(message);
        }

        /**
         * 恢复悬浮按钮位置, 横竖屏与保存时不同则按比例换算
         */
        public void restorePosition() {
            // Before the first attach the button is unknown, so this does nothing.
            if (floatingButton != null) {
                float floatingX = prefs.getFloat(KEY_FLOATING_X, -1);
                float floatingY = prefs.getFloat(KEY_FLOATING_Y, -1);
                int orientation = prefs.getInt(KEY_ORIENTATION, Configuration.ORIENTATION_PORTRAIT);
                // Both values are -1 only when nothing has been saved. The default is then the
                // right edge at two thirds of the height, and the current orientation is used so
                // no conversion happens.
                if (floatingX == -1 && floatingY == -1) {
                    floatingX = getMeasuredWidth() - floatingButton.getMeasuredWidth();
                    // This is integer arithmetic. For example, 1920 * 2 / 3 gives 1280.
                    floatingY = getMeasuredHeight() * 2 / 3;
                    orientation = getResources().getConfiguration().orientation;
                }
                // Conversion happens only when the saved orientation differs from the current
                // configuration. Both directions use the same clampX and clampY.
                int currentOrientation = getResources().getConfiguration().orientation;
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && orientation == Configuration.ORIENTATION_PORTRAIT) {
                    floatingX = clampX(floatingX);
                    floatingY = clampY(floatingY);
                } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    floatingX = clampX(floatingX);
                    floatingY = clampY(floatingY);
                }
                // The button is placed directly with layout(), bypassing FrameLayout's gravity.
                floatingButton.layout((int) floatingX, (int) floatingY,
                        (int) floatingX + floatingButton.getMeasuredWidth(), (int) floatingY + floatingButton.getMeasuredHeight());
            }
        }

        /**
         * Treats the current height as the old width and scales the button's right edge by width
         * over height, then clamps to 0 through width minus button width. For example, portrait
         * x=945 with a 135-px button, now 1920x1080, gives (945+135)/1080*1920-135 = 1785, which
         * is still the right edge. An x of 0 stays 0.
         */
        float clampX(float floatingX) {
            floatingX = floatingX == 0 ? 0 :
                    (floatingX + floatingButton.getMeasuredWidth()) / getMeasuredHeight() * getMeasuredWidth() - floatingButton.getMeasuredWidth();
            floatingX = floatingX < 0 ? 0 : floatingX;
            floatingX = floatingX > getMeasuredWidth() - floatingButton.getMeasuredWidth() ?
                    getMeasuredWidth() - floatingButton.getMeasuredWidth() : floatingX;
            return floatingX;
        }

        /**
         * Works like clampX, but on the bottom edge. For example, portrait y=1800 with a 120-px
         * button, now 1920x1080, gives (120+1800)/1920*1080-120 = 960, which is still the bottom
         * edge.
         */
        float clampY(float floatingY) {
            floatingY = floatingY == 0 ? 0 :
                    (floatingButton.getMeasuredHeight() + floatingY) / getMeasuredWidth() * getMeasuredHeight() - floatingButton.getMeasuredHeight();
            floatingY = floatingY < 0 ? 0 : floatingY;
            floatingY = floatingY > getMeasuredHeight() - floatingButton.getMeasuredHeight() ?
                    getMeasuredHeight() - floatingButton.getMeasuredHeight() : floatingY;
            return floatingY;
        }

        /**
         * ViewDragHelper decides when a touch becomes a drag and takes it from the children.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dragHelper.processTouchEvent(event);
            return true;
        }

        /**
         * Called on each frame while invalidated. It keeps the release slide going until
         * continueSettling reports it is done.
         */
        @Override
        public void computeScroll() {
            if (dragHelper.continueSettling(true)) {
                invalidate();
            }
        }
    }

    /**
     * Created on first use and then shared by every FloatingView for the whole process.
     */
    static class ChangeNotifier extends Observable {
        public static ChangeNotifier instance;

        public static ChangeNotifier getInstance() {
            if (instance == null) {
                instance = new ChangeNotifier();
            }
            return instance;
        }

        /**
         * Observable notifies only after setChanged, and notifyObservers clears the flag again.
         * Every call therefore reaches all registered observers.
         */
        public void notifyChanged() {
            setChanged();
            notifyObservers();
        }
    }
}
