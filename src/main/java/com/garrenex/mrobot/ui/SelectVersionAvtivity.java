/*
 * Lets the user pick one of three account kinds, saves the choice as accType in SqlitePrefs (0 for
 * in_school and out_school, 1 for out_teacher), and then either logs in again with the saved
 * credentials or opens AuthActivity. Automatic login needs a saved fromType other than "-1",
 * non-empty tel, password and username, and logout false; any other case opens AuthActivity, with
 * isTeacher true for the teacher choice. The login reply comes to onMessage, which moves on to
 * ChangePlanActivity, MainTabActivity, WelcomeViewPageActivity or back to AuthActivity.
 */
package com.garrenex.mrobot.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.my.ChangePlanActivity;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.SqlitePrefs;

public class SelectVersionAvtivity extends BaseActivity implements View.OnClickListener {

    private String username;
    private String password;
    private AccountApi loginService;
    private SqlitePrefs prefs;
    private String phone;
    private boolean logout;
    private String packageName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_version);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        packageName = AppDroid.getInstance().getApplicationContext().getPackageName();
        // Created here so every click handler reads and writes the same saved settings.
        prefs=new SqlitePrefs();
        loginService=new AccountApi(this);
    }
    /**
     * The annotation binds all three choice buttons to this one handler, which branches on the
     * view id.
     */
    @OnClick(ids = {R.id.in_school,R.id.out_school,R.id.out_teacher})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in_school://校内
                // Each branch writes accType first, then reloads the saved credentials so the
                // login below uses what is currently stored.
                prefs.putInt("accType", 0);
                phone= prefs.getString("tel", "");
                password= prefs.getString("password", "");
                username= prefs.getString("username", "");
                logout= prefs.getBoolean("logout", false);
                String fromType = prefs.getString("fromType", null);
                //是否已经登录
                if (fromType != null && !"-1".equals(fromType)){
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(username)) {
                        // Saved credentials with logout set mean the user signed out, so the login
                        // screen opens instead of logging in again.
                        if (logout) {
                            startActivity(new Intent(SelectVersionAvtivity.this, AuthActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        } else if (!"-1".equals(fromType)
                                && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(username)
                                && !logout){
                            showLoadingDialog(getString(R.string.now_login));
                            // Spaces are stripped from the saved phone; the result arrives in
                            // onMessage as userlogin.
                            loginService.userLogin(username, phone.replaceAll(" ", ""), password,"Android");
                        }
                    } else {
                        Intent intent=new Intent(SelectVersionAvtivity.this,AuthActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                        finish();
                    }
                }else {
                    startActivity(new Intent(SelectVersionAvtivity.this, AuthActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }

                break;
            case R.id.out_school:
                // Same flow as the in-school choice, with the same accType of 0.
                prefs.putInt("accType", 0);
                phone= prefs.getString("tel", "");
                password= prefs.getString("password", "");
                username= prefs.getString("username", "");
                logout= prefs.getBoolean("logout", false);
                String fromType1 = prefs.getString("fromType", null);
                //是否已经登录
                if (fromType1 != null && !"-1".equals(fromType1)){
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(username)) {
                        if (logout) {
                            startActivity(new Intent(SelectVersionAvtivity.this, AuthActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        } else if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(username)
                                && !logout){
                            showLoadingDialog(getString(R.string.now_login));
                            loginService.userLogin(username, phone.replaceAll(" ", ""), password,"Android");
                        }
                    } else {
                        startActivity(new Intent(SelectVersionAvtivity.this, AuthActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                }else {
                    startActivity(new Intent(SelectVersionAvtivity.this, AuthActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
                break;
            case R.id.out_teacher://校外老师
                // Teacher accounts store accType 1, and every route to AuthActivity in this branch
                // carries isTeacher true.
                prefs.putInt("accType", 1);
                phone= prefs.getString("tel", "");
                password= prefs.getString("password", "");
                username= prefs.getString("username", "");
                logout= prefs.getBoolean("logout", false);
                String fromType2 = prefs.getString("fromType", null);
                //是否已经登录
                if (fromType2 != null && !"-1".equals(fromType2)){
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(username)) {
                        if (logout) {
                            Intent intent = new Intent(SelectVersionAvtivity.this, AuthActivity.class);
                            intent.putExtra("isTeacher",true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        } else if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(username) && !logout){
                            showLoadingDialog(getString(R.string.now_login));
                            loginService.userLogin(username, phone.replaceAll(" ", ""), password,"Android");
                        }
                    } else {
                        Intent intent = new Intent(SelectVersionAvtivity.this, AuthActivity.class);
                        intent.putExtra("isTeacher",true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                }else {
                    Intent intent = new Intent(SelectVersionAvtivity.this, AuthActivity.class);
                    intent.putExtra("isTeacher",true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
                break;

        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.userlogin:
                dismissLoading();
                InfoResult result = (InfoResult) msg.obj;
                // Error code "30017" is checked before handleResult and opens ChangePlanActivity
                // with titleTag 1; this screen is not finished on that path.
                if ("30017".equals(result.getErrorCode())) {
                    Intent intent=new Intent(SelectVersionAvtivity.this,ChangePlanActivity.class);
                    intent.putExtra("titleTag",1);
                    startActivity(intent);
                }else {
                    if (handleResult(msg)) {
                        //判断是否第一次启动或版本更新
                        if (prefs.getInt("VerCode", 0) != 0 && prefs.getInt("VerCode", 0) == AppUtils.getVersionCode(SelectVersionAvtivity.this)) {
                            startActivity(new Intent(SelectVersionAvtivity.this, MainTabActivity.class));
                        } else {
                            startActivity(new Intent(SelectVersionAvtivity.this, WelcomeViewPageActivity.class));
                        }
                        finish();
                    } else {
                        // A failed login falls back to the login screen and closes this one.
                        startActivity(new Intent(SelectVersionAvtivity.this, AuthActivity.class));
                        finish();
                    }
                }
                break;
        }
    }
}
