/*
 * Runs the login screen: it restores saved credentials from SqlitePrefs, looks up the user names
 * tied to a phone number through ProfileApi, and logs in or resets a password through AccountApi.
 * Control flows from taps in onClick and edits to the phone field into those API objects, and
 * results come back to onMessage keyed by request id. userInfoList and selectedUser hold the
 * current lookup result, which the text watcher, the popup and the adapter all share, and every
 * phone edit clears them. A successful login saves the entered values and opens MainTabActivity,
 * while a reset-password result logs in again at once with the new password.
 */
package com.garrenex.mrobot.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analytics.RegisterAnalytics;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.my.model.SimpleUserInfo;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.my.ChangePlanActivity;
import com.garrenex.mrobot.util.ApiConstants;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.DialogBuilder;
import com.garrenex.mrobot.util.SqlitePrefs;

import java.util.List;

public class AuthActivity extends BaseActivity {

    @ViewId(value = R.id.et_phone_txt)
    private EditText phoneEdit;
    @ViewId(value = R.id.et_password_txt)
    private EditText passwordEdit;
    @ViewId(value = R.id.et_user_name)
    private TextView userNameText;
    @ViewId(value = R.id.weixin_img_btn)
    private ImageView weixinButton;
    @ViewId(value = R.id.qq_img_btn)
    private ImageView qqButton;
    @ViewId(value = R.id.ll_third)
    private View thirdPartyLayout;
    @ViewId(value = R.id.tv_version)
    private TextView versionText;
    @ViewId(value = R.id.other_img)
    private View otherLoginView;
    @ViewId(value = R.id.reset_btn)
    private TextView resetButton;

    /**
     * Handles both login and password reset; their results reach onMessage as R.id.userlogin and
     * R.id.resetpassword.
     */
    private AccountApi loginLogic;
    private SqlitePrefs preferences;
    /**
     * Read from the "accType" preference in onViewsReady, passed on to registration, and written
     * back unchanged after a login.
     */
    private int accountType = 0;
    RegisterAnalytics registerLogic;
    /**
     * Set only when the lookup is started by tapping the name row, so that only then does a result
     * with several users open the chooser popup; lookups started by typing never open it.
     */
    boolean phoneLookupPending;
    private boolean passwordVisible;
    /**
     * Null means there is no lookup result for the current phone text, so tapping the name row
     * starts a lookup instead of showing the popup.
     */
    List<SimpleUserInfo> userInfoList;
    SimpleUserInfo selectedUser;
    PopupWindow userPopup;
    UserNameAdapter userAdapter;
    /**
     * Kept from the dialog's submit until the resetpassword result arrives, because the follow-up
     * login sends this value.
     */
    String newPassword;
    ProfileApi userListLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        loginLogic = (AccountApi) addTask(new AccountApi(this));
        registerLogic = new RegisterAnalytics(this);
        userListLogic = (ProfileApi) addTask(new ProfileApi(this));
        preferences = new SqlitePrefs();
        // The stored value is carried through unchanged, so a later login writes back the same
        // account type that was read here.
        accountType = preferences.getInt("accType", 0);

        thirdPartyLayout.setVisibility(View.GONE);

        otherLoginView.setVisibility(View.GONE);

        // Spaces are removed from the stored phone so that it can pass the 11-character checks in
        // onClick.
        String phone = preferences.getString("tel", "").replace(" ", "");
        String password = preferences.getString("password", "");
        String userName = preferences.getString("username", "");
        // When the stored fromType is "-1", all three fields start blank instead of showing saved
        // values.
        if (!"-1".equals(preferences.getString("fromType", ""))) {
            phoneEdit.setText(phone);
            passwordEdit.setText(password);
            userNameText.setText(userName);
        } else {
            phoneEdit.setText("");
            passwordEdit.setText("");
            userNameText.setText("");
        }

