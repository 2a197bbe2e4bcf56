/*
 * Two-step screen that moves the account to a new phone number. Step one prefills the name and
 * current phone from the logged-in user and checks name, phone and password, comparing the
 * password with the one stored in SqlitePrefs. Passing swaps the visible layouts and relabels the
 * title buttons. Step two requests an SMS code through a 60-second countdown animator, or a voice
 * code directly, then submits the old and new numbers with the code through AccountApi. Replies
 * come back in onMessage, and the current step is decided only by whether firstStepLayout is
 * visible.
 */
package com.garrenex.mrobot.ui.pcenter.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.RequestController;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.SqlitePrefs;

public class ChangePhoneActivity extends BaseActivity {
    @ViewId(R.id.et_username)
    private EditText userNameEdit;
    @ViewId(R.id.et_phone)
    private EditText phoneEdit;
    @ViewId(R.id.et_newPhone)
    private EditText newPhoneEdit;
    @ViewId(R.id.et_code)
    private EditText codeEdit;
    @ViewId(R.id.btn_send_code)
    private Button sendCodeButton;
    private AccountApi changePhoneLogic;
    @ViewId(R.id.et_password)
    EditText passwordEdit;
    @ViewId(R.id.ll_first_step)
    LinearLayout firstStepLayout;
    @ViewId(R.id.ll_next_step)
    LinearLayout nextStepLayout;
    @ViewId(R.id.ll_voice)
    View voiceLayout;

