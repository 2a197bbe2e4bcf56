/*
 * Runs the sign-up screen, which also binds a phone number when started with the change extra set
 * to 1. Step one takes the phone number, SMS code and password; btn_next validates them and
 * reveals step two. There btn_register checks everything again and sends the registration with the
 * name, the stored province and the scan field. Requesting a code starts a 60-second countdown
 * that sends the request as it begins and locks the send button, and the number captured then must
 * still match the input at registration. Server replies come back through onMessage by request id,
 * and a QR scan returns through onActivityResult.
 */
package com.garrenex.mrobot.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.RequestController;
import com.garrenex.mrobot.framework.logic.permission.PermissionHelper;
import com.garrenex.mrobot.framework.logic.parser.base.ListEntry;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analytics.RegisterAnalytics;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;
import com.garrenex.mrobot.ui.my.ChangePlanActivity;
import com.garrenex.mrobot.ui.zxing.activity.CaptureActivity;
import com.garrenex.mrobot.util.ApiConstants;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.SqlitePrefs;

import java.util.List;

public class ActivtyRegister extends BaseActivity {
    @ViewId(value = R.id.title_txt)
    private TextView titleText;

    @ViewId(value = R.id.tv_provinces_and_cities_txt)
    private TextView provinceText;

    @ViewId(value = R.id.btn_send_code)
    private Button sendCodeButton;

    /**
     * Wrapped by showDefaultLoading; used here only to check whether a typed phone number is
     * already registered.
     */
    ProfileApi myLogic;

    @ViewId(value = R.id.et_phone)
    private EditText phoneEdit;
    @ViewId(value = R.id.et_username)
    private EditText usernameEdit;
    @ViewId(value = R.id.et_code)
    private EditText codeEdit;
    @ViewId(value = R.id.et_password)
    private EditText passwordEdit;
    @ViewId(value = R.id.rich_scan_code)
    private ImageView richScanImage;
    @ViewId(value = R.id.rich_scan_text)
    private EditText richScanEdit;
    @ViewId(value = R.id.ll_other)
    private LinearLayout otherLayout;
    @ViewId(value = R.id.title_left_btn)
    private Button titleBackButton;
    @ViewId(value = R.id.btn_register)
    private Button registerButton;

    /**
     * Toggled by btn_keshi; true shows the password as plain text.
     */
    private boolean passwordVisible;

    private SqlitePrefs prefs;

    /**
     * Province read from prefs in onViewsReady, shown on screen and sent with the registration.
     */
    private String province = "";

    /**
     * Account type from the accType extra, default 0; it is saved to prefs after a successful
     * registration.
     */
    private int accountType=0;

    /**
     * Current phone input with spaces removed, taken when btn_register is pressed and compared
     * with phone.
     */
    private String inputPhone = "";

    /**
     * Value of the change extra; 1 switches the screen to phone binding.
     */
    private int changeMode=0;

    RegisterAnalytics codeLogic;