        // The watcher is attached only after the restored values are set, so restoring does not
        // fire it; otherwise it would blank the restored user name and password.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString().trim();
                userInfoList = null;
                selectedUser = null;
                userNameText.setText(null);
                // Only an exact length triggers the lookup, with no loading dialog. Typing the
                // 11th digit sends a request; a 12th character clears the list again and sends
                // nothing.
                if (phone.length() == 11) {
                    userListLogic.getUserInfoByPhone(phone);
                }
                if (userPopup != null) {
                    userPopup.dismiss();
                }
                // The password is cleared on every phone edit, so a saved password is never left
                // paired with a different number.
                passwordEdit.setText(null);
            }
        });

        // setPaintFlags replaces all paint flags with the underline flag, so anti-aliasing is
        // switched back on afterwards.
        resetButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        resetButton.getPaint().setAntiAlias(true);

        // 版本信息
        versionText.setText(String.format(getString(R.string.version_desc), AppUtils.getVersionName(this)));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachLogics(new RequestController[]{loginLogic});
    }

    @OnClick(ids = {R.id.btn_keshi, R.id.ll_name, R.id.btn_login, R.id.ll_register, R.id.reset_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_keshi: {
                // The variation is combined with TYPE_CLASS_TEXT in both states. Afterwards the
                // cursor is moved back to the end of the text once the input type has been
                // changed.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            }
            case R.id.ll_name: {
                // With no list yet, the phone is checked and a lookup runs under a loading dialog
                // with phoneLookupPending set, so the result opens the chooser. If a list already
                // exists, the popup opens at once.
                if (userInfoList == null) {
                    String phone = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showMessage(getText(R.string.edittext_user_phone));
                        break;
                    }
                    if (phone.length() != 11) {
                        showMessage(getText(R.string.edittext_user_phone_length));
                        break;
                    }
                    phoneLookupPending = true;
                    showLoading(getString(R.string.requesting));
                    userListLogic.getUserInfoByPhone(phone);
                } else {
                    showUserPopup();
                }
                break;
            }
            case R.id.reset_btn: {
                startActivity(new Intent(AuthActivity.this, ResetPasswordActivity.class));
                break;
            }
            case R.id.btn_login: {
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showMessage(getText(R.string.edittext_user_phone));
                    break;
                }
                if (phone.length() != 11) {
                    showMessage(getText(R.string.edittext_user_phone_length));
                    break;
                }
                // A user name must already be present, either chosen after a lookup or restored
                // from preferences, because the login request sends it with the phone.
                if (TextUtils.isEmpty(userNameText.getText().toString().trim())) {
                    showMessage(getText(R.string.choose_user));
                    break;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    showMessage(getText(R.string.edittext_user_password));
                    break;
                }

                showLoading(getString(R.string.now_login));
                // The phone is trimmed and stripped of spaces, and "Android" is sent as the last
                // argument.
                loginLogic.userLogin(userNameText.getText().toString().trim(),
                        phoneEdit.getText().toString().trim().replaceAll(" ", ""), passwordEdit
                                .getText().toString().trim(), "Android");
                break;
            }
            case R.id.ll_register: {
                registerLogic.trackRegisterStep1();
                Intent intent = new Intent(AuthActivity.this,
                        ActivtyRegister.class);
                // Passes the stored account type on to the registration screen under the same
                // "accType" key used in preferences.
                intent.putExtra("accType", accountType);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.userlogin:
                dismissLoading();
                // Error code 30017 is checked before handleResult. The credentials are saved and
                // ChangePlanActivity opens with titleTag 1, but this screen is not finished, so
                // Back returns to it.
                if ("30017".equals(((InfoResult) msg.obj).getErrorCode())) {
                    AppDroid.getInstance().getUserInfo().setFrom(0);
                    preferences.putString("tel", phoneEdit.getText().toString());
                    preferences.putString("password", passwordEdit.getText().toString());
                    preferences.putString("username", userNameText.getText().toString());
                    preferences.putBoolean("logout", false);
                    preferences.putString("fromType", ApiConstants.APP_FROM_TYPE);
                    preferences.putInt("accType", accountType);
                    Intent myself = new Intent(AuthActivity.this, ChangePlanActivity.class);
                    myself.putExtra("titleTag", 1);
                    startActivity(myself);
                } else if (handleResult(msg)) {
                    AppDroid.getInstance().getUserInfo().setFrom(0);
                    preferences.putString("tel", phoneEdit.getText().toString());
                    preferences.putString("password", passwordEdit.getText().toString());
                    preferences.putString("username", userNameText.getText().toString());
                    preferences.putBoolean("logout", false);
                    preferences.putString("fromType", ApiConstants.APP_FROM_TYPE);
                    preferences.putInt("accType", accountType);
                    // The first-login power count is added to the current power. For example,
                    // power 10 with a count of 5 becomes 15, and this happens on each successful
                    // login from this screen.
                    AppDroid.getInstance().getUserInfo().setPower(AppDroid.getInstance().getUserInfo().getPower() + AppDroid.getInstance().getUserInfo().getFirstPowerCount());
                    startActivity(new Intent(AuthActivity.this, MainTabActivity.class));
                    // Finishing removes the login screen, so Back from the main screen does not
                    // return here.
                    finish();
                }
                break;
            // After a reset succeeds, the password field is filled with newPassword so that the
            // saved password matches it once the follow-up login succeeds.
            case R.id.resetpassword: {
                dismissLoading();
                if (handleResult(msg)) {
                    // 修改密码成功，直接登录
                    passwordEdit.setText(newPassword);
                    showLoading(getString(R.string.now_login));
                    loginLogic.userLogin(userNameText.getText().toString().trim(),
                            phoneEdit.getText().toString().trim().replaceAll(" ", ""), newPassword, "Android");
                }
                break;
            }
            case R.id.getUserInfoByPhone: {
                dismissLoading();
                if (handleResult(msg)) {
                    ListEntry<SimpleUserInfo> listEntry = (ListEntry<SimpleUserInfo>) ((InfoResult) msg.obj).getExtraObj();
                    userInfoList = listEntry.getRows();
                    // The name is cleared before the row count decides the outcome. One row is
                    // picked at once, none shows a not-found message, and several open the popup
                    // only when phoneLookupPending is set.
                    userNameText.setText(null);
                    if (userInfoList != null && userInfoList.size() == 1) {
                        selectedUser = userInfoList.get(0);
                        userNameText.setText(selectedUser.getUserName());
                    } else if (userInfoList == null || userInfoList.size() == 0) {
                        showMessage((CharSequence) "手机号不存在");
                    } else {
                        if (phoneLookupPending) {
                            phoneLookupPending = false;
                            showUserPopup();
                        }
                    }
                }
                break;
            }
            // Same flow as userlogin, but it sets the source to 2 and saves no credentials.
            case R.id.otherlogin: {
                dismissLoading();
                if ("30017".equals(((InfoResult) msg.obj).getErrorCode())) {
                    AppDroid.getInstance().getUserInfo().setFrom(2);
                    Intent myself = new Intent(AuthActivity.this, ChangePlanActivity.class);
                    myself.putExtra("titleTag", 1);
                    startActivity(myself);
                } else if (handleResult(msg)) {
                    AppDroid.getInstance().getUserInfo().setFrom(2);
                    AppDroid.getInstance().getUserInfo().setPower(AppDroid.getInstance().getUserInfo().getPower() + AppDroid.getInstance().getUserInfo().getFirstPowerCount());
                    startActivity(new Intent(AuthActivity.this, MainTabActivity.class));
                    finish();
                }
                break;
            }
        }
    }


    /**
     * The popup is built once, matching the width of the name row at that moment. Later calls hand
     * the current userInfoList to the existing adapter, and then it is refreshed and dropped below
     * the row.
     */
    void showUserPopup() {
        View anchor = findViewById(R.id.ll_name);
        if (userPopup == null) {
            View root = LayoutInflater.from(this).inflate(R.layout.layout_list_view, null);
            userPopup = new PopupWindow(root, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            userPopup.setFocusable(true); // 获取焦点
            userPopup.setTouchable(true);
            userPopup.setOutsideTouchable(true);
            // A transparent background drawable is set together with outside touch, so a tap
            // outside the popup dismisses it.
            userPopup.setBackgroundDrawable(new ColorDrawable(0));
            ListView list = (ListView) root.findViewById(R.id.lv);
            userAdapter = new UserNameAdapter();
            list.setAdapter(userAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    userPopup.dismiss();
                    // The chosen entry becomes selectedUser, and its name fills the field that
                    // onClick checks before logging in.
                    selectedUser = userAdapter.getItem(pos);
                    userNameText.setText(selectedUser.getUserName());
                }
            });
        } else {
            userAdapter.setItems(userInfoList);
        }
        userAdapter.notifyDataSetChanged();
        userPopup.showAsDropDown(anchor);
    }

    /**
     * Shows a dialog asking for the new password twice. It checks the format with
     * AppUtils.isValidPassword and then that both trimmed entries match, and only then stores
     * newPassword and requests a reset for the current user name and phone.
     */
    void showSetPasswordDialog() {
        new DialogBuilder(this)
                .setLayout(R.layout.dialog_set_password)
                .setWidthRatio(0.9f)
                .addClickListener(R.id.iv_close, new DialogBuilder.ViewClickListener() {
                    @Override
                    public void onViewClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .addClickListener(R.id.btn_ok, new DialogBuilder.ViewClickListener() {
                    @Override
                    public void onViewClick(Window window, Dialog dialog) {
                        EditText password = (EditText) window.findViewById(R.id.et_pwd);
                        EditText rePassword = (EditText) window.findViewById(R.id.et_confirm);
                        if (!AppUtils.isValidPassword(password.getText().toString().trim())) {
                            showMessage((CharSequence) getString(R.string.password_format));
                        } else if (!password.getText().toString().trim().equals(rePassword.getText().toString().trim())) {
                            showMessage((CharSequence) getString(R.string.mima_buyizhi));
                        } else {
                            dialog.dismiss();
                            newPassword = password.getText().toString().trim();
                            showLoading(getString(R.string.requesting));
                            loginLogic.resetPassword(userNameText.getText().toString().trim(),
                                    phoneEdit.getText().toString().trim().replaceAll(" ", ""), newPassword, "");
                        }
                    }
                })
                .createDialog()
                .show();
    }

    @Override
    public void onBackPressed() {
        // The back key runs the normal handling and then asks the application object to exit the
        // app.
        super.onBackPressed();
        AppDroid.getInstance().exitApp();
    }

    /**
     * bindView reads names by position from the activity's userInfoList, so the list given to the
     * adapter must be that same list, as showUserPopup ensures.
     */
    class UserNameAdapter extends BaseListAdapter<SimpleUserInfo> {

        public UserNameAdapter() {
            super(AuthActivity.this, userInfoList, R.layout.item_simple_name);
        }

        @Override
        protected void bindView(int pos, View view) {
            TextView name = (TextView) findView(view, R.id.tv_name);
            name.setText(userInfoList.get(pos).getUserName());
        }
    }

}
