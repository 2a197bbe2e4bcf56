/*
 * Base activity that wraps every layout in a FloatingView, fills annotated fields and listeners,
 * then calls the onViewsReady hook. Request controllers registered with attachLogic are bound to
 * this activity and unbound in onDestroy. Each Message delivered to onEventMainThread passes three
 * stages in order: the auth-error check, the VIP status update, then the subclass's onMessage. The
 * dialog field is shared by handleAuthError, which creates it, and onDestroy, which dismisses it.
 */
package com.garrenex.mrobot.framework.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.RequestController;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.ui.base.inject.Injector;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;
import com.garrenex.mrobot.ui.AuthActivity;
import com.garrenex.mrobot.ui.WelcomeActivity;
import com.garrenex.mrobot.ui.view.FloatingView;
import com.garrenex.mrobot.util.ActivityNavigator;
import com.garrenex.mrobot.util.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * 是否销毁
	 */
	private boolean isDestroyed;
	/**
	 * Controllers recorded by addTask and attachLogic. onDestroy detaches each one, and nothing in
	 * this class removes entries.
	 */
	private List<RequestEventManager> pendingTasks = new ArrayList<RequestEventManager>();


	@Override
	public void setContentView(int resId) {
		// The content view is the one built by FloatingView around the layout. Injection runs
		// after super.setContentView so that findViewById can reach the inflated views.
		super.setContentView(new FloatingView(this, resId).getView());
		injectViews();
	}

	/**
	 * 首次将布局文件绑定到activity时调用，用于构件和初始化
	 */
	protected void onViewsReady() {
	}

	/**
	 * Injection comes before the hook, so subclasses find their ViewId fields already set inside
	 * onViewsReady.
	 */
	private void injectViews() {
		Injector.inject(this);
		onViewsReady();
	}

	/**
	 * 添加异步事件管理者
	 */
	protected <T extends RequestEventManager> T addTask(RequestEventManager task) {
		// Returns the same object with an unchecked cast to the caller's type. A wrong type
		// argument fails with ClassCastException where the caller assigns the result.
		pendingTasks.add(task);
		return (T) task;
	}

	/**
	 * 绑定一个或多个数据处理块
	 */
	protected void attachLogics(RequestController... logics) {
		for (RequestController logic : logics) {
			if (logic != null) {
				// Each non-null controller is reset and then bound to this activity. Null entries
				// are skipped.
				logic.reset();
				logic.bind(this);
			}
		}
	}

	/**
	 * 绑定一个数据处理块，页面销毁时解绑
	 */
	protected <T extends RequestEventManager> T attachLogic(T logic) {
		// Binds the controller now and records it for onDestroy. Calling this twice with one
		// controller records it twice, so it is detached twice.
		attachLogics(logic);
		return addTask(logic);
	}

	/**
	 * 解绑一个或者多个数据处理块
	 */
	protected void detachLogics(RequestController... logics) {
		for (RequestController logic : logics) {
			if (logic != null) {
				logic.reset();
				logic.unbind();
			}
		}
	}

	protected void unregisterControllers(RequestController... logics) {
		detachLogics(logics);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set first so that onEventMainThread drops any message that arrives after destruction.
		isDestroyed = true;
		for (RequestEventManager task : pendingTasks) {
			this.detachLogics(task);
		}
		// The auth dialog is dismissed and cleared so that it does not outlive this activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 消息处理
	 */
	public abstract void onMessage(Message msg);

	/**
	 * 消息响应接收
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(Message msg) {
		if (isDestroyed || isFinishing()) {
			return;
		}
		// Only InfoResult payloads get the auth and VIP checks. A newly shown auth dialog stops
		// the message here. Otherwise onMessage still receives it, even if updateVipStatus has
		// just started WelcomeActivity.
		if (msg.obj instanceof InfoResult) {
			if (handleAuthError((InfoResult) msg.obj)) {
				return;
			}
			updateVipStatus(msg);
		}
		onMessage(msg);

	}


	/**
	 * Acts only when msg.what is R.id.getExpiryDate, and assumes msg.obj is an InfoResult. Both
	 * callers check this before calling. The status stays -1 unless the result succeeded (1) or
	 * has error code "40061" (2). Example: stored status 1 and a failed result with another code
	 * gives -1, which differs, so WelcomeActivity starts and true is returned. With no stored user
	 * info nothing changes and false is returned.
	 */
	public boolean updateVipStatus(Message msg) {
		// 根据会员有效期查询结果更新会员状态，状态变化时回到欢迎页
		boolean isStatusUpdated = false;
		if (msg.what == R.id.getExpiryDate) {
			InfoResult result = (InfoResult) msg.obj;
			int status = -1;
			if (result.isSuccess()) {
				status = 1;
			} else if ("40061".equals(result.getErrorCode())) {
				status = 2;
			}
			UserInfo info = AppDroid.getInstance().getUserInfo();
			if (info != null) {
				if (info.getVipStatus() != status) {
					ActivityNavigator.startContextActivity((Context) BaseActivity.this, WelcomeActivity.class);
					isStatusUpdated = true;
				}
				info.setVipStatus(status);
				// A null extra object keeps the previous end date.
				if (result.getExtraObj() != null) {
					info.setVipEndDate(result.getExtraObj().toString());
				}
				AppDroid.getInstance().setUserInfo(info);
			}
		}

		return isStatusUpdated;
	}

	/**
	 * Package-private so that onDestroy and handleAuthError share the latest auth dialog.
	 */
	AlertDialog dialog;

	/**
	 * Returns true only when it shows a new dialog for one of the two codes. If the dialog is
	 * already showing, it returns false and the caller goes on to handle the message normally. A
	 * null or successful result also returns false.
	 */
	protected boolean handleAuthError(InfoResult result) {

		boolean isError = false;
		if (result != null && !result.isSuccess()) {
			// 登录出错
			if ("30001".equals(result.getErrorCode()) || "30002".equals(result.getErrorCode())) {
				// 30001：账号在其他设备登录
				// 30002：token过期
				if (dialog == null || !dialog.isShowing()) {
					AlertDialog.Builder build = new AlertDialog.Builder(this).setTitle("提示");
					// With the dialog not cancelable, the back key does not close it. The cancel
					// listener below still exits the app if a cancel happens.
					build.setCancelable(false);
					if ("30001".equals(result.getErrorCode())) {
					    build.setMessage(R.string.account_logined_at_other_decide);
					} else if ("30002".equals(result.getErrorCode())) {
						build.setMessage(R.string.token_expired);
					}
					build.setPositiveButton(R.string.re_login, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityNavigator.startContextActivity((Context) BaseActivity.this, AuthActivity.class);
						}
					});
					build.setNegativeButton(R.string.exist, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppDroid.getInstance().exitApp();
						}
					});
                    build.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            AppDroid.getInstance().exitApp();
                        }
                    });
					dialog = build.create();
					dialog.show();
					// The error sound plays only together with a newly shown dialog.
					MusicPlayer.play(this, R.raw.ui_error);
					isError = true;
				}
			}
		}
		return isError;
	}
}
