/*
 * Settings hub: once the views are ready it sets the title, the back button and a version label,
 * and creates the VersionLogic used for update checks. Most rows start a matching screen, and the
 * logout button opens the logout dialog. The version row instead shows a loading indicator and
 * asks VersionLogic for the latest Android version. The reply comes back in onMessage under
 * R.id.version, which dismisses the loading and shows either an update dialog or an up-to-date
 * message.
 */
package com.garrenex.mrobot.ui.pcenter.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.version.logic.VersionLogic;
import com.garrenex.mrobot.logic.version.model.VersionInfo;
import com.garrenex.mrobot.ui.my.FeedBackActivity;
import com.garrenex.mrobot.ui.my.SwitchRoleActivity;
import com.garrenex.mrobot.ui.my.WebViewActivity;
import com.garrenex.mrobot.util.ActivityNavigator;
import com.garrenex.mrobot.util.AppUtils;

public class SettingMainActivity extends BaseActivity {

	@ViewId(value = R.id.tv_version)
	TextView versionText;
	private VersionLogic versionLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_main);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		setTitleRes(true, R.string.pcenter_setting, false);
		initBackButton();

		// The VersionLogic is passed through showDefaultLoading and its return value is kept, so a
		// version click relies on onViewsReady having run first.
		versionLogic = showDefaultLoading(new VersionLogic(this));
		// Prefixes the installed version name with v; for example, 2.3.1 is shown as v2.3.1.
		versionText.setText("v" + AppUtils.getVersionName(getApplicationContext()));
	}

	@OnClick(ids = { R.id.ll_switch, R.id.ll_security, R.id.ll_referrer, R.id.ll_feedback, R.id.ll_help,
			R.id.btn_exist_login, R.id.ll_version, 2131689976 })
	public void onViewClick(View v) {
		switch (v.getId()) {
		// 切换角色
		case R.id.ll_switch:
			startActivity(new Intent(this, SwitchRoleActivity.class));

			break;
		// 安全中心
		case R.id.ll_security:
			startActivity(new Intent(this, SecurityCenterActivity.class));
			break;
		// 推荐人入口
		case R.id.ll_referrer:
			ActivityNavigator.startActivity(this, RefereeEntranceActivity.class);
			break;
		// 意见反馈
		case R.id.ll_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		// help
		case R.id.ll_help:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		// version
		case R.id.ll_version:
			// This indicator is cleared in onMessage when the R.id.version reply arrives.
			showLoading(this.getString(R.string.requesting));
			versionLogic.requestVersion("Android");
			break;
		// logout
		case R.id.btn_exist_login:
			AppUtils.showLogoutDialog(this,true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.version:
			// Dismissed before handleResult so the indicator goes away even when the result is
			// rejected.
			dismissLoading();
			if (handleResult(msg)) {
				InfoResult infoResult = (InfoResult) msg.obj;
				VersionInfo versionInfo = (VersionInfo) infoResult.getExtraObj();
				// An update is offered only when the server's code is strictly higher; for
				// example, server 12 against installed 12 shows the not-updated message.
				if (versionInfo.getVersionCode() > AppUtils.getVersionCode(this))

				{
					AppUtils.showVersionDialog(versionInfo, this);

				} else {
					showMessage((CharSequence) getString(R.string.notUpDate));
				}
			}
			break;
		default:
			break;
		}
	}
}
