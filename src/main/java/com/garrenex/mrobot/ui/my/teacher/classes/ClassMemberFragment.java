/*
 * Lists the students who have joined a class one page at a time, lets the user swipe a row to
 * remove that student, and opens the join-request screen from a button. Pages are fetched through
 * the adapter's LinearPageCursor, which calls TeacherClassManager.loadClassMembers. Each
 * getClassStudentList reply is appended with appendPage. Setting the adapter to refreshing, from
 * onLoading or refresh, starts again from the first page. Removals go through a separate
 * ProfileApi, and a successful deleteclassstu reply calls refresh.
 */
package com.garrenex.mrobot.ui.my.teacher.classes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.logic.parser.base.ListEntry;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ClassMemberInfo;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.my.teacher.classmanage.TeacherClassManager;
import com.garrenex.mrobot.ui.my.adapter.ClassMemberAdapter;
import com.garrenex.mrobot.ui.my.teacher.ApplyJoinActivity;
import com.garrenex.mrobot.ui.my.view.HorizontalSwipeListView;

import java.util.List;

/**
 * 班级管理—班级成员：已加入的学生（分页，左滑移出班级）和入班审核
 */
public class ClassMemberFragment extends TitleFragment {
	@ViewId(R.id.tv_header)
	TextView headerText;
	@ViewId(R.id.lv_member)
	HorizontalSwipeListView memberListView;

	private String classId;
	private String className;
	private String isCreated;
	/**
	 * Only chooses the header wording; it is never sent to the server.
	 */
	private String orgName;
	private TeacherClassManager presenter;
	/**
	 * Used only to delete a student; its reply arrives in onMessage as deleteclassstu.
	 */
	private ProfileApi memberLogic;
	private ClassMemberAdapter memberAdapter;

	/**
	 * Called by ClassManageActivity before the fragment is added.
	 */
	public void setClassInfo(String classId, String className, String isCreated, String orgName) {
		this.classId = classId;
		this.className = className;
		this.isCreated = isCreated;
		this.orgName = orgName;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_class_member, this);
	}

	@Override
	protected void initTitleViews(View contentView) {
		super.initTitleViews(contentView);
		// Same wording rule as ClassManageActivity: no organisation means a circle.
		headerText.setText(TextUtils.isEmpty(orgName) ? R.string.tc_circle_students : R.string.tc_class_students);
		memberLogic = new ProfileApi(this);
		// Students who have joined (userType 0, joinStatus 1), a page at a time.
		memberAdapter = new ClassMemberAdapter(getActivity(), null, R.layout.item_class_member, new LinearPageCursor() {
			@Override
			public void onPageLoaded(int page, int pageSize) {
				// The cursor supplies page and pageSize; the reply is handled under
				// getClassStudentList.
				presenter.loadClassMembers(R.id.getClassStudentList, classId, 0, 1, page, pageSize);
			}
		}) {
			@Override
			protected void bindView(int position, View view) {
				super.bindView(position, view);
				// Read again on every bind, so a recycled row's delete button removes the student
				// now shown in it.
				final ClassMemberInfo student = getItem(position);
				findView(view, R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmRemove(student);
					}
				});
			}
		};
		memberListView.setAdapter(memberAdapter);
		memberListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page is asked for once the list rests on its last row.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
						&& !memberAdapter.isLoadMoreEnabled()) {
					memberAdapter.setRefreshing(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// The onLoading message that setAppTitle posts loads the first page.
		presenter = setAppTitle(new TeacherClassManager(this));
	}

	/**
	 * Reloads the first page, e.g. after join requests were approved.
	 */
	public void refresh() {
		// Does nothing before initTitleViews has built the adapter, or while isLoadMoreEnabled
		// reports true.
		if (memberAdapter != null && !memberAdapter.isLoadMoreEnabled()) {
			memberAdapter.setRefreshing(true);
		}
	}

	@OnClick(ids = {R.id.btn_apply_join})
	public void onViewClick(View v) {
		Intent intent = new Intent(getActivity(), ApplyJoinActivity.class);
		// The three values are passed as extras under their own field names; isCreated travels as
		// a String.
		intent.putExtra("classId", classId);
		intent.putExtra("className", className);
		intent.putExtra("isCreated", isCreated);
		startActivity(intent);
	}

	private void confirmRemove(final ClassMemberInfo student) {
		new AlertDialog.Builder(getActivity()).setTitle(R.string.tips)
				.setMessage(getString(R.string.tc_remove_member_tip, student.getUserName()))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoadingDialog(getString(R.string.requesting));
						// The reply arrives as deleteclassstu, where the loading dialog is closed.
						memberLogic.deleteClassStudent(classId, student.getUserId());
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.onLoading:
			// Starts the first page by putting the adapter into refreshing.
			memberAdapter.setRefreshing(true);
			break;
		case R.id.getClassStudentList:
			if (handleMessage(msg)) {
				hideLoading();
				ListEntry entry = (ListEntry) ((InfoResult) msg.obj).getExtraObj();
				// A null entry is handled like a page with no rows.
				List<ClassMemberInfo> rows = entry != null ? entry.getRows() : null;
				// Captured before appendPage, so the empty check below fires only when the first
				// page comes back empty; an empty later page shows no message.
				boolean firstPage = memberAdapter.isRefreshing();
				memberAdapter.appendPage(rows);
				memberAdapter.notifyDataSetChanged();
				if (firstPage && (rows == null || rows.size() == 0)) {
					showSuccess(R.string.no_data);
				}
			} else {
				showLoadFailure();
				// As well as showing the failure view, this turns off loading more pages.
				memberAdapter.setLoadMoreEnabled(false);
			}
			break;
		case R.id.deleteclassstu:
			// Dismissed before the result is checked, so a failed removal also closes the dialog.
			dismissDialog();
			if (handleMessage(msg)) {
				// Reloads from the first page, subject to refresh's own guard.
				refresh();
			}
			break;
		}
	}
}
