/*
 * Searches for users to invite into a class: teachers in mode 0 and students in mode 1, as chosen
 * by the "from" extra passed to start. Each text change searches for the trimmed text, or clears
 * the results if it is blank. A search resets the adapter and requests page 0 of 10 rows, and
 * later pages come through the adapter's page cursor via loadPage. A reply is kept only when its
 * echoed keyword equals the current one, so replies for older text are dropped. Tapping a row
 * either asks to confirm an invitation or opens ApplyJoinActivity, depending on the user's join
 * status.
 */
package com.garrenex.mrobot.ui.myclass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.logic.parser.base.ListEntry;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.teacher.classmanage.TeacherClassManager;
import com.garrenex.mrobot.logic.myclass.model.SearchUser;
import com.garrenex.mrobot.ui.my.teacher.ApplyJoinActivity;
import com.garrenex.mrobot.ui.myclass.adapter.SearchUserAdapter;

import java.util.List;

public class SearchUserActivity extends BaseActivity {

    // [start] 搜索
    @ViewId(value = R.id.lv)
    PullToRefreshListView resultList;
    @ViewId(value = R.id.et_search)
    EditText searchInput;
    SearchUserAdapter adapter;
    // [end] 搜索

    TeacherClassManager searchPresenter;
    /**
     * The current search text. It is null after clearSearch and is compared with each reply's
     * echoed keyword to discard outdated results.
     */
    String keyword;
    TextView emptyView; // 用来显示无搜索结果的单例View

    int searchMode;// 搜索模式，加老师(0)or学生(1)

