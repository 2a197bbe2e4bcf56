/*
 * Lets a teacher search classes by name or by a scanned code and ask to join one. Every edit of
 * the search box starts a fresh first-page search, and the adapter's page cursor asks for later
 * pages. All replies come back through onMessage, which keeps only those matching the current
 * keyword. Tapping a result opens a join confirmation or an invitation screen depending on the
 * class's user status, and a successful join closes the screen. The scan button fills the search
 * box from the scanner result, which then drives the same search path.
 */
package com.garrenex.mrobot.ui.my.teacher;

import android.Manifest;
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
import com.garrenex.mrobot.framework.logic.permission.PermissionHelper;
import com.garrenex.mrobot.framework.logic.parser.base.ListEntry;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.student.model.ClassInfo;
import com.garrenex.mrobot.logic.my.teacher.classmanage.TeacherClassManager;
import com.garrenex.mrobot.ui.myclass.ClassInvitationActivity;
import com.garrenex.mrobot.ui.myclass.adapter.ClassListAdapter;
import com.garrenex.mrobot.ui.zxing.activity.CaptureActivity;

import java.util.List;

/**
 * 老师加入班级
 */
public class TeacherSearchClassActivity extends BaseActivity {

    @ViewId(value = R.id.et_class)
    EditText searchInput;

    @ViewId(value = R.id.lv)
    PullToRefreshListView classList;

    TeacherClassManager searchLogic;

    /**
     * First offset sent for a new keyword; later pages are requested with the offsets the page
     * cursor supplies.
     */
    final int startOffset = 0;

    ClassListAdapter adapter;

    /**
     * Current search term; null or empty means no search is active, and replies for any other term
     * are discarded.
     */
    String keyword;

