/*
 * Splash screen that fades in the welcome image, asks for permissions, finds the device's province
 * and then decides where the user goes. The chain runs from the animation end to the permission
 * callback, the first location fix, routeAfterLocation and, when credentials are stored, a login
 * whose reply arrives in onMessage. The destroyed flag, set in onDestroy, keeps the animation end
 * and routing from acting once the screen is gone. The province found is saved under "province",
 * which TryOutActivity reads.
 */
package com.garrenex.mrobot.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.permission.PermissionHelper;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.my.ChangePlanActivity;
import com.garrenex.mrobot.util.SqlitePrefs;

public class WelcomeActivity extends BaseActivity {

    /**
     * Set true in onDestroy and checked by the delayed callbacks, so they don't request
     * permissions, write preferences or start screens once the activity is destroyed.
     */
    boolean destroyed;
    @ViewId(value = R.id.img_welcome)
    private ImageView welcomeImage;
    private SqlitePrefs prefs;
    private AccountApi loginLogic;
    private String tel;
    private String username;
    private String password;
    private boolean logout;
    private String fromType;
    /**
     * Created only in onGranted, so it stays null when permissions are denied; onDestroy checks
     * for null before releasing it.
     */
    private LocationClient locationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before content is added, since Android requires window
        // features to be requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        prefs = new SqlitePrefs();
        loginLogic = new AccountApi(this);
        // 设置自动画
        startSplashAnimation();
    }

    private void startSplashAnimation() {
        // Fades the image from 10% to full opacity over 3000 ms; permissions and location wait for
        // the fade to end.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(3000);
        welcomeImage.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the activity is destroyed during the fade, no permission request is made.
                if (!destroyed) {
                    // Request required permissions.
                    PermissionHelper permissionHelper = new PermissionHelper(WelcomeActivity.this);
                    // Location lookup starts only from onGranted; onDenied skips it and routes
                    // with an empty province.
                    permissionHelper.requestPermissions("获取地理位置、访问SD卡",
                            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS,
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    locationClient = new LocationClient(WelcomeActivity.this);
                                    LocationClientOption option = new LocationClientOption();
                                    option.setOpenGps(true);                                                      // 打开Gps
                                    option.setCoorType("wgs84");                                            // 设置坐标类型
                                    option.setIsNeedAddress(true);                                         // 返回详细地址信息
                                    option.setPriority(LocationClientOption.NetWorkFirst);      // 设置网络优先
                                    // A 5000 ms scan span asks for repeated fixes, which is why
                                    // the listener stops the client after the first non-null one.
                                    option.setScanSpan(5000);                                              // 设置定位间隔
                                    locationClient.setLocOption(option);
                                    showLoadingDialog(getString(R.string.now_local_province));
                                    setNeedsRetry(false);
                                    locationClient.start();
                                    // The listener is registered after start(); if the activity
                                    // closes first, onDestroy removes it and stops the client.
                                    locationClient.registerLocationListener(locationListener);
                                }

                                @Override
                                public void onDenied() {
                                    routeAfterLocation("");
                                }
                            });
                }
            }
        });
    }

    /**
     * Null reports are ignored and leave the loading dialog showing; the first non-null report
     * dismisses it, stops further updates and routes with that report's province.
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                dismissLoading();
                locationClient.stop();
                routeAfterLocation(location.getProvince());
            }
        }
    };

    /**
     * Saves the province, reloads the stored login fields and picks the next screen. An empty
     * fromType, or "-1" as written by the trial-account login, sends the user to AuthActivity; any
     * other fromType goes to AuthActivity when tel, password or username is empty or logout is
     * true, and otherwise starts userLogin. Example: fromType "1", tel "12 34", password and
     * username set, logout false leads to a login with tel "1234". Only the login path keeps this
     * activity open, waiting for onMessage.
     */
    void routeAfterLocation(String province) {
        if (!destroyed) {
            prefs.putString("province", province);
            tel = prefs.getString("tel", "");
            password = prefs.getString("password", "");
            username = prefs.getString("username", "");
            logout = prefs.getBoolean("logout", false);
            fromType = prefs.getString("fromType", "");
            if (TextUtils.isEmpty(fromType)) {
                startActivity(new Intent(this, AuthActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            } else if (!fromType.equals("-1")) {
                if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(password) || TextUtils.isEmpty(username)) {
                    startActivity(new Intent(this, AuthActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                } else if (logout) {
                    startActivity(new Intent(this, AuthActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                } else if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(username) && !logout) {
                    showLoadingDialog(getString(R.string.now_login));
                    loginLogic.userLogin(username, tel.replaceAll(" ", ""), password, "Android");
                }
            } else {
                startActivity(new Intent(this, AuthActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the client is stopped, so no later fix reaches this
        // activity.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        destroyed = true;
        welcomeImage.clearAnimation();
    }

    /**
     * Handles the reply to routeAfterLocation's automatic login. Error code 30017 is checked
     * before handleResult, so such a reply only opens ChangePlanActivity with titleTag 1 and
     * leaves this activity running; other successes go to MainTabActivity and failures go to
     * AuthActivity, finishing this screen.
     */
    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.userlogin:
                dismissLoading();
                if ("30017".equals(((InfoResult) msg.obj).getErrorCode())) {
                    Intent intent = new Intent(this, ChangePlanActivity.class);
                    intent.putExtra("titleTag", 1);
                    startActivity(intent);
                } else if (handleResult(msg)) {
                    startActivity(new Intent(this, MainTabActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, AuthActivity.class));
                    finish();
                }
                break;
        }
    }
}
