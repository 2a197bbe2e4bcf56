/*
 * Overlay that shows a progress bar with text, an error message with icon, or an empty-data
 * message, and posts each new loading phase on its own EventBus. The subscriber passed to register
 * receives a Message whose what is R.id.onLoading and whose obj is the caller's data every time
 * showLoading runs, and it is unregistered on detach. The show methods use progressBar and
 * tipText, which are filled by Injector.inject in onAttachedToWindow. A click while not loading
 * starts loading again, so the user can retry after an error or empty result.
 */
package com.garrenex.mrobot.framework.ui.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.base.inject.Injector;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.util.MusicPlayer;

import de.greenrobot.event.EventBus;

/**
 * 加载或者错误提示的浮层，可添加到任意View之上覆盖用户操作
 */
public class LoadingView extends RelativeLayout implements View.OnClickListener {
    @ViewId(value = R.id.loading_progressBar)
    private ProgressBar progressBar;
    @ViewId(value = R.id.tip_txt)
    private TextView tipText;

    /**
     * Created fresh for each view in init, so only subscribers given to this view's register see
     * its messages.
     */
    private EventBus eventBus;

    /**
     * Null until register is called; kept so onDetachedFromWindow can unregister it.
     */
    private Object subscriber;

    /**
     * 标识当前是否正在加载中
     */
    private boolean loading = true;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor ends here: the whole overlay becomes clickable for retry and gets its own
     * bus.
     */
    private void init() {
        this.setOnClickListener(this);
        eventBus = new EventBus();
    }

    /**
     * The stored reference is the one unregistered on detach.
     */
    public void register(Object subscriber) {
        this.subscriber = subscriber;
        eventBus.register(this.subscriber);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Injection must come before showLoading, which touches progressBar and tipText.
        Injector.inject(this, this);
        showLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscriber != null) {
            eventBus.unregister(subscriber);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignored while loading, so taps during a load post no duplicate onLoading message.
        if (!loading) {
            showLoading();
        }
    }

    /**
     * A new Message carries the flag as what and the payload as obj, so subscribers can switch on
     * what.
     */
    private void sendMessage(int flag, Object data) {
        Message msg = new Message();
        msg.what = flag;
        msg.obj = data;
        eventBus.post(msg);
    }

    /**
     * Uses the app name string as the default text.
     */
    public void showLoading() {
        showLoading(R.string.app_name);
    }

    public void showLoading(Object data) {
        showLoading(R.string.app_name, data);
    }

    public void showLoading(int txtRes) {
        showLoading(txtRes, null);
    }

    public void showLoading(int txtRes, Object data) {
        showLoading(getResources().getString(txtRes), data);
    }

    public void showLoading(String str) {
        showLoading(str, null);
    }

    /**
     * Clears any error or empty icon left on tipText before setting the text, then notifies
     * subscribers. Unlike showError and showEmpty, it does not change this view's own visibility.
     */
    public void showLoading(String str, Object data) {
        loading = true;
        progressBar.setVisibility(VISIBLE);
        tipText.setText(str);
        tipText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sendMessage(R.id.onLoading, data);
    }

    public void showError() {
        showError(R.string.loading_failure);
    }

    public void showError(int txtRes) {
        showError(getResources().getString(txtRes));
    }

    /**
     * Makes the overlay visible, hides the progress bar, puts the error icon left of the text and
     * plays the error sound; no message is posted.
     */
    public void showError(String str) {
        this.setVisibility(View.VISIBLE);
        loading = false;
        progressBar.setVisibility(GONE);
        tipText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.loading_error_tip), null, null, null);
        tipText.setText(str);
        MusicPlayer.play(getContext(), R.raw.ui_error);
    }

    /**
     * 显示无数据提示
     */
    public void showEmpty(String str) {
        // Puts the icon above the text with 10 px padding and centered gravity. Padding and
        // gravity stay on tipText after later showLoading calls, which clear only the drawables.
        this.setVisibility(View.VISIBLE);
        loading = false;
        progressBar.setVisibility(GONE);
        tipText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.civa_data_no), null, null);
        tipText.setCompoundDrawablePadding(10);
        tipText.setText(str);
        tipText.setGravity(Gravity.CENTER);
    }

    /**
     * Posts no message; clearing loading lets a click start loading again once the overlay is
     * visible.
     */
    public void hide() {
        loading = false;
        this.setVisibility(GONE);
    }
}
