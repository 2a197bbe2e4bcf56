/*
 * Shows three welcome images in a pager with a circle indicator and reveals the start button only
 * on the last page. Pressing it stores the current app version code under VerCode, which
 * VideoPlayActivity and this class compare to skip these pages later, then either sends the user
 * to AuthActivity or logs in with stored credentials by the same rules as WelcomeActivity. The
 * login reply comes back through onMessage.
 */
package com.garrenex.mrobot.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.my.ChangePlanActivity;
import com.garrenex.mrobot.util.AppUtils;
import me.relex.circleindicator.CircleIndicator;
import com.garrenex.mrobot.util.SqlitePrefs;

public class WelcomeViewPageActivity extends BaseActivity {

	@ViewId(value = R.id.viewpager)
	private ViewPager viewPager;
	private int[] pageImages;
	@ViewId(value = R.id.indicator)
	private CircleIndicator indicator;
	@ViewId(value = R.id.begin_user)
	private Button beginButton;
	private boolean loginStarted;
	private SqlitePrefs prefs;
	private AccountApi loginLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_view_page);
		loginLogic = new AccountApi(this);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		prefs = new SqlitePrefs();
		pageImages = new int[] { R.drawable.wel1, R.drawable.wel2,
				R.drawable.wel3 };
		WelcomePagerAdapter pagerAdapter = new WelcomePagerAdapter(pageImages);
		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);
		// The served indicator takes no button: the start button shows on the last page.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three images only position 2 shows the button; positions 0 and 1 hide it.
				beginButton.setVisibility(position == pageImages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		// The button starts hidden on page 0 and appears only after the user reaches the last
		// page.
		beginButton.setVisibility(View.GONE);
		viewPager.setCurrentItem(0);
		beginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// VerCode is stored before any routing, so these pages are skipped for this
				// version even if the login that follows fails.
				prefs.putInt("VerCode", AppUtils.getVersionCode(WelcomeViewPageActivity.this));
				String tel = prefs.getString("tel", "");
				String password = prefs.getString("password", "");
				String username = prefs.getString("username", "");
				boolean logout = prefs.getBoolean("logout", false);
				String fromType = prefs.getString("fromType", "");
				// Empty or "-1" fromType, a missing tel, password or username, or logout true send
				// the user to AuthActivity; otherwise userLogin runs with spaces removed from tel,
				// and this screen stays open until the reply.
				if (TextUtils.isEmpty(fromType)){
					Intent intent = new Intent(WelcomeViewPageActivity.this, AuthActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}else if (!fromType.equals("-1")){
					if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(password) || TextUtils.isEmpty(username)) {
						Intent intent = new Intent(WelcomeViewPageActivity.this, AuthActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						finish();
					} else if (logout) {
						Intent intent = new Intent(WelcomeViewPageActivity.this, AuthActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						finish();
					} else if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(username) && !logout) {
						showLoadingDialog(getString(R.string.now_login));
						loginLogic.userLogin(username, tel.replaceAll(" ", ""), password, "Android");
					}
				}else {
					Intent intent = new Intent(WelcomeViewPageActivity.this, AuthActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}
			}
		});
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.userlogin:
			dismissLoading();
			// Error code 30017 opens ChangePlanActivity with titleTag 1 and, unlike the other
			// branches, doesn't finish this screen.
			if ("30017".equals(((InfoResult) msg.obj).getErrorCode())) {
				Intent intent = new Intent(this, ChangePlanActivity.class);
				intent.putExtra("titleTag", 1);
				startActivity(intent);
			} else if (handleResult(msg)) {
				// Same VerCode check as VideoPlayActivity; with the value written by the start
				// button it matches and the main tabs open, while a stored 0 or a differing value
				// reopens this pager.
				if (prefs.getInt("VerCode", 0) != 0 && prefs.getInt("VerCode", 0) == AppUtils.getVersionCode(this)) {
					Intent intent = new Intent(this, MainTabActivity.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(this, WelcomeViewPageActivity.class));
				}
				finish();
			} else {
				startActivity(new Intent(this, AuthActivity.class));
				finish();
			}
			break;
		}
	}

}
