/*
 * Hosts three class tabs (detail, tasks and members) as fragments in one container and switches
 * between them. Each fragment is created and added on its first tab click and afterwards only
 * shown or hidden, so it keeps its views and data while another tab is open. tabClick records the
 * chosen tab in currentTab, and updateTabStyles repaints the buttons and dividers from it. A
 * broadcast with action "action.refreshFriend.task" refreshes the task tab, and onNewIntent
 * refreshes whichever of the detail and member tabs exist.
 */
package com.garrenex.mrobot.ui.my.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.my.teacher.classes.ClassDetailFragment;
import com.garrenex.mrobot.ui.my.teacher.classes.ClassMemberFragment;
import com.garrenex.mrobot.ui.my.teacher.classes.ClassTaskFragment;
import com.garrenex.mrobot.util.MusicPlayer;

public class ClassManageActivity extends BaseActivity {

    @ViewId(value = R.id.divider1)
    View divider1;
    @ViewId(value = R.id.divider2)
    View divider2;
    @ViewId(value = R.id.class_detail_btn)
    private TextView detailBtn;
    @ViewId(value = R.id.class_task_btn)
    private TextView taskBtn;
    @ViewId(value = R.id.class_member_btn)
    private TextView memberBtn;

    private String classId;
    private String className;
    private String isCreated;
    private ClassTaskFragment taskFragment;
    private ClassMemberFragment memberFragment;
    /**
     * 0 is detail, 1 is tasks and 2 is members. Only tabClick changes it, and updateTabStyles
     * reads it.
     */
    private int currentTab = 0;
    /**
     * An empty or null orgName switches the tab labels to the new_class_circle strings. It is also
     * passed to the task and member fragments.
     */
    String orgName;
    ClassDetailFragment detailFragment;
    /**
     * Relies on taskFragment having been created by the tabClick in onViewsReady.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            taskFragment.refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_manage);
        // Registered here and paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshFriend.task");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        isCreated = getIntent().getStringExtra("isCreated");
        orgName = getIntent().getStringExtra("orgName");
        // The intent extras above are read first because the tab fragments copy classId, className,
        // isCreated and orgName in setClassInfo when they are created.
        tabClick(taskBtn);
        if (TextUtils.isEmpty(orgName))
        {
            detailBtn.setText(R.string.new_class_circle_detail);
            taskBtn.setText(R.string.new_class_circle_task);
            memberBtn.setText(R.string.new_class_circle_member);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each refresh is guarded because a tab that was never opened has no fragment yet.
        if (detailFragment != null) {
            detailFragment.refresh();
        }
        if (memberFragment != null) {
            memberFragment.refresh();
        }
    }

    /**
     * Each case sets currentTab, then adds the tab's fragment with the class info on first use or
     * shows it otherwise, and hides the other two if they exist. The detail fragment gets
     * isCreated, the task fragment gets orgName and the member fragment gets both. An unknown view
     * id commits an empty transaction and repaints the styles with currentTab unchanged.
     */
    @OnClick(ids = {2131689840, 2131689842, 2131689838})
    public void tabClick(View v) {
        MusicPlayer.play(this, R.raw.ui_page);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {

            case R.id.class_detail_btn:
                currentTab = 0;
                if (detailFragment == null) {
                    detailFragment = new ClassDetailFragment();
                    detailFragment.setClassInfo(classId, className, isCreated);
                    ft.add(R.id.class_content_view, detailFragment);
                } else {
                    ft.show(detailFragment);
                }
                if (taskFragment != null) {
                    ft.hide(taskFragment);
                }
                if (memberFragment != null) {
                    ft.hide(memberFragment);
                }
                break;
            case R.id.class_task_btn:
                currentTab = 1;
                if (taskFragment == null) {
                    taskFragment = new ClassTaskFragment();
                    taskFragment.setClassInfo(classId, className, orgName);
                    ft.add(R.id.class_content_view, taskFragment);
                } else {
                    ft.show(taskFragment);
                }
                if (detailFragment != null) {
                    ft.hide(detailFragment);
                }
                if (memberFragment != null) {
                    ft.hide(memberFragment);
                }
                break;
            case R.id.class_member_btn:
                currentTab = 2;
                if (memberFragment == null) {
                    memberFragment = new ClassMemberFragment();
                    memberFragment.setClassInfo(classId, className, isCreated, orgName);
                    ft.add(R.id.class_content_view, memberFragment);
                } else {
                    ft.show(memberFragment);
                }
                if (detailFragment != null) {
                    ft.hide(detailFragment);
                }
                if (taskFragment != null) {
                    ft.hide(taskFragment);
                }
                break;

            default:

                break;
        }
        // The transaction is committed before the styles are repainted, and both happen on every
        // click.
        ft.commit();
        updateTabStyles();
    }

    /**
     * The selected tab gets background c_36587d with white text, and the others get c_main_tab_bg
     * with c_444e59 text. divider1 is visible only on the member tab and divider2 only on the
     * detail tab; both are invisible on the task tab.
     */
    private void updateTabStyles() {
        switch (currentTab) {

            case 0:
                divider1.setVisibility(View.INVISIBLE);
                divider2.setVisibility(View.VISIBLE);
                detailBtn.setBackgroundResource(R.color.c_36587d);
                detailBtn.setTextColor(getResources().getColor(R.color.white));
                taskBtn.setBackgroundResource(R.color.c_main_tab_bg);
                taskBtn.setTextColor(getResources().getColor(R.color.c_444e59));
                memberBtn.setBackgroundResource(R.color.c_main_tab_bg);
                memberBtn.setTextColor(getResources().getColor(R.color.c_444e59));
                break;
            case 1:
                divider1.setVisibility(View.INVISIBLE);
                divider2.setVisibility(View.INVISIBLE);
                detailBtn.setBackgroundResource(R.color.c_main_tab_bg);
                detailBtn.setTextColor(getResources().getColor(R.color.c_444e59));
                taskBtn.setBackgroundResource(R.color.c_36587d);
                taskBtn.setTextColor(getResources().getColor(R.color.white));
                memberBtn.setBackgroundResource(R.color.c_main_tab_bg);
                memberBtn.setTextColor(getResources().getColor(R.color.c_444e59));
                break;
            case 2:
                divider1.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.INVISIBLE);
                detailBtn.setBackgroundResource(R.color.c_main_tab_bg);
                detailBtn.setTextColor(getResources().getColor(R.color.c_444e59));
                taskBtn.setBackgroundResource(R.color.c_main_tab_bg);
                taskBtn.setTextColor(getResources().getColor(R.color.c_444e59));
                memberBtn.setBackgroundResource(R.color.c_36587d);
                memberBtn.setTextColor(getResources().getColor(R.color.white));
                break;

            default:

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }
}