    private AccountApi profileLogic;
    /**
     * Number, with spaces removed, captured when a code was last requested. Registration is
     * refused until it is set and matches the current input.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        accountType=getIntent().getIntExtra("accType",0);
        changeMode=getIntent().getIntExtra("change",0);
        // In binding mode the extra fields and the register button are hidden and the title
        // changes.
        if (changeMode == 1) {
            otherLayout.setVisibility(View.GONE);
            titleText.setText(getString(R.string.binding_mobile));
            registerButton.setVisibility(View.GONE);
        } else {
            titleText.setText(getString(R.string.register));
        }
        titleBackButton.setBackgroundResource(R.drawable.back_bg);
        titleLayout.setBackgroundResource(0);
        profileLogic = new AccountApi(this);
        myLogic=showDefaultLoading(new ProfileApi(this));

        prefs=new SqlitePrefs();
        codeLogic=new RegisterAnalytics(this);

        // The stored value may be null if nothing was saved under province; that same value is
        // then sent with the registration.
        province = prefs.getString("province",null);
        provinceText.setText(province);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On step two the back button returns to step one and shows the code row again
                // instead of closing the screen.
                if(findViewById(R.id.ll_first_step).getVisibility() == View.GONE){
                    findViewById(R.id.ll_first_step).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_second_step).setVisibility(View.GONE);
                    findViewById(R.id.ll_code).setVisibility(View.VISIBLE);
                }else {
                    finish();
                }
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, final int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString().trim();
                // A full 11-digit number triggers a lookup of existing accounts, answered in
                // onMessage under getUserInfoByPhone. Any edit of the number clears the password
                // field.
                if (phone.length() == 11) {
                    myLogic.getUserInfoByPhone(phone);
                }
                passwordEdit.setText(null);
            }
        });
        richScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper p = new PermissionHelper(ActivtyRegister.this);
                String[] permissionList = {
                        Manifest.permission.CAMERA
                };
                // Camera permission is required before opening the QR scanner. Request code 0 and
                // the needResult extra match the handling in onActivityResult.
                p.requestPermissions("访问相机",permissionList, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(ActivtyRegister.this, CaptureActivity.class);
                        intent.putExtra("needResult", true);
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        });
    }

    /*
    页面注销后，注销requestController
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops its listeners from touching the send-code button after
        // the screen is gone.
        cancelCountdown();
        unregisterControllers(new RequestController[]{profileLogic});
    }

    @OnClick(ids = {2131689950, 2131689821, 2131689953, 2131689823, 2131689817, 2131689947})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_keshi:
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type moves the caret, so it is put back at the end of the
                // text.
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            // 60s后重试
            case R.id.btn_send_code:
                // 获取输入文本  去除空格
                phone = phoneEdit.getText().toString().replace(" ", "");
                // Example: '123 4567 8901' becomes '12345678901', which is 11 characters and
                // starts the countdown, whose start callback sends the code. Any other length only
                // shows a message.
                if (phone.length() != 11) {
                    showMessage(getText(R.string.input_phone_right));
                } else {
                    startCountdown();
                }
                break;
            case R.id.tv_voiceCode:
                // 获取输入文本  去除空格
                phone = phoneEdit.getText().toString().replace(" ", "");
                if (phone.length() != 11) {
                    showMessage(getText(R.string.input_phone_right));
                } else {
                    showLoadingDialog(getString(R.string.requesting));
                    // Makes the same code request as the countdown, but with 1 as the last
                    // argument instead of 0 and without starting the countdown; the loading dialog
                    // waits for the sendmessagefunction reply.
                    profileLogic.sendMessage(phone, "A", 1);
                }
                break;
            case R.id.btn_next:
                // Checks step one in order and shows only the first failing message. The last
                // check needs a code to have been requested, since phone is set only by the two
                // code buttons. On success the countdown stops and step two appears, with the code
                // row kept in the layout as INVISIBLE.
                String verifyCode = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    showMessage(getText(R.string.input_phone).toString());
                } else if (phoneEdit.getText().toString().replace(" ", "").length() != 11) {
                    showMessage(getText(R.string.input_phone_right));
                } else if(TextUtils.isEmpty(verifyCode)){
                    showMessage(getString(R.string.put_code));
                } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showMessage(getText(R.string.input_password).toString());
                } else if(!AppUtils.isValidPassword(passwordEdit.getText().toString().trim())){
                    showMessage(getString(R.string.password_format));
                } else if (TextUtils.isEmpty(phone)) {
                    showMessage(getText(R.string.please_send_code));
                } else {
                    codeLogic.trackRegisterStep3();
                    cancelCountdown();
                    findViewById(R.id.ll_first_step).setVisibility(View.GONE);
                    findViewById(R.id.ll_second_step).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_code).setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.btn_register:
                // Repeats the step-one checks and adds name checks. If the number was edited after
                // the code was requested, phone no longer equals inputPhone, so the user is asked
                // for a new code and the countdown is cancelled to allow one.
                inputPhone = phoneEdit.getText().toString().replace(" ", "");
                String verifyCode1 = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
                    showMessage(getText(R.string.input_name).toString());
                } else if(!AppUtils.isValidNickname(usernameEdit.getText().toString().trim())){
                    showMessage(getString(R.string.name_format));
                } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    showMessage(getText(R.string.input_phone).toString());
                } else if (phoneEdit.getText().toString().replace(" ", "").length() != 11) {
                    showMessage(getText(R.string.input_phone_right));
                } else if(TextUtils.isEmpty(verifyCode1)){
                    showMessage(getString(R.string.put_code));
                } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showMessage(getText(R.string.input_password).toString());
                } else if(!AppUtils.isValidPassword(passwordEdit.getText().toString().trim())){
                    showMessage(getString(R.string.password_format));
                } else if (TextUtils.isEmpty(phone)) {
                    showMessage(getText(R.string.please_send_code));
                } else if (!phone.equals(inputPhone)) {
                    showMessage(getString(R.string.reset_code));
                    cancelCountdown();
                } else {
                    cancelCountdown();
                    showLoadingDialog(getString(R.string.now_register));
                    // The avatar argument is empty, and the text in the scan field is sent as it
                    // stands.
                    profileLogic.userRegister(
                            phoneEdit.getText().toString().replace(" ", ""),
                            passwordEdit.getText().toString(),
                            usernameEdit.getText().toString(),
                            "",//avator
                            province,
                            richScanEdit.getText().toString(),
                            verifyCode1);
                }
                break;
        }
    }

    ValueAnimator countdownAnimator;
    final int initialValue = 0;

    private void startCountdown() {
        if (countdownAnimator == null) {
            // Built once and then restarted, so later starts do not add listeners again. Values
            // run from 60 to 0 linearly over 60000 ms, about one step per second, and each value
            // is formatted into the button label.
            countdownAnimator = ValueAnimator.ofInt(60, 0).setDuration(60000L);
            countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    sendCodeButton.setText(String.format(getString(R.string.back_time), value));
                }
            });
            countdownAnimator.setInterpolator(new LinearInterpolator());
            countdownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText(R.string.send_code);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText(R.string.send_code);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The code request is sent from the start callback, so each countdown start
                    // sends one message for the number captured on click. The button stays
                    // unclickable until the countdown ends or is cancelled.
                    profileLogic.sendMessage(phone, "A", 0);
                    codeEdit.requestFocus();
                    sendCodeButton.setClickable(false);
                }
            });
        }
        countdownAnimator.start();
    }

    /**
     * Does nothing if no countdown was ever started.
     */
    private void cancelCountdown()
    {
        if (countdownAnimator != null)
        {
            countdownAnimator.cancel();
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        InfoResult result;
        // Replies are dispatched by request id, and each case acts only when handleResult reports
        // success.
        switch (msg.what) {
            case R.id.userRegist:
                dismissLoading();
                if (handleResult(msg)) {
                    codeLogic.trackRegisterStep4();
                    result = (InfoResult) msg.obj;
                    showMessage((CharSequence) result.getDesc());
                    // After a successful registration the login details, including the password as
                    // typed, are saved to prefs with logout set to false. ChangePlanActivity then
                    // opens with titleTag 1 and this screen closes.
                    prefs.putString("tel", phoneEdit.getText().toString());
                    prefs.putString("password", passwordEdit.getText().toString());
                    prefs.putString("username",usernameEdit.getText().toString());
                    prefs.putBoolean("logout", false);
                    prefs.putString("fromType", ApiConstants.APP_FROM_TYPE);
                    prefs.putInt("accType",accountType);
                    Intent intent=new Intent(this,ChangePlanActivity.class);
                    intent.putExtra("titleTag",1);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.sendmessagefunction:
                dismissLoading();
                if (handleResult(msg)) {
                    showMessage((CharSequence) "验证码已发送");
                    codeLogic.trackRegisterStep2();
                }
                break;
            case R.id.getUserInfoByPhone:
                dismissLoading();
                if(handleResult(msg)){
                    // Any returned row means the number is taken. The user is only warned here;
                    // registration is not blocked.
                    ListEntry l = (ListEntry) ((InfoResult) msg.obj).getExtraObj();
                    List<?> s = l.getRows();
                    if(s != null && s.size()>0){
                        showMessage((CharSequence)"该手机号码已被注册");
                    }
                }
                break;
            case R.id.bindaccount:
                if(handleResult(msg)){
                    // 绑定手机成功,此时刷新UserInfo
                    String str = ((InfoResult) msg.obj).getExtraObj().toString();
                    UserInfo userinfo = AppDroid.getInstance().getUserInfo();
                    userinfo.setMyRefNo(str);
                    userinfo.setUmobile(phoneEdit.getText().toString().replace(" ", ""));
                    userinfo.setuName(usernameEdit.getText().toString());
                    AppDroid.getInstance().setUserInfo(userinfo);
                    sendBroadcast(new Intent("change_phone"));
                    ActivtyRegister.this.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 0:
            {
                // Request code 0 comes from the scanner launch; on RESULT_OK the result extra
                // fills the scan field.
                if (resultCode == RESULT_OK)
                {
                    Bundle b = data.getExtras();
                    String result = b.getString("result");
                    richScanEdit.setText(result);
                }
            }
        }
    }
}
