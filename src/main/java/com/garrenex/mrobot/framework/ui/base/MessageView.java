/*
 * Contract for showing messages, toasts and a dismissable loading indicator, either cancelable or
 * not.
 */
package com.garrenex.mrobot.framework.ui.base;

public  interface MessageView {
	public abstract void showMessage(CharSequence msg);
	public abstract void showToast(CharSequence msg);
	public abstract void showLoadingDialog(String title);
	public abstract void showLoading(String message,boolean cancelable);
	public abstract void dismissLoading();
}
