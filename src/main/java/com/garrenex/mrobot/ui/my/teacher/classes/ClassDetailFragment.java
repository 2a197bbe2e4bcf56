/*
 * Shows one class's details and its teacher list, and lets the user swipe a teacher row to remove
 * that teacher. The host calls setClassInfo first; initTitleViews then builds the list and the
 * presenter, and the onLoading message starts the chain. A successful getClassDetail reply fills
 * the header and only then asks for the teachers, so a failed detail load never fetches the list.
 * A removal goes through a confirm dialog and the same presenter, and a successful removal reloads
 * only the teacher list. Every reply arrives in onMessage, keyed by msg.what.
 */
package com.garrenex.mrobot.ui.my.teacher.classes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ClassMemberInfo;
import com.garrenex.mrobot.logic.my.student.model.ClassInfo;
import com.garrenex.mrobot.logic.my.teacher.classmanage.TeacherClassManager;
import com.garrenex.mrobot.ui.my.adapter.ClassMemberAdapter;
import com.garrenex.mrobot.ui.my.view.HorizontalSwipeListView;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

/**
 * 班级管理—班级详情：班级信息和任课老师，左滑可将老师移出班级
 */
public class ClassDetailFragment extends TitleFragment {
	@ViewId(R.id.tv_className)
	TextView classNameText;
	@ViewId(R.id.tv_classNum)
	TextView classNumText;
	@ViewId(R.id.tv_orgName)
	TextView orgNameText;
	@ViewId(R.id.tv_owner)
	TextView ownerText;
	@ViewId(R.id.lv_teacher)
	HorizontalSwipeListView teacherListView;

	/**
	 * Sent with every request, both the detail load and the removal.
	 */
	private String classId;
	/**
	 * Used only as the header text until the detail reply brings the server's name.
	 */
	private String className;
	private String isCreated;
	private TeacherClassManager presenter;
	private ClassMemberAdapter teacherAdapter;

	/**
	 * Called by ClassManageActivity before the fragment is added.
	 */
	public void setClassInfo(String classId, String className, String isCreated) {
		this.classId = classId;
		this.className = className;
		this.isCreated = isCreated;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_class_detail, this);
	}

	@Override
	protected void initTitleViews(View contentView) {
		super.initTitleViews(contentView);
		// Fills the header at once so it is not blank while the detail loads; getClassDetail
		// overwrites it.
		classNameText.setText(className);
		// Starts with no items and no page cursor; each getClassTeacherList reply replaces the
		// whole list.
		teacherAdapter = new ClassMemberAdapter(getActivity(), null, R.layout.item_class_member, null) {
			@Override
			protected void bindView(int position, View view) {
				super.bindView(position, view);
				// Read again on every bind, so a recycled row's delete button always targets the
				// teacher now shown in it.
				final ClassMemberInfo teacher = getItem(position);
				findView(view, R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmRemove(teacher);
					}
				});
			}
		};
		teacherListView.setAdapter(teacherAdapter);
		// The onLoading message that setAppTitle posts loads the detail.
		presenter = setAppTitle(new TeacherClassManager(this));
	}

	/**
	 * Reloads the detail and the teachers, e.g. after a teacher's join request was approved.
	 */
	public void refresh() {
		// Calls made before initTitleViews has created the presenter do nothing.
		if (presenter != null) {
			presenter.getClassDetail(classId);
		}
	}

	private void confirmRemove(final ClassMemberInfo teacher) {
		new AlertDialog.Builder(getActivity()).setTitle(R.string.tips)
				.setMessage(getString(R.string.tc_remove_member_tip, teacher.getUserName()))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The loading dialog stays up until the removeTeacher reply, which
						// dismisses it whether or not the call succeeded.
						showLoadingDialog(getString(R.string.requesting));
						presenter.removeTeacher(classId, teacher.getUserId());
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.onLoading:
			presenter.getClassDetail(classId);
			break;
		case R.id.getClassDetail:
			if (handleMessage(msg)) {
				hideLoading();
				ClassInfo info = (ClassInfo) ((InfoResult) msg.obj).getExtraObj();
				classNameText.setText(info.getClassName());
				classNumText.setText(getString(R.string.tc_class_num, info.getClassNum()));
				// A class without an organisation is a circle: the org row stays hidden.
				if (TextUtils.isEmpty(info.getOrgName())) {
					orgNameText.setVisibility(View.GONE);
				} else {
					orgNameText.setVisibility(View.VISIBLE);
					orgNameText.setText(getString(R.string.tc_class_org, info.getOrgName()));
				}
				// A null creator name and a null masked phone both become "", so the text never
				// reads "null"; the name and phone are joined by three spaces.
				String owner = info.getCreateName() == null ? "" : info.getCreateName();
				String phone = AppUtils.maskPhoneNumber(info.getCreateTel());
				ownerText.setText(getString(R.string.tc_class_owner, owner + "   " + (phone == null ? "" : phone)));
				// The teacher list is requested only after the detail succeeds; its reply comes
				// back as getClassTeacherList.
				presenter.loadClassMembersByType(R.id.getClassTeacherList, classId, 1);
			} else {
				showLoadFailure();
			}
			break;
		case R.id.getClassTeacherList:
			if (handleMessage(msg)) {
				List<ClassMemberInfo> teachers = (List<ClassMemberInfo>) ((InfoResult) msg.obj).getExtraObj();
				// Replaces the rows rather than appending, so a reload after a removal shows the
				// current list.
				teacherAdapter.setItems(teachers);
				teacherAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.removeTeacher:
			// Dismissed before the result is checked, so a failed removal also closes the dialog.
			dismissDialog();
			if (handleMessage(msg)) {
				// Only the teachers are reloaded; the header keeps what the last detail reply set.
				presenter.loadClassMembersByType(R.id.getClassTeacherList, classId, 1);
			}
			break;
		}
	}
}