    /**
     * Message view shown when a new search returns nothing; created by addEmptyView and hidden
     * again by clearSearch.
     */
    TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_class_search_4_teacher);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        searchLogic = showDefaultLoading(new TeacherClassManager(this));
        classList.setMode(PullToRefreshBase.Mode.BOTH);
        classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its refresh header as row 0, so list position 1
                // is adapter item 0.
                final ClassInfo classInfo = adapter.getItem(position - 1);
                final String userStatus = classInfo.getUserStatus();
                // Statuses "0" and "3" lead to a confirmation before the join request, "4" opens
                // the invitation screen, and any other status ignores the tap.
                if ("0".equals(userStatus) || "3".equals(userStatus)) {
                    new AlertDialog.Builder(TeacherSearchClassActivity.this).setTitle(R.string.tips)
                            .setMessage(R.string.new_class_join_2_become_teacher).setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showLoadingDialog(getString(R.string.requesting));
                                    // The reply arrives in onMessage as joinClassTeacher.
                                    searchLogic.joinClass(classInfo.getClassId());
                                }
                            }).setNegativeButton(R.string.cancel, null).create().show();
                } else if ("4".equals(userStatus)) {
                    ClassInvitationActivity.start(TeacherSearchClassActivity.this, 1);
                }
            }

        });
        classList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only records the pull direction; onMessage reads it back to decide whether an
                // empty reply shows the empty view (pull down) or a no-more-data message (pull
                // up).
                adapter.setRefreshing(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.setRefreshing(false);
            }
        });
        adapter = new ClassListAdapter(this, null, R.layout.item_myclasss_search, true, true,
                new LinearPageCursor() {

                    @Override
                    public void onPageLoaded(int page, int size) {
                        // With no keyword there is nothing to fetch, so the spinner is stopped and
                        // further paging turned off instead of calling the server.
                        if (TextUtils.isEmpty(keyword)) {
                            classList.onRefreshComplete();
                            adapter.setLoadMoreEnabled(false);
                        } else {
                            searchLogic.searchClasses(keyword, null, page, size);
                        }
                    }
                });
        classList.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change searches with the trimmed text, so typing "ab" sends requests for
                // "a" and then "ab"; clearing the box, or leaving only spaces, resets the list.
                if (s.toString().trim().length() > 0) {
                    searchClass(s.toString().trim());
                } else {
                    clearSearch();
                }
            }
        });
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        addEmptyView();
    }

    void addEmptyView() {
        emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setTextColor(this.getResources().getColor(R.color.c_99cfd9e7));
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        emptyView.setText("没有搜索到结果~");
        // Added hidden beside the list in the same parent; it only becomes visible after an empty
        // first page, when it is handed to the list as its empty view.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) classList.getParent()).addView(emptyView);
    }

    public void searchClass(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            // Existing rows are dropped before the request so results from an earlier keyword
            // never mix with the new ones.
            adapter.setItems((List) null);
            adapter.notifyDataSetChanged();
            searchLogic.searchClasses(keyword, null, startOffset, 10);
        }
    }

    @SuppressWarnings("unchecked")
    public void clearSearch() {
        // Clearing the keyword also makes the page cursor stop paging instead of searching again.
        keyword = null;
        if (adapter != null) {
            adapter.setItems((List) null);
            adapter.notifyDataSetChanged();
        }
        // Detaching the empty view keeps the no-results text from showing over a cleared, empty
        // list.
        classList.setEmptyView(null);
        emptyView.setVisibility(View.GONE);
    }

    @OnClick(ids = {R.id.btn_scan, R.id.btn_cancel})
    public void onViewClick(View v) {
        switch (v.getId()) {
            // 开始扫描二维码
            case R.id.btn_scan:
                PermissionHelper permissionHelper = new PermissionHelper(this);
                // The scanner starts only once camera permission is granted; a denial leaves the
                // screen unchanged.
                permissionHelper.requestPermissions("访问相机", new String[]{Manifest.permission.CAMERA}, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent bundle = new Intent(TeacherSearchClassActivity.this, CaptureActivity.class);
                        bundle.putExtra("needResult", true);
                        // Request code 0 is handled in onActivityResult, which copies the scanned
                        // text into the search box.
                        startActivityForResult(bundle, 0);
                    }

                    @Override
                    public void onDenied() {

                    }
                });

                break;
            // 点击取消按钮
            case R.id.btn_cancel:
                // Clearing the text runs the text watcher, which resets the search before the
                // screen closes.
                searchInput.setText(null);
                injectViews();
                searchInput.clearFocus();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.searchClassListForTeacher:
                dismissLoading();
                classList.onRefreshComplete();
                if (handleResult(msg)) {
                    InfoResult info = (InfoResult) msg.obj;
                    // The keyword sent with the request comes back in the result; if the user has
                    // typed further since, the reply is stale, so it is dropped and only paging is
                    // disabled.
                    if (info.getOtherObj().toString().equals(keyword)) {
                        ListEntry<ClassInfo> result = (ListEntry<ClassInfo>) info
                                .getExtraObj();
                        List<ClassInfo> infos = null;
                        if (result != null) {
                            infos = result.getRows();
                        }
                        // Pages are appended, so a pull-up adds rows after the ones already shown,
                        // while a new keyword starts from the adapter emptied by searchClass.
                        adapter.appendPage(infos);
                        adapter.notifyDataSetChanged();
                        if (infos == null || infos.size() == 0) {
                            if (adapter.isRefreshing()) {
                                classList.setEmptyView(emptyView);
                            } else
                                showMessage(getString(R.string.pcenter_nomore_data));

                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.setLoadMoreEnabled(false);
                    }
                } else {
                    // A failed request turns paging off, so no more pages are asked for after an
                    // error.
                    adapter.setLoadMoreEnabled(false);
                }
                break;
            case R.id.joinClassTeacher:
                dismissLoading();
                if (handleResult(msg)) {
                    showMessage(getString(R.string.new_class_apply_success));
                    // A successful join request closes the search screen.
                    finish();
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    if (!TextUtils.isEmpty(result)) {
                        searchInput.requestFocus();
                        // Setting the text fires the text watcher, so a scanned result is searched
                        // just like typed input; the cursor is then moved to the end of it.
                        searchInput.setText(result);
                        searchInput.setSelection(result.length());
                    }
                }
                break;
        }
    }
}
