/*
 * Runs a password reset: the user enters an 11-digit phone number, the screen looks up the
 * accounts tied to it and fills in or offers a user name, a send-code tap starts a 60-second
 * countdown whose start fires the code request, and the reset tap validates every field before a
 * confirm dialog sends the reset request. Replies from lookupService and profileService come back
 * through onMessage, keyed by msg.what, which fills users, selectedUser and the name view.
 * requestedPhone holds the number the last code was requested for, and the confirm dialog is only
 * reached while the typed number still matches it. With the fromSetting extra, the phone and name
 * come from the logged-in user and are locked.
 */
package com.garrenex.mrobot.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.RequestController;
import com.garrenex.mrobot.framework.logic.parser.base.ListEntry;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.SimpleUserInfo;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

public class ResetPasswordActivity extends BaseActivity {
    @ViewId(value = R.id.et_user_name)
    private TextView userNameView;

    @ViewId(value = R.id.et_phone)
    private EditText phoneInput;

    @ViewId(value = R.id.et_code)
    private EditText codeInput;

    @ViewId(value = R.id.new_password)
    private EditText newPasswordInput;

    @ViewId(value = R.id.btn_reset)
    private Button resetButton;

    @ViewId(value = R.id.btn_send_code)
    private Button sendCodeButton;

