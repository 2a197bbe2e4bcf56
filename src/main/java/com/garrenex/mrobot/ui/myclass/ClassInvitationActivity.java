/*
 * Lists class invitations page by page and lets the user accept or reject each one. The adapter
 * drives paging through a LinearPageCursor whose onPageLoaded asks
 * ChallengeManager.loadInvitations for the requested page. Setting the adapter's refreshing state
 * is how the first load (onLoading), pull-to-refresh, an end-of-list scroll and the reload after
 * an answer ask for data. Pages come back in getInvitedList and are appended, and accept or reject
 * clicks reach onTaskClick through the adapter.
 */
package com.garrenex.mrobot.ui.myclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.logic.parser.base.ListEntry;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myclass.challenge.ChallengeManager;
import com.garrenex.mrobot.logic.myclass.model.ClassInvitation;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.myclass.adapter.ClassInvitationAdapter;

import java.util.List;

public class ClassInvitationActivity extends BaseActivity implements OnTaskClickListener {
	ChallengeManager invitationPresenter;
	ClassInvitationAdapter invitationAdapter;
	int fromSource;
	@ViewId(value = R.id.lv)
	ListView listView;
	@ViewId(value = R.id.refresh)
	SwipeRefreshLayout refreshLayout;

	public static void start(Context context, int from) {
		Intent intent = new Intent(context, ClassInvitationActivity.class);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_invitation);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		setTitleRes(true, R.string.new_class_class_invitation, false);
		initBackButton();
		// The from extra defaults to 0 and is passed unchanged as the second argument of every
		// loadInvitations call.
		fromSource = getIntent().getIntExtra("from", 0);
		invitationPresenter = showDefaultLoading(new ChallengeManager(this));
		// The adapter starts with no items; each page request sends 0 as the first argument plus
		// the page number and size the cursor supplies.
		invitationAdapter = new ClassInvitationAdapter(this, null, R.layout.item_class_invitation, new LinearPageCursor() {
			@Override
			public void onPageLoaded(int currentPage, int pageSize) {
				invitationPresenter.loadInvitations(0, fromSource, currentPage, pageSize);
			}
		}, this);
		listView.setAdapter(invitationAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling comes to rest with the last row visible and the
				// adapter reports load-more off; the request dialog it shows is dismissed by the
				// next getInvitedList message.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !invitationAdapter.isLoadMoreEnabled()) {
					showLoadingDialog(getString(R.string.requesting));
					invitationAdapter.setRefreshing(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// While the adapter reports load-more on, a pull is cancelled at once; otherwise
				// the adapter is switched into refreshing.
				if (invitationAdapter.isLoadMoreEnabled()) {
					refreshLayout.setRefreshing(false);
				} else {
					invitationAdapter.setRefreshing(true);
				}

			}
		});
	}

	@Override
	public void onTaskClick(View view, Object task) {

		ClassInvitation invite = (ClassInvitation) task;
		String id = invite.getId();
		switch (view.getId()) {
			case R.id.btn_agree:
				showLoadingDialog(getString(R.string.requesting));
				// inviteType "0" goes to the student join call and "1" to the teacher call. The
				// second argument is 0 for agree and 1 for reject.
				if ("0".equals(invite.getInviteType())) {
					invitationPresenter.joinInvitedStudent(id, 0);
				} else if ("1".equals(invite.getInviteType())) {
					invitationPresenter.joinInvitedTeacher(id, 0);
				}
				break;
			case R.id.btn_reject:
				showLoadingDialog(getString(R.string.requesting));
				if ("0".equals(invite.getInviteType())) {
					invitationPresenter.joinInvitedStudent(id, 1);
				} else if ("1".equals(invite.getInviteType())) {
					invitationPresenter.joinInvitedTeacher(id, 1);
				}
				break;

		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMessage(Message message) {
		super.onMessage(message);
		switch (message.what) {
			case R.id.getInvitedList:
				// Both the pull spinner and the request dialog are stopped before the result is
				// checked.
				refreshLayout.setRefreshing(false);
				dismissLoading();
				if (handleResult(message)) {
					hideLoading();
					InfoResult result = (InfoResult) message.obj;
					ListEntry<ClassInvitation> activityList = (ListEntry<ClassInvitation>) result.getExtraObj();
					List<ClassInvitation> invitationList = null;
					// A null ListEntry leaves invitationList null, and that null is what gets
					// appended.
					if (activityList != null) {
						invitationList = activityList.getRows();
					}
					invitationAdapter.appendPage(invitationList);
					invitationAdapter.notifyDataSetChanged();
					// An empty page shows the no-more-data text when the adapter is not
					// refreshing, and the no-data text when it is, that is when the list was being
					// reloaded.
					if (invitationList == null || invitationList.size() == 0) {
						if (!invitationAdapter.isRefreshing()) {
							showMessage((CharSequence) getString(R.string.pcenter_nomore_data));
						} else {
							showMessage((CharSequence) getString(R.string.no_data));
						}
					}
				} else {
					showLoadingFailure();
					// After a failed load, load-more is turned off on the adapter.
					invitationAdapter.setLoadMoreEnabled(false);
				}
				break;
			// Both answer results share this path: on success the server's description is shown,
			// then the pull spinner and the adapter are set refreshing so the list reloads with
			// the answered invitation updated.
			case R.id.joinClassInvitedStu:
			case R.id.joinClassInvitedTeacher:
				dismissLoading();
				if (handleResult(message)) {
					InfoResult result = (InfoResult) message.obj;
					showMessage((CharSequence) result.getDesc());
					refreshLayout.setRefreshing(true);
					invitationAdapter.setRefreshing(true);
				}
				break;
			case R.id.onLoading:
				// The base class posts onLoading, and setting the adapter refreshing starts the
				// first page load.
				invitationAdapter.setRefreshing(true);
				break;
		}
	}
}