    /**
     * The new number that the last code was requested for; submitChange proceeds only while the
     * entered new number still equals it.
     */
    String targetPhone;
    /**
     * Whether the password field currently shows plain text; the btn_keshi click flips it.
     */
    boolean passwordVisible;
    /**
     * Created on the first SMS request and reused for later countdowns; it stays null until then.
     */
    ValueAnimator countdownAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true, getString(R.string.pcenter_change_phone), true);
        rightButton.setText(getString(R.string.pcenter_change_phone_next));
        setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        phoneEdit.setFocusable(true);
        changePhoneLogic = new AccountApi(this);
        // The step-one fields are prefilled from the current user's name and mobile.
        UserInfo userInfo = AppDroid.getInstance().getUserInfo();
        userNameEdit.setText(userInfo.getuName());
        phoneEdit.setText(userInfo.getUmobile());

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = userNameEdit.getText().toString().trim();
                // Spaces are removed so that a number typed in groups compares equal to the same
                // digits without spaces.
                String phone = phoneEdit.getText().toString().replace(" ", "").trim();
                String password = passwordEdit.getText().toString().trim();

                // The visible layout marks the step: on step one the right button validates, and
                // on step two it submits.
                if (firstStepLayout.getVisibility() == View.VISIBLE) {
                    validateInputs(name, phone, password);
                } else {
                    submitChange(name, phone, password);
                }
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetPhone = newPhoneEdit.getText().toString().replace(" ", "").trim();
                // Only the length is checked, so any 11-character string passes and any other
                // length shows input_phone_right.
                if (targetPhone.length() != 11) {
                    showMessage(getText(R.string.input_phone_right));
                } else {
                    // The SMS request itself is sent from the animator's onAnimationStart, not
                    // here.
                    startCountdown();
                }
            }
        });

        findViewById(R.id.tv_voiceCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetPhone = newPhoneEdit.getText().toString().replace(" ", "").trim();
                if (targetPhone.length() != 11) {
                    showMessage(getText(R.string.input_phone_right));
                } else {
                    // Voice codes skip the countdown, so this control stays usable. The loading
                    // dialog is closed when the sendmessagefunction reply arrives.
                    showLoadingDialog(getString(R.string.requesting));
                    changePhoneLogic.sendMessage(targetPhone, "C", 1);//查询方式 0 短信 1语音
                }
            }
        });

        findViewById(R.id.btn_keshi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                if (passwordVisible) {

                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
    }

    /**
     * Checks run in order and only the first failure is shown; every check must pass before the
     * screen switches to step two.
     */
    void validateInputs(String name, String phone, String password) {
        if (TextUtils.isEmpty(name)) {
            showMessage(getText(R.string.edittext_user_name));
        } else if (TextUtils.isEmpty(phone)) {
            showMessage(getText(R.string.edittext_user_phone));
        } else if (TextUtils.isEmpty(password)) {
            showMessage(getText(R.string.edittext_user_password));
        } else if (!AppUtils.isValidPassword(password.trim())) {
            showMessage(getString(R.string.password_format));
        } else if (!password.trim().equals(new SqlitePrefs().getString("password", ""))) {
            showMessage(getString(R.string.pcenter_change_phone_illegal));
        } else {
            // Turns the left title button from a 20dp back icon into a wrap-content "previous"
            // text button. goBack reverses exactly these changes.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            leftButton.setLayoutParams(layoutParams);
            leftButton.setBackgroundResource(0);
            leftButton.setText(R.string.pcenter_change_phone_last);
            rightButton.setText(R.string.pcenter_change_phone_complete);

            firstStepLayout.setVisibility(View.GONE);
            nextStepLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Name, phone and password come from the step-one fields, which keep their text while hidden.
     */
    void submitChange(String name, String phone, String password) {
        String toPhone = newPhoneEdit.getText().toString().replace(" ", "").trim();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(toPhone)) {
            showMessage(getText(R.string.pcenter_change_phone_input_new_phone));
        } else if (toPhone.equals(phone)) {
            showMessage(getText(R.string.pcenter_change_phone_new_and_old_same));
        } else if (TextUtils.isEmpty(codeEdit.getText())) {
            showMessage(getText(R.string.input_code));
        } else if (!toPhone.equals(targetPhone)) {
            showMessage(getString(R.string.reset_code));
            cancelCountdown();
        } else {
            // Cancelling fires the animator's cancel listener, which re-enables the send button
            // and restores its text.
            cancelCountdown();
            showLoading(getString(R.string.requesting), false);
            // The result arrives in onMessage as updatePhoneNumber.
            changePhoneLogic.updatePhoneNumber(name, phone, password, toPhone, code);
        }
    }

    @Override
    public void onBackPressed() {
        // 系统返回键与标题栏返回按钮行为一致
        goBack();
    }

    /**
     * On step one this leaves the activity. On step two it restores the step-one layout and the
     * button look; the fields the user typed into are not cleared.
     */
    void goBack() {
        if (firstStepLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
            layoutParams.width = AppUtils.dpToPx(this, 20f);
            layoutParams.height = AppUtils.dpToPx(this, 20f);
            leftButton.setLayoutParams(layoutParams);
            leftButton.setBackgroundResource(R.drawable.back_bg);
            leftButton.setText(null);

            firstStepLayout.setVisibility(View.VISIBLE);
            nextStepLayout.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the voice row keeps its space while hidden.
            voiceLayout.setVisibility(View.INVISIBLE);
            rightButton.setText(getString(R.string.pcenter_change_phone_next));
        }
    }

    /**
     * Listeners are attached only when the animator is first created; later calls just start the
     * same animator again.
     */
    private void startCountdown() {
        if (countdownAnimator == null) {
            // Counts 60 down to 0 over 60000 ms. With the linear interpolator the value drops by
            // about one per second, for example 45 after 15 s.
            countdownAnimator = ValueAnimator.ofInt(60, 0).setDuration(60000);
            countdownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Both the end and the cancel paths restore the button, so a code can be
                    // requested again either way.
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(R.string.send_code);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(R.string.send_code);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Sending here means each start of the countdown sends one SMS request to
                    // targetPhone.
                    changePhoneLogic.sendMessage(targetPhone, "C", 0);//查询方式 0 短信 1语音
                    codeEdit.requestFocus();
                    // The button is made unclickable while the countdown runs, which blocks repeat
                    // requests until the end or cancel callback restores it.
                    sendCodeButton.setClickable(false);
                }
            });
            countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    // The back_time format string receives the remaining seconds.
                    sendCodeButton.setText(String.format(getString(R.string.back_time), value));
                }
            });
            countdownAnimator.setInterpolator(new LinearInterpolator());
        }
        countdownAnimator.start();
    }

    private void cancelCountdown() {
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        // AccountApi replies are dispatched by request id, and handleResult decides whether each
        // one succeeded.
        switch (message.what) {
            // 发送验证码
            case R.id.sendmessagefunction:
                dismissLoading();
                if (handleResult(message))
                    showMessage("验证码已发送");
                break;

            case R.id.updatePhoneNumber:
                dismissLoading();
                if (handleResult(message)) {
                    showMessage(getString(R.string.pcenter_change_phone_success));
                    // The new number is read again from the field and saved under "tel" before
                    // AppUtils shows the logout dialog.
                    String toPhone = newPhoneEdit.getText().toString().replace(" ", "").trim();
                    new SqlitePrefs().putString("tel", toPhone);
                    AppUtils.showLogoutDialog(this, false);
                }
                break;
            default:

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown so it no longer updates the button; the AccountApi
        // controller is unregistered after the base onDestroy.
        cancelCountdown();
        super.onDestroy();
        this.unregisterControllers(new RequestController[]{changePhoneLogic});
    }


}
