/*
 * Shows one shared popup about a referrer organization, and its calls must come in order: show,
 * then bindData, then showDialog. show builds a borderless Dialog 60% of the display wide and
 * wires the views. bindData fills in the name and logo from an OrgInfoByStuIdBean, and showDialog
 * makes the popup visible. Cancelling or tapping the close icon reports to the
 * OnTaskClickListener. The target button opens IsSureBindActivity with the bean under
 * "ReferrerInfo". When the window detaches, every held reference is cleared unless a later show
 * has already replaced the dialog.
 */
package com.garrenex.mrobot.ui.pcenter.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.OrgInfoByStuIdBean;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.util.ActivityNavigator;

public class ReferrerDialog {

	/**
	 * Created eagerly; each show call overwrites the fields, so only the latest dialog is tracked.
	 */
	private static ReferrerDialog instance = new ReferrerDialog();

	private SimpleDraweeView logoImage;
	private TextView descText;
	private ImageView closeButton;
	private Button targetButton;
	private Dialog dialog;

	public Context context;
	OnTaskClickListener listener;
	private OrgInfoByStuIdBean orgInfo;

	public static ReferrerDialog getInstance() {
		return ReferrerDialog.instance;
	}

	private ReferrerDialog() {

	}

	public ReferrerDialog show(LayoutInflater mInflater, Context context,
	                           OnTaskClickListener listener) {
		this.context = context;
		this.listener = listener;
		dialog = new Dialog(this.context, R.style.FullScreenDialog);
		View contentView = mInflater.inflate(R.layout.scanresult_dialog, null);
		dialog.setContentView(contentView);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width is 60% of the default display width; for example, a 1080-pixel-wide display gives
		// 648.
		params.width = (int) (((WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth() * 0.6f);
		dialog.getWindow().setAttributes(params);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancel passes a null view and null data, while the close icon passes the
				// clicked view, so the listener can tell the two apart.
				if (null != listener)
					listener.onTaskClick(null, null);
			}
		});
		// Captures this particular dialog so the detach callback can check whether the field still
		// points to it.
		final Dialog shown = dialog;
		dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Releases only if no newer show call has replaced the field; otherwise it would
				// wipe the newer dialog's views and listener.
				if (dialog == shown)
					release();
			}
		});
		// 防止背景有变色
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		initViews(contentView);
		return instance;
	}

	public ReferrerDialog bindData(OrgInfoByStuIdBean orgItis) {
		this.orgInfo = orgItis;
		// Needs show to have run first, because descText and logoImage are set only in initViews
		// and become null after release.
		descText.setText(orgItis.getOrgName());
		logoImage
				.setImageURI(Uri.parse(orgItis.getLogoImg()));
		return instance;
	}


	public void showDialog() {
		if (null != dialog)
			dialog.show();
	}

	private void release() {
		context = null;
		listener = null;
		dialog = null;
		orgInfo = null;
		logoImage = null;
		descText = null;
		closeButton = null;
		targetButton = null;
	}

	private void initViews(View view) {

		descText = (TextView) view.findViewById(R.id.txtv_desc);
		logoImage = (SimpleDraweeView) view.findViewById(R.id.c_log);
		closeButton = (ImageView) view.findViewById(R.id.img_close);
		targetButton = (Button) view.findViewById(R.id.btn_target);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener)
					listener.onTaskClick(v, null);
				dialog.dismiss();
			}
		});

		targetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("ReferrerInfo",orgInfo);
				// The context passed to show must be an Activity for this cast, and orgInfo is
				// whatever bindData last stored.
				ActivityNavigator.startActivityWithBundle((Activity)context,IsSureBindActivity.class,bundle);
				dialog.dismiss();
			}
		});
	}
}
