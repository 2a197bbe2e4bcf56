/*
 * Shows one class's details and lets the user open its challenges, its task list or its notices,
 * or apply to join it. The class arrives as JSON in the classInfoJson extra; onViewsReady fills in
 * what that object already holds and sets which buttons can be used. The owner and teacher list
 * come later: the base class posts onLoading, that calls getClassDetail, and the getClassDetail
 * message fills them in. Joining goes through a confirm dialog, studentPresenter.joinClass and the
 * joinTheClass message, which returns to MainTabActivity on success.
 */
package com.garrenex.mrobot.ui.myclass;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.student.model.ClassInfo;
import com.garrenex.mrobot.logic.my.student.model.TeacherInfo;
import com.garrenex.mrobot.logic.my.teacher.classmanage.TeacherClassManager;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.my.student.ClassTaskListActivity;
import com.garrenex.mrobot.ui.myclass.adapter.TeacherAdapter;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

public class ClassDetailActivity extends BaseActivity {
	TeacherAdapter teacherAdapter;
	com.garrenex.mrobot.logic.my.student.classapi.StudentClassService studentPresenter;
	private TeacherClassManager teacherPresenter;
	ClassInfo classInfo;
	@ViewId(value = R.id.tv_orgName)
	TextView orgNameView;
	@ViewId(value = R.id.tv_no)
	TextView classNumView;
	@ViewId(value = R.id.tv_owner)
	TextView ownerView;
	@ViewId(value = R.id.btn_join)
	Button joinButton;
	@ViewId(value = R.id.btn_task)
	Button taskButton;
	@ViewId(value = R.id.lv)
	SwipeMenuListView teacherListView;
	@ViewId(value = R.id.btn_top)
	Button topButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_detail);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		// The following lines dereference classInfo, so the extra must hold JSON that parses to a
		// ClassInfo.
		classInfo = JSON.parseObject(getIntent().getStringExtra("classInfoJson"), ClassInfo.class);
		studentPresenter = showDefaultLoading(new com.garrenex.mrobot.logic.my.student.classapi.StudentClassService(this));
		teacherPresenter=showDefaultLoading(new TeacherClassManager(this));
		setTitleText(true, classInfo.getClassName(), true);
		initBackButton();
		// Turns the title bar's right button into a 20dp square icon; its clicks arrive as
		// title_right_btn and open the notices screen.
		rightButton.setWidth(AppUtils.dpToPx(this, 20.0F));
		rightButton.setHeight(AppUtils.dpToPx(this, 20.0F));
		rightButton.setBackgroundResource(R.drawable.icon_student_apply);

		classNumView.setText(classInfo.getClassNum());
		// An empty or null org name hides both the org row and its divider instead of showing a
		// blank row.
		if (TextUtils.isEmpty(classInfo.getOrgName())) {
			findViewById(R.id.ll_orgDivider).setVisibility(View.GONE);
			findViewById(R.id.ll_org).setVisibility(View.GONE);
		}
		else{
			orgNameView.setText(classInfo.getOrgName());
		}
		// Join rules apply only when the screen was opened from class search. There, isCurStuIn
		// "1" hides join; any other value disables the challenge and task buttons, and "2" also
		// disables join. From anywhere else, join is hidden.
		if(getIntent().getBooleanExtra("fromSearchClass",false)){
			String isCurStuIn=classInfo.getIsCurStuIn();
			if("1".equals(isCurStuIn)){
				joinButton.setVisibility(View.GONE);
			}
			else{
				topButton.setEnabled(false);
				topButton.setTextColor(getResources().getColor(R.color.c_99cfd9e7));
				taskButton.setEnabled(false);
				taskButton.setTextColor(getResources().getColor(R.color.c_99cfd9e7));
				if("2".equals(isCurStuIn)){
					joinButton.setEnabled(false);
					joinButton.setTextColor(getResources().getColor(R.color.c_99cfd9e7));
				}
			}
		}
		else{
			joinButton.setVisibility(View.GONE);
		}

	}
	@OnClick(ids = {2131689833, 2131689835, 2131689834, 2131689925})
	public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_top:
				BeChallengedActivity.start(ClassDetailActivity.this,classInfo.getClassId());
				break;
			case R.id.btn_task:
				Intent intent=new Intent(this,ClassTaskListActivity.class);
				// The extra key here is spelled "classID", unlike the "classId" key used for the
				// other screens.
				intent.putExtra("classID",classInfo.getClassId());
				startActivity(intent);
				break;
			case R.id.title_right_btn:
				Intent intent1=new Intent(this,ClassNoticeDetailActivity.class);
				intent1.putExtra("classId",classInfo.getClassId());
				startActivity(intent1);
				break;
			case R.id.btn_join:
				// The class name is formatted into the tip, and only the confirm button sends the
				// request. Its loading dialog stays up until the joinTheClass message dismisses
				// it.
				new AlertDialog.Builder(this).setTitle(R.string.tips).setMessage(String.format(getString(R.string.new_class_apply_join_tip), classInfo.getClassName())).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoadingDialog(getString(R.string.requesting));
						studentPresenter.joinClass(classInfo.getClassId());
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
				break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMessage(Message message) {
		super.onMessage(message);
		switch (message.what) {
			case R.id.getClassDetail:
				if (handleResult(message)) {
					hideLoading();
					InfoResult result = (InfoResult) message.obj;
					// This local shadows the field, so the field keeps the copy from the intent,
					// and later onLoading reloads still use that class id.
					ClassInfo classInfo = (ClassInfo) result.getExtraObj();
					orgNameView.setText(classInfo.getOrgName());
					classNumView.setText(classInfo.getClassNum());
					String owner=classInfo.getCreateName();
					String ownerPhone=AppUtils.maskPhoneNumber(classInfo.getCreateTel());
					// The phone is masked before display, and a null name or phone becomes empty
					// text: a name with a null phone shows the name followed by three spaces.
					ownerView.setText((owner==null?"":owner)+"   "+(ownerPhone==null?"":ownerPhone));
					List<TeacherInfo> teacherList=classInfo.getTeacherList();
					// The teacher adapter is built on the first reply and only refilled
					// afterwards.
					if (teacherAdapter == null) {
						teacherAdapter = new TeacherAdapter(this,teacherList, R.layout.item_teacher);
						teacherListView.setAdapter(teacherAdapter);
					} else {
						teacherAdapter.setItems(teacherList);
					}
					teacherAdapter.notifyDataSetChanged();
				} else {
					showLoadingFailure();
				}
				break;
			case R.id.onLoading:
				teacherPresenter.getClassDetail(classInfo.getClassId());
				break;
			case R.id.joinTheClass:
				dismissLoading();
				if (handleResult(message)) {
					showMessage((CharSequence) getString(R.string.new_class_apply_success));
					Intent intent=new Intent(this,MainTabActivity.class);
					// CLEAR_TOP with SINGLE_TOP brings a running MainTabActivity to the front and
					// finishes the activities above it, this one included, instead of stacking a
					// new instance.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				break;
		}
	}
}
