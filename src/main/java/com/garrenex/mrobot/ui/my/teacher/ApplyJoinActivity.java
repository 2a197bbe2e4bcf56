/*
 * Lists applicants to a class in a paged list and lets the user approve or reject each one. The
 * adapter's page cursor calls loadClassMemberList, and each R.id.getClassMemberList message
 * appends one page of rows. Pull-to-refresh and the scroll listener both go through
 * adapter.setRefreshing, with true for a refresh and false for the next page. Agree and reject
 * taps reach onTaskClick. A successful audit reloads the list and changes where the back button
 * goes.
 */
package com.garrenex.mrobot.ui.my.teacher;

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
import com.garrenex.mrobot.logic.my.model.ClassMemberInfo;
import com.garrenex.mrobot.logic.my.teacher.classmanage.TeacherClassManager;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.my.adapter.ClassMemberAdapter2;

import java.util.List;

public class ApplyJoinActivity extends BaseActivity implements OnTaskClickListener {
    @ViewId(value = R.id.srl)
    SwipeRefreshLayout refreshLayout;
    @ViewId(value = R.id.lv)
    ListView listView;
    ClassMemberAdapter2 adapter;
    TeacherClassManager logic;
    String classId;
    String className;
    /**
     * Set by any successful audit, approve or reject, and never cleared. It makes onBackPressed
     * return to ClassManageActivity instead of just closing this screen.
     */
    boolean auditPassed;
    private String isCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_apply_join);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true, "信息审核", false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While isLoadMoreEnabled() is true the pull is cancelled by stopping the spinner;
                // otherwise the adapter is asked to refresh.
                if (adapter.isLoadMoreEnabled()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    adapter.setRefreshing(true);
                }
            }
        });
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        isCreated = getIntent().getStringExtra("isCreated");
        logic = showDefaultLoading(new TeacherClassManager(this));
        // The adapter starts with a null list and gets rows only through appendPage. This activity
        // is passed as its OnTaskClickListener so the agree and reject buttons reach onTaskClick.
        adapter = new ClassMemberAdapter2(this, null, R.layout.item_student_apply, ApplyJoinActivity.this, className, new LinearPageCursor() {
            @Override
            public void onPageLoaded(int pageNo, int pageSize) {
                // When isCreated is "1" the second argument is -1, otherwise 0. The page number
                // and size come from the cursor.
                logic.loadClassMemberList(classId, "1".equals(isCreated) ? -1 : 0, 0, pageNo, pageSize);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the list has come to rest on its last item
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !adapter.isLoadMoreEnabled()) {
                    showLoadingDialog(getString(R.string.requesting));
                    adapter.setRefreshing(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (auditPassed) {
            Intent intent = new Intent(this, ClassManageActivity.class);
            // If ClassManageActivity is still in the task, these flags close the activities above
            // it and hand it this intent through onNewIntent, where it refreshes its detail and
            // member tabs.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.getClassMemberList:
                // The dialog and the refresh spinner are closed before the result is checked, so
                // they also end on failure.
                dismissLoading();
                refreshLayout.setRefreshing(false);
                if (handleResult(msg)) {
                    hideLoading();
                    ListEntry entry = (ListEntry) ((InfoResult) msg.obj).getExtraObj();
                    // A null entry is treated as an empty page and is still passed to appendPage.
                    List rows = entry != null ? entry.getRows() : null;
                    adapter.appendPage(rows);
                    adapter.notifyDataSetChanged();
                    // An empty page while refreshing shows no_data; an empty page while loading
                    // more shows pcenter_nomore_data.
                    if (rows == null || rows.size() == 0)
                        if (!adapter.isRefreshing()) {
                            showMessage(getString(R.string.pcenter_nomore_data));
                        } else {
                            showMessage(getString(R.string.no_data));
                        }
                } else {
                    showLoadingFailure();
                    // After a failed load the adapter's load-more flag is cleared.
                    adapter.setLoadMoreEnabled(false);
                }
                break;
            case R.id.onLoading:
                // The first load goes through the same refresh path as a pull.
                adapter.setRefreshing(true);
                break;
            case R.id.auditStudent:
            case R.id.auditTeacher:
                if (handleResult(msg)) {
                    // The spinner is shown and the list is fetched again after the audit.
                    auditPassed = true;
                    refreshLayout.setRefreshing(true);
                    adapter.setRefreshing(true);
                }
                break;
        }
    }

    @Override
    public void onTaskClick(View v, Object position) {
        // The second parameter carries the tapped row's ClassMemberInfo, not a position.
        ClassMemberInfo memberInfo = (ClassMemberInfo) position;
        switch (v.getId()) {
            case R.id.btn_agree: {
                showLoadingDialog(getString(R.string.requesting));
                // User type 0 goes to auditStudent and type 1 to auditTeacher. The last argument
                // is 0 for agree and 1 for reject, and any other user type sends no request.
                if (memberInfo.getUserType() == 0)
                    logic.auditStudent(classId, memberInfo.getUserId(), 0);
                else if (memberInfo.getUserType() == 1)
                    logic.auditTeacher(classId, memberInfo.getUserId(), 0);
                break;
            }
            case R.id.btn_reject: {
                showLoadingDialog(getString(R.string.requesting));
                if (memberInfo.getUserType() == 0)
                    logic.auditStudent(classId, memberInfo.getUserId(), 1);
                else if (memberInfo.getUserType() == 1)
                    logic.auditTeacher(classId, memberInfo.getUserId(), 1);
                break;
            }
        }
    }
}
