/*
 * Security-center screen with two entries. Changing the phone number opens ChangePhoneActivity,
 * and changing the password opens ResetPasswordActivity with the fromSetting extra set to true.
 * The title and back button are set up once BaseActivity reports the views ready.
 */
package com.garrenex.mrobot.ui.pcenter.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.ResetPasswordActivity;

public class SecurityCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		setTitleRes(true, R.string.pcenter_security, false);
		initBackButton();
	}

	/**
	 * Only the two ids listed in the annotation are routed here; the default branch ignores
	 * anything else.
	 */
	@OnClick(ids = { R.id.ll_modify_phone, R.id.ll_modify_password })
	public void onViewClick(View v) {
		switch (v.getId()) {
		// 修改手机号
		case R.id.ll_modify_phone:
			startActivity(new Intent(this, ChangePhoneActivity.class));
			break;
		// 修改密码
		case R.id.ll_modify_password:
			Intent intent = new Intent(this,ResetPasswordActivity.class);  
	        intent.putExtra("fromSetting", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
