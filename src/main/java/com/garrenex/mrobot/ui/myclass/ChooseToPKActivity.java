/*
 * Shows the classmates of the given class in a grid and, on a tap, opens WeekListActivity for the
 * chosen classmate. Loading runs through messages: the base class posts onLoading, which calls
 * fetchMyPartners, and pull-to-refresh calls the same fetch. The getMyPartners reply then builds
 * or refills the adapter. Taps are refused with a tip while the user's VIP status is 2.
 */
package com.garrenex.mrobot.ui.myclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.student.classapi.StudentClassService;
import com.garrenex.mrobot.logic.my.student.model.MyPartners;
import com.garrenex.mrobot.ui.myclass.adapter.MyPartnersAdapter;

import java.util.List;

/**
 * 选择同班同学进行挑战
 * 
 */
public class ChooseToPKActivity extends BaseActivity {
	StudentClassService partnersPresenter;
	String classId;
	@ViewId(value = R.id.gv)
	GridView gridView;
	@ViewId(value = R.id.srl)
	SwipeRefreshLayout refreshLayout;
	MyPartnersAdapter partnerAdapter;


	public static void start(Context context, String classId) {
		Intent intent = new Intent(context, ChooseToPKActivity.class);
		intent.putExtra("classId", classId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_to_pk);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		setTitleRes(true, R.string.new_class_challenge_other, false);
		initBackButton();
		classId = getIntent().getStringExtra("classId");
		// showDefaultLoading hands back the same service it was given, and the service's replies
		// come back to onMessage.
		partnersPresenter = showDefaultLoading(new StudentClassService(this));
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				partnersPresenter.fetchMyPartners(classId);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// VIP status 2 shows the pay tip and opens nothing; any other status goes on to
				// the chosen classmate's week list.
				if (AppDroid.getInstance().getUserInfo().getVipStatus()==2){
					showMessage((CharSequence) getString(R.string.selflearn_for_pay_tip));
				}
				else{
					MyPartners partners = partnerAdapter.getItem(position);
					// Passes the classmate's id and name plus this class id, so WeekListActivity
					// knows which student and class to show.
					WeekListActivity.start(ChooseToPKActivity.this, partners.getStudentId(), partners.getStudentName(), classId);
				}

			}
		});
	}

	@Override
	public void onMessage(Message message) {
		super.onMessage(message);
		switch (message.what) {
			case R.id.getMyPartners:
				// Both the loading view and the pull spinner are stopped before the result is
				// checked, so neither is left running after a failure.
				dismissLoading();
				refreshLayout.setRefreshing(false);
				if (handleResult(message)) {
					hideLoading();
					InfoResult data = (InfoResult) message.obj;
					List<MyPartners> list = (List<MyPartners>) data.getExtraObj();
					// A null or empty list shows the no-data failure and returns early, leaving
					// any earlier adapter contents as they were.
					if (list == null || list.size() == 0) {
						showLoadingFailure(R.string.no_data);
						return;
					}

					// The adapter is built once, on the first non-empty reply; later refreshes
					// only swap its items.
					if (partnerAdapter == null) {
						partnerAdapter = new MyPartnersAdapter(this, list, R.layout.item_classmate);
						gridView.setAdapter(partnerAdapter);
					} else {
						partnerAdapter.setItems(list);
					}
					partnerAdapter.notifyDataSetChanged();
				} else {
					showLoadingFailure();
				}
				break;
			case R.id.onLoading:
				partnersPresenter.fetchMyPartners(classId);
				break;
		}
	}

}