    String className;
    String classId;
    /**
     *
     * @param context   上下文
     * @param type      搜索 type：老师(0)or学生(1)
     * @param classId   班级id
     * @param className 班级名字
     */
    public static void start(Context context, int type,String classId,String className) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.putExtra("from",type);
        intent.putExtra("classId",classId);
        intent.putExtra("className",className);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_class_search_user);

    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        searchPresenter = showDefaultLoading(new TeacherClassManager(this));
        Intent intent =getIntent();
        // The mode defaults to 0, teacher search, when the "from" extra is missing.
        searchMode=intent.getIntExtra("from",0);
        classId= intent.getStringExtra("classId");
        className=intent.getStringExtra("className");
        resultList.setMode(PullToRefreshBase.Mode.BOTH);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int titleRes = R.string.new_class_invite_2_become_teacher;
                // Positions from the pull-to-refresh list include its header row, so the adapter
                // index is the position minus one.
                final SearchUser user = adapter.getItem(position - 1);
                String joinStatus = user.getJoinStatus();
                // Join statuses -1, 2 and 3 lead to an invitation dialog, 0 opens
                // ApplyJoinActivity for this class, and any other status does nothing.
                if ("-1".equals(joinStatus) ||
                        "2".equals(joinStatus) ||
                        "3".equals(joinStatus)) {
                    // titleRes starts as the teacher text, so any mode other than 1 shows the
                    // teacher invitation title.
                    switch (searchMode){
                        case 0:
                            titleRes=R.string.new_class_invite_2_become_teacher;
                            break;
                        case 1:
                            titleRes=R.string.new_class_invite_2_become_student;
                            break;
                    }
                    AlertDialog dialog = new AlertDialog.Builder(SearchUserActivity.this)
                            .setTitle(R.string.tips)
                            .setTitle(titleRes)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showLoadingDialog(getString(R.string.requesting));
                                    // Only modes 0 and 1 send an invitation, calling inviteTeacher
                                    // or inviteStudent with the class id and the chosen user's id.
                                    // The reply is handled in onMessage.
                                    switch (searchMode){
                                        case 0:
                                            showLoadingDialog(getString(R.string.requesting));
                                            searchPresenter.inviteTeacher(classId,user.getUserId());
                                            break;
                                        case 1:
                                            showLoadingDialog(getString(R.string.requesting));
                                            searchPresenter.inviteStudent(classId,user.getUserId());
                                            break;
                                    }

                                }
                            }).setNegativeButton(R.string.cancel,null).create();
                    dialog.show();


                } else if ("0".equals(joinStatus)) {
                    Intent intent = new Intent(SearchUserActivity.this,ApplyJoinActivity.class);
                    intent.putExtra("classId",classId);
                    intent.putExtra("className",className);
                    intent.putExtra("isCreated","1");
                    startActivity(intent);
                 }
            }
        });

        // The pull callbacks only set the adapter's refreshing flag. onMessage uses that flag to
        // tell an empty first page, which shows the empty view, from an empty later page, which
        // shows a message.
        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.setRefreshing(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.setRefreshing(false);
            }
        });
        adapter = new SearchUserAdapter(this, null, R.layout.item_user_search, new LinearPageCursor() {
            @Override
            public void onPageLoaded(int page, int size) {
                // With no keyword the pull is simply ended, so no request goes out for an empty
                // search.
                if (TextUtils.isEmpty(keyword)) {
                    resultList.onRefreshComplete();
                } else {
                    loadPage(page, size);
                }
            }
        });
        resultList.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and clears the results instead of
                // searching.
                if (s.toString().trim().length() > 0) {
                    search(s.toString().trim());
                } else {
                    clearSearch();
                }
            }
        });
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        initEmptyView();
    }

    // 无搜索结果时显示的提示
    void initEmptyView() {
        // Built in code, added to the list's parent and kept hidden. onMessage attaches it as the
        // list's empty view only when a refreshing search comes back empty.
        emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setTextColor(getResources().getColor(R.color.c_99cfd9e7));
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setText("没有搜索到结果~");
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) resultList.getParent()).addView(emptyView);
    }

    public void search(String keyword) {
        if (TextUtils.isEmpty(keyword))
            return;
        this.keyword = keyword;
        // The old rows are dropped before page 0 is requested, so the appendPage in onMessage
        // starts from a reset adapter for the new keyword.
        adapter.setItems(null);
        adapter.notifyDataSetChanged();
         loadPage(0, 10);
    }

    void loadPage(int page, int size) {
        // The search reads the keyword field at call time, so later pages follow the latest
        // search; modes other than 0 or 1 send no request.
        switch (searchMode){
            case 0:
                searchPresenter.searchTeachers(keyword,classId,-1,page,size);
                break;
            case 1:
                searchPresenter.searchStudents(keyword,classId,-1,page,size);
                break;
        }

    }

    public void clearSearch() {
        keyword = null;
        if (adapter != null) {
            adapter.setItems(null);
            adapter.notifyDataSetChanged();
        }
        // Detaches the empty view from the list and hides it, so a cleared search shows neither
        // results nor the no-result text.
        resultList.setEmptyView(null);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Only btn_cancel has a branch, so a tap on btn_clear does nothing here.
     */
    @OnClick(ids = { R.id.btn_cancel, R.id.btn_clear })
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Clearing the text fires afterTextChanged, which runs clearSearch before the
                // activity finishes.
                searchInput.setText(null);
                injectViews();
                searchInput.clearFocus();
                finish();
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.getStudentInfoByKeyword://学生
            case R.id.getTeacherInfoByKeyword://老师
                // Loading and the pull animation end before the result is checked, so both stop
                // whatever the outcome.
                dismissLoading();
                resultList.onRefreshComplete();
                if (handleResult(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    // The reply's other object, as a string, must equal the current keyword. A
                    // mismatch, including after clearSearch has set keyword to null, drops the
                    // rows and turns paging off.
                    if (result.getOtherObj().toString().equals(keyword)) {
                        ListEntry entry = (ListEntry) result.getExtraObj();
                        List list = entry != null ? entry.getRows() : null;
                        adapter.appendPage(list);
                        adapter.notifyDataSetChanged();
                        // The inner else pairs with the inner if. For an empty page, a
                        // non-refreshing adapter (pull-up paging) shows pcenter_nomore_data and a
                        // refreshing one attaches the empty view; the outer else hides the empty
                        // view when rows arrived.
                        if (list == null || list.size() == 0)
                            if (!adapter.isRefreshing())
                                showMessage(getString(R.string.pcenter_nomore_data));
                            else resultList.setEmptyView(emptyView);
                        else emptyView.setVisibility(View.GONE);
                    } else {
                        adapter.setLoadMoreEnabled(false);
                    }
                } else {
                    adapter.setLoadMoreEnabled(false);
                }
                break;

            case R.id.inviteJoinClassStu://加入班级邀请学生
            case R.id.inviteJoinClassTeacher://加入班级邀请教师
                // On success the invitation is confirmed with a message and the screen closes. On
                // failure it stays open, with only the loading dialog dismissed.
                dismissLoading();
                if (handleResult(msg)){
                    showMessage(getString(R.string.new_class_invite_success));
                    finish();
                }
                break;
        }
    }
}
