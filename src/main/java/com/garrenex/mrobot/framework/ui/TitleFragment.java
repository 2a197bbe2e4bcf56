/*
 * Base fragment for pages with a title bar and a LoadingView. createView inflates the layout and
 * runs injection, then initView caches the title widgets and the loading view, which later shows
 * the page's loading, error and success states. Messages, toasts and loading dialogs go to the
 * host activity captured in onAttach, and result messages are handed to that activity's
 * handleResult. The fragment adds itself to the application's stack in onCreate and removes itself
 * in onDestroy. Methods using loadingView need initView to have run, and those using host need
 * onAttach.
 */
package com.garrenex.mrobot.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.ui.base.BaseFragment;
import com.garrenex.mrobot.framework.ui.base.MessageView;
import com.garrenex.mrobot.framework.ui.base.inject.Injector;
import com.garrenex.mrobot.framework.ui.view.LoadingView;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.util.MusicPlayer;

public class TitleFragment extends BaseFragment {
    protected View titleLayout;
    protected Button leftButton;
    protected TextView titleText;
    protected Button rightButton;
    /**
     * Starts true, is set false in onResume and true again in onPause, so it tells whether the
     * fragment is currently resumed.
     */
    protected boolean paused = true;
    private LoadingView loadingView;
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 向堆栈里加入这个对象
        AppDroid.getInstance().addActivity(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, int layout, Fragment context) {
        // Injection runs before initView so injected fields are ready there. attachToRoot is false
        // because the fragment framework adds the returned view to the container itself.
        View view = inflater.inflate(layout, container, false);
        Injector.inject(context, view);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view){
        contentView = view;
        initTitleViews(view);
        // loadingView is null when the layout has no loading_view id, and registration is then
        // skipped; the status methods below dereference it, so they need a layout that has one.
        if (loadingView != null) {
            loadingView.register(this);
        }
    }

    protected void initTitleViews(View view) {
        // findViewById returns null for ids the layout lacks, and setTitleStyle needs all three
        // title widgets present.
        titleLayout = view.findViewById(R.id.title_lay);
        leftButton = (Button) view.findViewById(R.id.title_left_btn);
        titleText = (TextView) view.findViewById(R.id.title_txt);
        rightButton = (Button) view.findViewById(R.id.title_right_btn);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
    }

    protected void setTitleStyle(boolean haveLeftButton, int titleText, boolean haveRightButton) {
        this.leftButton.setVisibility(haveLeftButton ? View.VISIBLE : View.INVISIBLE);
        // The int overload passes a string resource id, which TextView.setText resolves to text.
        this.titleText.setText(titleText);
        this.rightButton.setVisibility(haveRightButton ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setTitleStyle(boolean haveLeftButton, String titleText, boolean haveRightButton) {
        this.leftButton.setVisibility(haveLeftButton ? View.VISIBLE : View.INVISIBLE);
        this.titleText.setText(titleText);
        this.rightButton.setVisibility(haveRightButton ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setAppTitle() {
        setTitleRes(R.string.app_name);
    }

    protected void setAppTitle(Object extra) {
        setTitleRes(R.string.app_name, extra);
    }

    /**
     * Binds the logic to this page; its loading starts when the loading view shows.
     */
    protected <T extends RequestEventManager> T setAppTitle(T logic) {
        return attachLogic(logic);
    }

    protected void setTitleRes(int text) {
        setTitleText(getResources().getString(text));
    }

    public void setTitleRes(int text, Object extra) {
        setTitleText(getResources().getString(text), extra);
    }

    protected void setTitleText(String text) {
        // The text goes to the loading view's loading state, not to titleText; extra is passed
        // straight to LoadingView.showLoading.
        loadingView.showLoading(text, null);
    }

    public void setTitleText(String text, Object extra) {
        loadingView.showLoading(text, extra);
    }

    // 获取加载数据失败提示, 并播放提示音
    protected void showLoadFailure(){
        showError(R.string.loading_failure);
    }
    // LoadingView显示错误
    protected void showError(int error){
        showError(getResources().getString(error));
    }
    protected void showError(String msg){
        // The error sound is played with the activity as context, so this must run while the
        // fragment is attached.
        loadingView.showError(msg);
        // 有提示音
        MusicPlayer.play(getActivity(), R.raw.ui_error);
    }
    // LoadingView显示成功
    protected void showSuccess(int msg){
        showSuccess(getResources().getString(msg));
    }
    protected void showSuccess(String msg){
        // Success messages are shown through the loading view's empty state.
        loadingView.showEmpty(msg);
    }
    // LoadingView隐藏加载界面
    protected void hideLoading(){
        loadingView.hide();
    }

    // 设置/取消视图的点击事件封锁(防止加载数据时用户操作导致错误发生)
    @Override
    protected void setTouchBlocked(boolean blocked){
        applyTouchBlock(contentView, blocked);
    }
    /**
     * Blocking installs a listener that returns true, which consumes the touch events delivered to
     * it; unblocking removes the listener. A null view, as before initView, makes both branches
     * no-ops.
     */
    private void applyTouchBlock(View view, boolean blocked){
        if (blocked) {
            if (view != null) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
            }
        } else {
            if (view != null) {
                view.setOnTouchListener(null);
            }
        }
    }
    protected void removeSelf(){
        // commit() only schedules the removal; popBackStackImmediate then pops the top back stack
        // entry at once.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
        getFragmentManager().popBackStackImmediate();
    }

    // start region: handler
    private MessageView host;
    /**
     * When set, onMessage dismisses the host's loading dialog on every incoming message.
     */
    boolean stopOnMessage = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof BaseActivity)) {
            throw new RuntimeException("Activity must implements Interface 'UIInterface'.");
        }
        // Only BaseActivity hosts pass the check above, and dispatchMessage relies on that when it
        // casts host back to BaseActivity.
        host = (MessageView) activity;
    }

    public void showMessage(CharSequence message) {
        host.showMessage(message);
    }

    public void showToast(CharSequence message) {
        host.showToast(message);
    }

    public void showLoadingDialog(String message) {
        showLoadingDialog(message, true);
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        host.showLoading(message, cancelable);
    }

    public void dismissDialog() {
        host.dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a loading dialog opened by this page from staying on screen after
        // the fragment is destroyed.
        host.dismissLoading();

        // 从栈里移除这个对象
        AppDroid.getInstance().removeActivity(this);
    }

    @Override
    public void onMessage(Message msg) {
        if (stopOnMessage) {
            host.dismissLoading();
        }
    }
    protected void setStopOnMessage(boolean stopOnMessage) {
        this.stopOnMessage = stopOnMessage;
    }

    protected boolean handleMessage(Message msg) {
        // The handleMessage overloads fill in defaults (no error text, no intent action, errors
        // shown). All of them end in dispatchMessage, so overriding that one method changes
        // handling for every overload.
        return dispatchMessage(msg, null, null, true);
    }

    protected boolean handleMessage(Message msg, boolean showError) {
        return dispatchMessage(msg, null, null, showError);
    }

    protected boolean handleMessage(Message msg, String intentAction) {
        return dispatchMessage(msg, null, intentAction, true);
    }

    protected boolean handleMessage(Message msg, String error, String intentAction) {
        return dispatchMessage(msg, error, intentAction, true);
    }

    protected boolean dispatchMessage(Message msg, String error, String intentAction, boolean showError) {
        return ((BaseActivity) host).handleResult(msg, error, intentAction, showError);
    }
    // end region: handler

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Each guard covers a case with no keyboard to hide: no input method service, no active
        // input, no focused view, or a focused view without a window token.
        if (imm != null && imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
                        0);
            }
        }
    }

}