    /**
     * Phone text with every space removed; refreshed on each reset tap and compared with
     * requestedPhone.
     */
    private String phone="";
    /**
     * Number the last text or voice code was requested for; null until a send button is tapped, so
     * a reset before any request is refused.
     */
    private String requestedPhone;
    private AccountApi profileService;
    /**
     * Flipped by the btn_keshi tap to switch the new password between shown and masked.
     */
    private boolean passwordVisible;
    ProfileApi lookupService;
    /**
     * Accounts returned for the current phone number; null means not fetched yet, and every phone
     * edit sets it back to null.
     */
    List<SimpleUserInfo> users;
    android.widget.PopupWindow userPopup;
    UserNameAdapter userAdapter;
    /**
     * Set only when a tap on the name row starts the lookup, so a reply with several accounts
     * opens the list at once; a lookup started by typing leaves it false, and the list waits for a
     * tap.
     */
    boolean waitingForUsers;
    SimpleUserInfo selectedUser;
    /**
     * Created on the first send and reused, so each later start replays the same 60-to-0 run.
     */
    ValueAnimator countdownAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        UserInfo userInfo = AppDroid.getInstance().getUserInfo();
        boolean fromSetting = getIntent().getBooleanExtra("fromSetting", false);
        // Opened from settings: the number and name belong to the logged-in user and cannot be
        // edited here.
        if (fromSetting) {
            setTitleText(true, getString(R.string.pcenter_modify_password), false);
            phoneInput.setEnabled(false);
            findViewById(R.id.ll_name).setEnabled(false);
            phoneInput.setText(userInfo.getUmobile());
            userNameView.setText(userInfo.getuName());
        } else {
            setTitleText(true, getString(R.string.password_reset), false);
        }
        titleLayout.setBackgroundResource(0);
        profileService = new AccountApi(this);
        leftButton.setBackgroundResource(R.drawable.back_bg);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Checks run in order and only the first failing one shows its message: name empty, name
        // blank after trimming, phone empty, phone not 11 digits once spaces are removed, code
        // empty, password empty, password rejected by AppUtils.isValidPassword.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are removed so a number typed as "138 0000 0000" counts as 11 digits.
                phone=phoneInput.getText().toString().replace(" ","");
                if (TextUtils.isEmpty(userNameView.getText().toString())) {
                    showMessage(getText(R.string.input_name).toString());
                } else if (TextUtils.isEmpty(userNameView.getText().toString().trim())) {
                    showMessage(getText(R.string.choose_user));
                } else if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    showMessage(getText(R.string.input_phone).toString());
                } else if (phoneInput.getText().toString().replace(" ", "").length()!=11) {
                    showMessage(getText(R.string.input_phone_right));
                } else if (TextUtils.isEmpty(codeInput.getText())) {
                    showMessage(getText(R.string.input_code));
                } else if (TextUtils.isEmpty(newPasswordInput.getText()))
                    showMessage(getString(R.string.put_password));
                else if (!AppUtils.isValidPassword(newPasswordInput.getText().toString().trim())) {
                    showMessage(getString(R.string.password_format));
                } else {
                    // A reset needs a code requested for this exact number; with no request, or
                    // with a number changed since, the user is told to get a new code. Both
                    // branches cancel the countdown, which re-enables the send button through the
                    // cancel listener if it was running.
                    if(requestedPhone==null || !requestedPhone.equals(phone)) {
                        showMessage(getString(R.string.reset_code));
                        cancelCountdown();
                    }
                    else {
                        cancelCountdown();
                        showResetDialog();
                    }


                }
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the length check, so even a rejected number replaces the previous
                // requestedPhone.
                requestedPhone=phoneInput.getText().toString().replace(" ", "");
                if (requestedPhone.length() != 11)
                    showMessage(getText(R.string.input_phone_right));
                else {
                    // The text-code request itself goes out from the countdown's onAnimationStart,
                    // not from here.
                    startCountdown();
                }
            }
        });
        findViewById(R.id.tv_voiceCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestedPhone=phoneInput.getText().toString().replace(" ", "");
                if (requestedPhone.length() != 11)
                    showMessage(getText(R.string.input_phone_right));
                else {
                    showLoadingDialog(getString(R.string.requesting));
                    // Requests the code straight away with a last argument of 1, where the
                    // countdown's request passes 0; no countdown is started, and the reply arrives
                    // as sendmessagefunction.
                    profileService.sendMessage(requestedPhone, "D", 1);
                }
            }
        });
        findViewById(R.id.btn_keshi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordVisible = !passwordVisible;
                if (passwordVisible)
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                else
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Puts the cursor back at the end of the text after the input type changes.
                newPasswordInput.setSelection(newPasswordInput.getText().length());
            }
        });

        lookupService = attachLogic(new ProfileApi(this));
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the ends are trimmed, so inner spaces count toward the length; an automatic
                // lookup fires only at exactly 11 characters.
                String phone=s.toString().trim();
                // Dropping the cached users and the picked name makes a tap on the name row fetch
                // again rather than show the previous number's list.
                users=null;
                selectedUser=null;
                userNameView.setText(null);
                if(phone.length()==11) {
                    lookupService.getUserInfoByPhone(phone);
                }
                if(userPopup!=null)
                    userPopup.dismiss();
                // Any change to the number also clears the new password typed so far.
                newPasswordInput.setText(null);
            }
        });
        findViewById(R.id.ll_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no list for this number yet, the tap validates the number and fetches; with
                // a list already loaded, it only shows the dropdown.
                if(users==null){
                    String phone=phoneInput.getText().toString().trim();
                    if(TextUtils.isEmpty(phone)) {
                        showMessage(getText(R.string.edittext_user_phone));
                    }  else if(phone.length()!=11){
                        showMessage(getText(R.string.edittext_user_phone_length));
                    }else {
                        waitingForUsers=true;
                        showLoadingDialog(getString(R.string.requesting));
                        lookupService.getUserInfoByPhone(phone);
                    }
                }else{
                    showUserPopup();
                }
            }
        });
    }

    private  void startCountdown(){
        if(countdownAnimator==null) {
            // An int from 60 down to 0 over 60,000 ms with a linear interpolator, so each update
            // shows the whole seconds left.
            countdownAnimator = ValueAnimator.ofInt(60, 0).setDuration(60 * 1000);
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
                    // Tying the request to the start of a run means one code request per
                    // countdown; the button stays unclickable until the run ends or is cancelled.
                    profileService.sendMessage(requestedPhone, "D", 0);
                    codeInput.requestFocus();
                    sendCodeButton.setClickable(false);
                }
            });
            countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    // For example, halfway through the value is 30 and back_time is formatted with
                    // 30.
                    sendCodeButton.setText(String.format(getString(R.string.back_time), value));
                }
            });
            countdownAnimator.setInterpolator(new LinearInterpolator());
        }
        countdownAnimator.start();
    }

    /**
     * Safe to call before any countdown exists; a null animator is skipped.
     */
    private void cancelCountdown(){
        if(countdownAnimator!=null) {
            countdownAnimator.cancel();
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what){
            // After clearing the name: exactly one account is picked automatically; several open
            // the dropdown only if the name-row tap asked for them; an empty or null list shows a
            // not-found message.
            case R.id.getUserInfoByPhone:{
                dismissLoading();
                if (handleResult(msg)) {
                    // Expects the reply's extra object to be a ListEntry whose rows are the
                    // accounts for the number.
                    users=((ListEntry)((InfoResult)msg.obj).getExtraObj()).getRows();
                    userNameView.setText(null);
                    if(users!=null && users.size()==1){
                        selectedUser=users.get(0);
                        userNameView.setText(selectedUser.getUserName());
                    }else if(users!=null && users.size()!=0){
                        if(waitingForUsers) {
                            waitingForUsers = false;
                            showUserPopup();
                        }
                    }else {
                       showMessage("手机号不存在");
                    }

                }
                // Cleared after every reply, success or not, so a failed tap-lookup can't make a
                // later automatic lookup open the dropdown.
                waitingForUsers = false;
                break;
            }
            case R.id.sendmessagefunction: {
                dismissLoading();
                if (handleResult(msg)) {
                    showMessage("验证码已发送");
                }
                break;
            }
            case R.id.resetpassword: {
                dismissLoading();
                // On success the logout dialog follows with false; on failure a fixed failure
                // message is shown.
                if (handleResult(msg)) {
                    showMessage(getString(R.string.password_success));
                    AppUtils.showLogoutDialog(this, false);
                } else
                    showMessage(getString(R.string.password_feild));
                break;
            }
        }
    }

    /**
     * The first call builds the popup at the name row's width and an adapter over users; later
     * calls hand the current users to the adapter. Picking a row closes the popup and sets
     * selectedUser and the name shown, and the reset request reads the name from that view.
     */
    void showUserPopup(){
        View parent=findViewById(R.id.ll_name);
        if(userPopup==null){
            View popupView = LayoutInflater.from(this).inflate(R.layout.layout_list_view, null);
            userPopup=new PopupWindow(popupView, parent.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
            userPopup.setTouchable(true);
            ListView userList=(ListView) popupView.findViewById(R.id.lv);
            userAdapter=new UserNameAdapter();
            userList.setAdapter(userAdapter);
            userList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    userPopup.dismiss();
                    selectedUser=userAdapter.getItem(i);
                    userNameView.setText(selectedUser.getUserName());
                }
            });
        }else{
            userAdapter.setItems(users);
        }
        userAdapter.notifyDataSetChanged();
        userPopup.showAsDropDown(parent);
    }

    private void showResetDialog() {
        // The dialog is shown before its window is sized and given content, since AlertDialog sets
        // up its own content when first shown and would replace a layout set earlier.
        final AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Width is 80% of the display width, e.g. 864 px on a 1080 px display.
        param.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        window.setAttributes(param);
        window.setContentView(R.layout.dialog_reset_password);
        TextView passwordText = (TextView) window.findViewById(R.id.password_text);
        Button okBtn = (Button) window.findViewById(R.id.ok_btn);
        Button dismisBtn = (Button) window.findViewById(R.id.dismis_btn);
        passwordText.setText(R.string.password_tip_all);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog(getString(R.string.now_reset_password));
                // Arguments are the shown name, the phone without spaces, the password as typed
                // and the trimmed code; the reply arrives as resetpassword.
                profileService.resetPassword(userNameView.getText().toString(), phoneInput.getText().toString().replace(" ", ""), newPasswordInput.getText().toString(), codeInput.getText().toString().trim());
                dialog.dismiss();
            }
        });
        dismisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops the animator from calling back into this screen after it is
        // destroyed.
        cancelCountdown();
        super.onDestroy();
        detachLogics(new RequestController[]{profileService});
    }

    /**
     * Rows show user names for the accounts found for the number.
     */
    class UserNameAdapter extends BaseListAdapter<SimpleUserInfo>{
        public UserNameAdapter() {
            super(ResetPasswordActivity.this, ResetPasswordActivity.this.users, R.layout.item_simple_name);
        }

        @Override
        protected void bindView(int position, View v) {
            TextView tvName=(TextView) findView(v, R.id.tv_name);
            // Reads the activity's users field at this position, not the adapter's own item list.
            tvName.setText(users.get(position).getUserName());
        }
    }
}
