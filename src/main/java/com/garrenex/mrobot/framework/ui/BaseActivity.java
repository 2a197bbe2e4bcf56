/*
 * Shared base for the app's activities. It adds each page to the app-wide page list on create and
 * removes it on destroy. It also wires the common title bar, loading view and loading dialog,
 * drives background music through MediaService according to the concrete activity class, and turns
 * request results into toasts. Music control is spread over onViewsReady, onRestart, onStop,
 * onResume, onDestroy and onBackPressed, linked by the stopped and pendingMediaResume flags and a
 * delayed runnable. Most helpers use views found in onViewsReady, so they must not be called
 * before it has run.
 */
package com.garrenex.mrobot.framework.ui;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.ui.base.MessageView;
import com.garrenex.mrobot.framework.ui.view.LoadingView;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.media.MediaService;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.ui.ActivtyRegister;
import com.garrenex.mrobot.ui.AuthActivity;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.ResetPasswordActivity;
import com.garrenex.mrobot.ui.SelectVersionAvtivity;
import com.garrenex.mrobot.ui.TryOutActivity;
import com.garrenex.mrobot.ui.WelcomeActivity;
import com.garrenex.mrobot.ui.WelcomeViewPageActivity;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.question.ListenWriteActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.util.DialogBuilder;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends com.garrenex.mrobot.framework.ui.base.BaseActivity implements MessageView {
    /**
     * Set on this page by hideMediaRunnable after it pauses the music. onResume clears it and may
     * then request the expiry date.
     */
    boolean pendingMediaResume;
    /**
     * True between onPause and onResume. While it is set, showMessage and the loading dialog show
     * nothing.
     */
    protected boolean paused;
    /**
     * Set through setNeedsRefresh and reset to false by onResume.
     */
    protected boolean needsRefresh;
    protected View titleLayout;
    protected View leftLayout;
    protected Button leftButton;
    protected TextView titleText;
    protected TextView titleSecondText;
    protected View rightLayout;
    protected Button rightButton;
    /**
     * Created in onViewsReady and released in onDestroy. handleResult plays errorSoundId from it
     * when a message carries no InfoResult.
     */
    private SoundPool soundPool;
    private int errorSoundId;
    private final String tag = "BasicActivity";
    /**
     * Stays null until onViewsReady assigns it. onResume dereferences it when pendingMediaResume
     * is set.
     */
    ProfileApi myHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The matching removePage call is in onDestroy. hideMediaRunnable reads the same list
        // through getTopPage.
        super.onCreate(savedInstanceState);
        // 把每一个新开的Activity 添加到列表
        AppDroid.getInstance().addPage(this);

    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // Up to 10 sounds may play at once on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // SoundPool loads asynchronously, so an error sound requested right after this may stay
        // silent until loading ends.
        errorSoundId = soundPool.load(this, R.raw.ui_error, 1);

        titleLayout = findViewById(R.id.title_lay);
        leftLayout = findViewById(R.id.ll_left);
        leftButton = (Button) findViewById(R.id.title_left_btn);
        titleText = (TextView) findViewById(R.id.title_txt);
        titleSecondText = (TextView)findViewById(R.id.title_txt_second);
        rightLayout = findViewById(R.id.ll_right);
        rightButton = (Button) findViewById(R.id.title_right_btn);
        // Pages that use the loading helpers need loading_view in their layout.
        // showLoading(String), showLoadingFailure and hideLoading dereference loadingView without
        // a null check.
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        if (loadingView != null) loadingView.register(this);

        // Entry pages (welcome, auth, version select, try-out, register, reset password, welcome
        // pager) stop the music. Media-play and listen-write pages pause it, and question pages
        // call startQuestion. Every other page starts the waiting music.
        if (this instanceof WelcomeActivity || this instanceof AuthActivity || this instanceof SelectVersionAvtivity
                || this instanceof TryOutActivity || this instanceof ActivtyRegister || this instanceof ResetPasswordActivity
                || this instanceof WelcomeViewPageActivity) {
            MediaService.stopMusic(this);
        } else if (this instanceof MediaPlayActivity || this instanceof ListenWriteActivity) {
            MediaService.pauseMusic(this);
        } else if (this instanceof QuestionActivity) {
            MediaService.startQuestion(this);
        } else {
            MediaService.startWaiting(this);
        }
        myHelper = attachLogic(new ProfileApi(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing the flag here means a hideMediaRunnable still pending does not pause the music.
        // For example, a page stopped at 0 s and restarted at 1 s reads false when the check runs
        // at 2 s.
        stopped = false;
        // The listed pages leave the music as it is on restart, and all others resume it.
        if (this instanceof WelcomeActivity || this instanceof AuthActivity || this instanceof MediaPlayActivity
                || this instanceof SelectVersionAvtivity || this instanceof TryOutActivity
                || this instanceof ActivtyRegister || this instanceof ResetPasswordActivity
                || this instanceof WelcomeViewPageActivity || this instanceof ListenWriteActivity) {

        } else {
            MediaService.resumeMusic(this);
        }
    }

    boolean stopped;
    /**
     * Created with the thread that builds the activity, the main thread, so the runnable runs
     * there.
     */
    Handler handler = new Handler();
    // Pauses the music if the top page is still stopped shortly after onStop
    Runnable hideMediaRunnable = new Runnable() {
        @Override
        public void run() {
            // The check uses the app's top page rather than this page. If another page has come to
            // the front and is not stopped, the music keeps playing.
            BaseActivity topPage = AppDroid.getInstance().getTopPage();
            if (topPage != null && topPage.stopped) {
                MediaService.pauseMusic(AppDroid.getInstance().getApplicationContext());
                pendingMediaResume = true;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;

        // The two-second delay gives a page switch time to bring a running page to the front
        // before the music is paused. onDestroy removes the callback.
        handler.postDelayed(hideMediaRunnable, 2000);


    }
    /**
     * Hides the soft keyboard from the focused view's window, if a focused view exists. onPause
     * calls it.
     */
    protected void injectViews() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (manager != null && manager.isActive()) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * Makes both the left layout and the left button finish the activity. Before onViewsReady both
     * are null, and nothing gets wired.
     */
    protected void initBackButton() {
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setLeftClickListener(View.OnClickListener listener) {
        if (leftLayout != null)
            leftLayout.setOnClickListener(listener);
        if (leftButton != null)
            leftButton.setOnClickListener(listener);
    }

    /**
     * Unlike setLeftClickListener, these title helpers use title_left_btn, title_txt and
     * title_right_btn without null checks, so the layout must contain all three. INVISIBLE keeps a
     * hidden button's space in the layout.
     */
    protected void setTitleRes(boolean hasLeft, int titleRes, boolean hasRight) {
        leftButton.setVisibility(hasLeft ? View.VISIBLE : View.INVISIBLE);
        titleText.setText(titleRes);
        rightButton.setVisibility(hasRight ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setTitleText(boolean hasLeft, String title, boolean hasRight) {
        leftButton.setVisibility(hasLeft ? View.VISIBLE : View.INVISIBLE);
        titleText.setText(title);
        rightButton.setVisibility(hasRight ? View.VISIBLE : View.INVISIBLE);
    }



    /////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////
    //Loading and Error
    /////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////
    private LoadingView loadingView;

    /**
     * Uses the app name string as the loading hint.
     */
    protected void showDefaultLoading() {
        showLoading(R.string.app_name);
    }

    protected void showDefaultLoading(Object tag) {
        showLoading(R.string.app_name,tag);
    }

    /**
     * Shows nothing. It only passes the logic object to attachLogic and returns the result.
     */
    protected <T extends RequestEventManager> T showDefaultLoading(T logic) {
        return attachLogic(logic);
    }

    protected void showLoading(int res) {
        showLoading(getResources().getString(res));
    }

    public void showLoading(int res,Object tag) {
        showLoading(getResources().getString(res),tag);
    }

    protected void showLoading(String hint) {
        loadingView.showLoading(hint,null);
    }

    /**
     * The tag goes to the LoadingView unchanged, and the untagged overloads pass null.
     */
    public void showLoading(String hint,Object tag) {
        loadingView.showLoading(hint,tag);
    }

    protected void showLoadingFailure() {
        showLoadingFailure(R.string.loading_failure);
    }

    protected void showLoadingFailure(int res) {
        showLoadingFailure(getResources().getString(res));
    }

    protected void showLoadingFailure(String error) {
        loadingView.showError(error);
    }

    protected void hideLoading() {
        loadingView.hide();
    }


    /**
     * Static, so all activities share one toast. Each new message replaces the text of the current
     * toast rather than queuing another. It is made with the application context.
     */
    private static Toast toast;

    @Override
    public void showMessage(final CharSequence msg) {
        // Messages that arrive while the page is paused are dropped. showToast below shows them
        // regardless.
        if (!paused) {
            if (null == toast) {
                toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

    @Override
    public void showToast(final CharSequence msg) {
        if (null == toast) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    DialogBuilder loadingDialog;
    TextView tipText;

    @Override
    public void showLoadingDialog(String title) {
        // The dialog opened this way can always be cancelled.
        showLoading(title, true);
    }

    @Override
    public void showLoading(String title, boolean cancelable) {
        if (!paused) {
            // Each activity builds the dialog once and reuses it. An existing dialog is dismissed
            // and shown again, so a repeated call does not stack dialogs.
            if (loadingDialog == null) {
                loadingDialog = new DialogBuilder(this).setLayout(R.layout.dialog_loading)
                        .setCancelable(cancelable).setCanceledOnTouchOutside(false).createDialog();
            } else {
                loadingDialog.dismiss();
            }
            // The cancelable flag is applied again here because the builder sets it only when the
            // dialog is first created.
            loadingDialog.getDialog().setCancelable(cancelable);
            loadingDialog.show();
            // tipText is looked up once and then reused with the cached dialog.
            if (tipText == null)
                tipText = (TextView) loadingDialog.findViewById(R.id.tipTextView);
            if (!TextUtils.isEmpty(title)) {
                tipText.setText(title);
            } else {
                // An empty or null title falls back to this fixed default text.
                tipText.setText("数据加载中...");
            }
        }
    }

    /**
     * Alog to dismiss Loading Dialog
     */
    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    protected boolean handleResult(Message msg) {
        return handleResult(msg, null, null, true);
    }

    protected boolean handleResult(Message msg, boolean toast) {
        return handleResult(msg, null, null, toast);
    }

    protected boolean handleResult(Message msg, String errMsg) {
        return handleResult(msg, null, errMsg, true);
    }

    protected boolean handleResult(Message msg, String succMsg, String errMsg) {
        return handleResult(msg, succMsg, errMsg, true);
    }

    /**
     * Returns true only when msg.obj is an InfoResult whose isSuccess is true. On success, succMsg
     * is shown if given. On failure with toast set, errMsg is shown, else the result's desc, else
     * requesting_failure. For example, a result with desc "busy" and no errMsg shows "busy" and
     * returns false.
     */
    protected boolean handleResult(Message msg, String succMsg, String errMsg, boolean toast) {
        boolean success = false;
        if (msg.obj instanceof InfoResult) {
            InfoResult ir = (InfoResult) msg.obj;
            if (ir.isSuccess()) {
                if (!TextUtils.isEmpty(succMsg))
                    showMessage(succMsg);
                success = true;
            } else if (toast) {
                if (!TextUtils.isEmpty(errMsg))
                    showMessage(errMsg);
                else {
                    if (!TextUtils.isEmpty(ir.getDesc())) {
                        showMessage(ir.getDesc());
                    } else {
                        showMessage(getString(R.string.requesting_failure));
                    }
                }
            }
        } else {
            // A non-InfoResult obj, null included, plays the error sound even when toast is false.
            // This needs soundPool, which onViewsReady creates.
            soundPool.play(errorSoundId, 1, 1, 0, 0, 1);
            if (toast) {
                if (!TextUtils.isEmpty(errMsg))
                    showMessage(errMsg);
                else {
                    showMessage(getString(R.string.requesting_failure));
                }

            }
        }

        return success;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (needsRefresh) {
            needsRefresh = false;

        }
        // Paired with onPause for the Umeng analytics session tracking.
        MobclickAgent.onResume(this);

        if (pendingMediaResume) {
            pendingMediaResume = false;
            // No expiry check runs on an AuthActivity, or on a WelcomeActivity that is neither an
            // ActivtyRegister nor a ResetPasswordActivity. All other pages call getExpiryDate.
            if (this instanceof AuthActivity) {
                // NOP
            } else if (this instanceof WelcomeActivity && !(this instanceof ActivtyRegister) && !(this instanceof ResetPasswordActivity)) {
                // NOP
            } else {
                myHelper.getExpiryDate();

            }
        }

    }

    protected void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    @Override
    public void onMessage(Message msg) {
        // Only dismisses the loading dialog, and only after setNeedsRetry(true).
        if(needsRetry)
            dismissLoading();
    }


    protected void setNeedsRetry(boolean needsRetry) {
        this.needsRetry = needsRetry;
    }
    boolean needsRetry = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Set before other work so that messages and dialog requests stop at once.
        paused = true;
        injectViews();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed first, so it is not left showing over a destroyed window.
        dismissLoading();
        AppDroid.getInstance().removePage(this);
        // Removes a pending hideMediaRunnable, so this page's stop cannot pause the music two
        // seconds after it is gone.
        handler.removeCallbacks(hideMediaRunnable);
        if (soundPool != null) {
            soundPool.release();
        }
        // Destroying the main tab page stops the music. Media-play and listen-write pages resume
        // the music that their onViewsReady paused, and a question page restarts the waiting
        // music.
        if (this instanceof MainTabActivity) {
            MediaService.stopMusic(this);
        } else if (this instanceof MediaPlayActivity || this instanceof ListenWriteActivity) {
            MediaService.resumeMusic(this);
        } else if (this instanceof QuestionActivity){
            MediaService.startWaiting(this);
        }


    }

    @Override
    public void onBackPressed() {
        // Pressing back on an entry page stops the music before the parent back handling runs.
        if (this instanceof AuthActivity || this instanceof WelcomeActivity || this instanceof SelectVersionAvtivity
                || this instanceof TryOutActivity || this instanceof ActivtyRegister || this instanceof ResetPasswordActivity
                || this instanceof WelcomeViewPageActivity) {
            MediaService.stopMusic(this);
        }
        super.onBackPressed();
    }
}
