/*
 * Base fragment that inflates its layout through createView, blocks touches on the root, injects
 * annotated fields and listeners, then calls initView. Controllers bound with attachLogic are
 * unbound in onDestroy. Incoming messages use the hosting BaseActivity's auth and VIP handling
 * before reaching onMessage.
 */
package com.garrenex.mrobot.framework.ui.base;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.RequestController;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.ui.base.inject.Injector;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

	private List<RequestEventManager> pendingTasks = new ArrayList<RequestEventManager>();
	private View rootView;

	protected View createView(LayoutInflater inflater, ViewGroup container, int layoutId,
							  Fragment fragment) {
		View v = inflater.inflate(layoutId, container, false);
		// The root consumes every touch, so taps on its empty areas do not reach whatever lies
		// behind the fragment. setTouchBlocked(false) removes this.
		applyTouchBlock(v, true);
		// Fields and listeners are looked up on the fragment argument, with views searched under
		// v.
		Injector.inject(fragment, v);
		// rootView is stored before initView so that setTouchBlocked already works inside
		// initView.
		rootView = v;
		initView(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (RequestEventManager task : pendingTasks) {
			this.detachLogics(task);
		}
	}


	protected void initView(View v) {
	}

	/**
	 * Before createView has run, rootView is null and this does nothing.
	 */
	protected void setTouchBlocked(boolean blocked) {
		applyTouchBlock(rootView, blocked);
	}

	private void applyTouchBlock(View v, boolean blocked) {
		if (blocked) {
			if (v != null) {
				v.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
		} else {
			if (v != null) {
				v.setOnTouchListener(null);
			}
		}
	}


	/**
	 * 添加异步事件管理者
	 */
	protected <T extends RequestEventManager> T addTask(RequestEventManager task) {
		pendingTasks.add(task);
		return (T) task;
	}

	/**
	 * 绑定一个或多个数据处理块
	 */
	protected void attachLogics(RequestController... logics) {
		for (RequestController logic : logics) {
			if (logic != null) {
				logic.reset();
				logic.bind(this);
			}
		}
	}

	/**
	 * 绑定一个数据处理块，页面销毁时解绑
	 */
	protected <T extends RequestEventManager> T attachLogic(T logic) {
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

	/**
	 * 消息处理
	 */
	protected abstract void onMessage(Message msg);

	@SuppressWarnings("unused")
	public void onEventMainThread(Message msg) {
		// Messages for a fragment that is not attached, is detached or is being removed are
		// dropped.
		if (!isAdded() || isDetached() || isRemoving()) {
			return;
		}
		if (msg.obj instanceof InfoResult) {
			// When the host is not a BaseActivity, InfoResult messages skip the auth and VIP
			// checks and go straight to onMessage.
			if (getActivity() instanceof BaseActivity) {
				BaseActivity activity = (BaseActivity) getActivity();
				if (activity.handleAuthError((InfoResult) msg.obj)) {
					return;
				}

				activity.updateVipStatus(msg);
			}
		}
		onMessage(msg);
	}

}
