/*
 * Shows one teacher class, passed in as a serialized "TeacherClass" argument: its name, its
 * number, a QR code of that number, and buttons that change with whether the class has an org
 * name. initTitleViews reads the argument and builds the TeacherClassManager presenter, then
 * bindClassInfo fills the views. The QR bitmap is generated once, saved through QrCodeUtils under
 * the class name and number, and loaded from there on later openings. Clicks open class
 * management, the notice screen, a save-QR dialog or a dismiss confirmation. A dismiss request
 * goes through the presenter, and its reply reaches onMessage, which broadcasts REFRESH_ALL_ACTION
 * so the class list reloads.
 */
package com.garrenex.mrobot.ui.my.teacher.classes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.WriterException;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.teacher.classmanage.TeacherClassManager;
import com.garrenex.mrobot.logic.my.teacher.model.TeacherClass;
import com.garrenex.mrobot.ui.my.teacher.ClassManageActivity;
import com.garrenex.mrobot.ui.my.teacher.PublishClassNoticeActivity;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.QrCodeUtils;

public class TeacherClassDetailFragment extends TitleFragment implements
		View.OnClickListener {
	@ViewId(R.id.tv_className)
	private TextView classNameText;
	@ViewId(R.id.er_code_class)
	private SimpleDraweeView qrCodeView;
	@ViewId(R.id.tv_classNum)
	private TextView classNumText;
	@ViewId(R.id.btn_class_manage)
	private Button manageButton;
	@ViewId(R.id.tv_status)
	TextView statusText;
	@ViewId(R.id.btn_pubNotice)
	Button pubNoticeButton;
	@ViewId(R.id.btn_class_relase)
	Button releaseButton;
	@ViewId(R.id.tv_tag)
	TextView tagText;

	/**
	 * Local copy of the class being shown; every binding reads it, and onMessage changes its audit
	 * status in place.
	 */
	private TeacherClass teacherClass;
	private TeacherClassManager presenter;
	/**
	 * Built on the first QR tap and reused for every later tap.
	 */
	private AlertDialog qrDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.createView(inflater, container,
				R.layout.fragment_my_class_teacher_inner, this);
	}

	@Override
	protected void initTitleViews(View contentView) {
		super.initTitleViews(contentView);

		qrCodeView.setDrawingCacheEnabled(true);
		// Must be read before bindClassInfo runs, because every view binding dereferences it. The
		// presenter must exist before any dismiss click can reach it.
		teacherClass = (TeacherClass) getArguments().getSerializable(
				"TeacherClass");
		presenter = new TeacherClassManager(this);
		bindClassInfo();
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.applyForOrgClass:
			dismissDialog();
			if (handleMessage(msg)) {
				// Sets audit status 2 on the local copy only, then re-applies the role layout to
				// it.
				teacherClass.setAuditStatus(2);
				updateRoleLayout();
			}
			break;
		case R.id.dismissClass:
			dismissDialog();
			if (handleMessage(msg)) {
				// TeacherClassListFragment's receiver handles this by showing a loading dialog and
				// reloading every class.
				getActivity().sendBroadcast(new Intent(TeacherClassListFragment.REFRESH_ALL_ACTION));
			}
			break;
		}
	}

	/**
	 * The annotation registers this method for raw view ids, and the switch below dispatches on
	 * resource ids; a view whose id matches no case does nothing.
	 */
	@Override
	@OnClick(ids = { 2131690160, 2131690162, 2131690163, 2131690156,
			2131690155, 2131690161 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_class_manage:
			Intent intent = new Intent(getActivity(),
					ClassManageActivity.class);
			intent.putExtra("isCreated", teacherClass.getIsCreated());
			intent.putExtra("classId", teacherClass.getClassId());
			intent.putExtra("className", teacherClass.getClassName());
			intent.putExtra("orgName", teacherClass.getOrgName());
			startActivity(intent);
			break;
		case R.id.btn_pubNotice:
			PublishClassNoticeActivity.start(getActivity(),
					teacherClass.getClassId());
			break;
		case R.id.btn_class_relase:
			// When isCreated is the string "0", a denial message is shown in place of the
			// confirmation dialog, so no dismiss request is sent.
			if ("0".equals(teacherClass.getIsCreated())) {
				showMessage((CharSequence) getString(R.string.new_class_dismiss_denied));
			} else {
				showDismissDialog();
			}
			break;
		case R.id.er_code_class:
			showQrDialog();
			break;
		}

	}

	public void bindClassInfo() {
		classNameText.setText(teacherClass.getClassName());
		classNumText.setText("编号：" + teacherClass.getClassNum());
		// With an empty class number, no QR image is set and qrCodeView keeps no drawable; the
		// save button in the QR dialog then takes its failure branch.
		if (!TextUtils.isEmpty(teacherClass.getClassNum())) {
			// The saved file is looked up by class name plus number, so a renamed class gets a new
			// file.
			boolean exits = QrCodeUtils.erCodeExists(getActivity(),
					teacherClass.getClassName(), teacherClass.getClassNum());
			if (!exits) {
				try {
					// Encodes the class number at a size of 130dp, then saves it so the next
					// opening loads it rather than encoding again. On WriterException nothing is
					// saved and the view stays empty.
					Bitmap bitmap = QrCodeUtils.createQrCode(
							teacherClass.getClassNum(),
							AppUtils.dpToPx(getActivity(), 130.0F));
					QrCodeUtils.saveErCodeBitmap(getActivity(), bitmap,
							teacherClass.getClassName(),
							teacherClass.getClassNum());
					qrCodeView.setImageBitmap(bitmap);
				} catch (WriterException e) {
				}
			} else {
				qrCodeView.setImageBitmap(QrCodeUtils.loadErCodeBitmap(
						getActivity(), teacherClass.getClassName(),
						teacherClass.getClassNum()));
			}
		}
		updateRoleLayout();
	}

	/**
	 * An empty org name selects circle mode: the status line is hidden and the circle labels and
	 * tag are used. Otherwise class mode shows the org name and hides the release button, so
	 * dismissing is only reachable in circle mode.
	 */
	void updateRoleLayout() {
		if (TextUtils.isEmpty(teacherClass.getOrgName())) {
			statusText.setVisibility(View.GONE);
			manageButton.setText(R.string.new_class_circle_manager);
			pubNoticeButton.setText(R.string.new_class_circle_notice);
			tagText.setText(R.string.new_class_circle);
			tagText.setBackgroundResource(R.drawable.biaoqian_quanzi);
		} else {
			statusText.setText(teacherClass.getOrgName());
			releaseButton.setVisibility(View.GONE);
			// These casts need the buttons' parent to be a LinearLayout. The margins of 20dp and
			// 10dp respace the remaining buttons once the release button is gone.
			LinearLayout.LayoutParams ll_manager = (LinearLayout.LayoutParams) manageButton
					.getLayoutParams();
			ll_manager.topMargin = AppUtils.dpToPx(getContext(), 20.0F);
			manageButton.setLayoutParams(ll_manager);
			LinearLayout.LayoutParams ll_pushNotice = (LinearLayout.LayoutParams) pubNoticeButton
					.getLayoutParams();
			ll_pushNotice.topMargin = AppUtils.dpToPx(getContext(), 10.0F);
			ll_pushNotice.bottomMargin = AppUtils.dpToPx(getContext(), 10.0F);
			pubNoticeButton.setLayoutParams(ll_pushNotice);
			tagText.setText(R.string.new_class_class);
			tagText.setBackgroundResource(R.drawable.biaoqian_banji);
		}
	}

	/**
	 * Sizing, the content layout and both listeners are applied after show() on every call, so
	 * each showing re-inflates the dialog layout into the reused dialog.
	 */
	private void showQrDialog() {
		if (qrDialog == null) {
			qrDialog = new AlertDialog.Builder(getActivity()).create();
			qrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		}
		qrDialog.show();
		Window window = qrDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The dialog is 80% of the display width, e.g. a 1080px display gives (int)(1080 * 0.8) =
		// 864px.
		params.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(params);
		window.setContentView(R.layout.dialog_save_ercode_class);

		// The view with id btn_ok saves the QR image and the view with id btn_cancle only closes
		// the dialog.
		TextView btnBack = (TextView) window.findViewById(R.id.btn_ok);
		TextView btnSave = (TextView) window.findViewById(R.id.btn_cancle);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				qrDialog.dismiss();
				// setImageBitmap wraps the bitmap in a BitmapDrawable, which makes the cast below
				// valid whenever a drawable exists.
				if (qrCodeView.getDrawable() == null) {
					showToast("保存失败");
					return;
				}
				boolean isSuc = QrCodeUtils.saveBitmapToDownload(
						getActivity(),
						((BitmapDrawable) qrCodeView.getDrawable()).getBitmap(),
						teacherClass.getClassName(),
						teacherClass.getClassNum());
				if (isSuc) {
					showToast("保存成功");
				} else {
					showToast("保存失败");
				}
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				qrDialog.dismiss();
			}
		});
	}

	/**
	 * A fresh dialog is built on each call. It reuses the QR dialog layout with its title text
	 * replaced.
	 */
	private void showDismissDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(
				getActivity()).create();
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		params.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(params);
		window.setContentView(R.layout.dialog_save_ercode_class);

		TextView tvTitle = (TextView) window.findViewById(R.id.dialog_title);
		TextView btnBack = (TextView) window.findViewById(R.id.btn_ok);
		TextView btnSave = (TextView) window.findViewById(R.id.btn_cancle);
		tvTitle.setText("是否要解散");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view3) {
				// The request is sent before the loading dialog appears. The reply arrives in
				// onMessage as R.id.dismissClass, and that handler closes the loading dialog.
				presenter.dismissClass(teacherClass.getClassId());
				showLoadingDialog(getString(R.string.requesting));
				dialog.dismiss();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view3) {
				dialog.dismiss();
			}
		});
	}

}
