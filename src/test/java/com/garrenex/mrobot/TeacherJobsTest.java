/*
 * Drives the teacher's class screens end to end under Robolectric. Each test logs in, taps real
 * views, waits for the lists that load in the background, and then checks two things: what the
 * screens show, and what the server's tables or a student's own requests return afterwards. Most
 * tests begin with openClasses, which sets the main and pager fields. page(index) reads those
 * fields to find a class's detail fragment, so it is only meaningful after openClasses has run.
 * Flows that hand back to an activity that is already open go through manageController, which
 * keeps the ActivityController so a returned intent can be delivered to that same instance.
 */
package com.garrenex.mrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.my.AnalyQuestiongActivity;
import com.garrenex.mrobot.ui.my.student.SelectKnowledgeActivity;
import com.garrenex.mrobot.ui.my.student.TaskCheckActivity;
import com.garrenex.mrobot.ui.my.teacher.ApplyJoinActivity;
import com.garrenex.mrobot.ui.my.teacher.ClassManageActivity;
import com.garrenex.mrobot.ui.my.teacher.PublishClassNoticeActivity;
import com.garrenex.mrobot.ui.my.teacher.SelectTaskTypeActivity;
import com.garrenex.mrobot.ui.my.teacher.TeacherSearchClassActivity;
import com.garrenex.mrobot.ui.my.teacher.ToPublishTaskActivity;
import com.garrenex.mrobot.ui.my.teacher.classes.ClassDetailFragment;
import com.garrenex.mrobot.ui.my.teacher.classes.ClassMemberFragment;
import com.garrenex.mrobot.ui.my.teacher.classes.ClassTaskFragment;
import com.garrenex.mrobot.ui.my.teacher.classes.TeacherClassDetailFragment;
import com.garrenex.mrobot.ui.my.teacher.classes.TeacherClassListFragment;
import com.garrenex.mrobot.ui.pcenter.pay.view.PayTipFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The teacher's class tab J35 (a page per class with its QR code, class management with its
 * detail, task and member tabs, join requests, the class notice, dismissing a class, searching
 * for a class to join, the pay tip for an unpaid teacher) and publishing a task J36, from the
 * app's start against the stand-in server. The seed teacher (李老师) created 高三1班, 高三2班,
 * 高二1班 and the circle 高二2班, and is a teacher of the circle 英语兴趣圈 that another teacher
 * created. Then the branches: dismissal refused for a class the teacher did not create, a join
 * request rejected, a notice failing the content check.
 */
public class TeacherJobsTest extends AppTestCase {

    /**
     * Set by every test's login; page() and the helpers that open screens read it, so it must be
     * assigned before they run.
     */
    private MainTabActivity main;
    /**
     * Assigned only in openClasses; the wait callbacks that count class pages read it.
     */
    private ViewPager pager;

    // ---------------------------------------------------------------- J35 teacher classes

    @Test
    public void j35_unpaidTeacherGetsThePayTip() throws Exception {
        // No makePaid call precedes this login, so the teacher is unpaid and the class tab shows
        // the pay tip in place of class pages.
        main = startAndLogin(TEACHER, PASSWORD);
        click(main, R.id.teaching_lay);
        PayTipFragment tip = fragment(main, PayTipFragment.class);
        assertFalse(tip.isHidden());
        // The tip is checked as it appears inside the tab: shown, with its back control GONE.
        assertEquals(View.GONE, tip.getView().findViewById(R.id.tv_back).getVisibility());
    }

    @Test
    public void j35_aPagePerClassWithItsQrCode() throws Exception {
        openClasses();
        // Five pages: the four classes and circles the seed teacher created, plus the one circle
        // created by another teacher.
        assertEquals(5, pager.getAdapter().getCount());
        screenshot(main, "j35_class_pages");
        // Safe to read at once, because openClasses has already waited for page 0 to have a view.
        View first = page(0).getView();
        assertEquals("高三1班", text(first, R.id.tv_className));
        assertEquals("编号：300001", text(first, R.id.tv_classNum));
        assertEquals("启航教育", text(first, R.id.tv_status));
        assertNotNull(((ImageView) first.findViewById(R.id.er_code_class)).getDrawable());
        // An organisation's class cannot be dismissed here; a circle can.
        assertEquals(View.GONE, first.findViewById(R.id.btn_class_relase).getVisibility());
        // Index 3 is the circle the teacher created: its manage button carries the circle's label
        // and its dismiss button is visible.
        View circle = page(3).getView();
        assertEquals("高二2班", text(circle, R.id.tv_className));
        assertEquals(main.getString(R.string.new_class_circle_manager), text(circle, R.id.btn_class_manage));
        assertEquals(View.VISIBLE, circle.findViewById(R.id.btn_class_relase).getVisibility());

        // The QR code's dialog saves it.
        click(first.findViewById(R.id.er_code_class));
        // getLatestDialog returns the dialog that the QR tap just showed; it must offer the save
        // button and close on cancel.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.btn_ok));
        click(dialog.findViewById(R.id.btn_cancle));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void j35_manageShowsTasksDetailAndMembers() throws Exception {
        openClasses();
        // Page 0 is class c1, and isCreated "1" marks it as created by this teacher.
        ClassManageActivity manage = openManage(0);
        assertEquals("c1", manage.getIntent().getStringExtra("classId"));
        assertEquals("1", manage.getIntent().getStringExtra("isCreated"));

        // The task tab comes first, the newest task on top, headed as a class's (it has an
        // organisation).
        ListView tasks = (ListView) fragment(manage, ClassTaskFragment.class).getView().findViewById(R.id.lv_task);
        assertEquals("高三1班 班级任务", text(fragment(manage, ClassTaskFragment.class).getView(), R.id.tv_header));
        // Two tasks exist in c1, so row 0 is the newer one and row 1 the older.
        waitForRows(tasks, 2);
        assertEquals("单项选择", text(row(tasks, 0), R.id.class_task_name));
        View older = row(tasks, 1);
        assertEquals("名词性从句练习", text(older, R.id.class_task_name));
        assertEquals("(周五前完成)", text(older, R.id.tv_remark));
        assertEquals("2024-03-01", text(older, R.id.class_task_time));
        // Finished count and total sit in separate views: 1 of 3, and 3 matches the three students
        // listed in the member tab below.
        assertEquals("1", text(older, R.id.class_task_finsh_num));
        assertEquals("/3", text(older, R.id.class_task_total_num));
        screenshot(manage, "j35_manage_tasks");

        // Switching tabs hides the other fragments instead of removing them, which the two
        // isHidden checks at the end rely on.
        click(manage, R.id.class_detail_btn);
        ClassDetailFragment detail = fragment(manage, ClassDetailFragment.class);
        final ListView teachers = (ListView) detail.getView().findViewById(R.id.lv_teacher);
        waitForRows(teachers, 1);
        assertEquals("编号：300001", text(detail.getView(), R.id.tv_classNum));
        assertEquals("机构：启航教育", text(detail.getView(), R.id.tv_orgName));
        // contains is used because the owner label wraps the name in more text.
        assertTrue(text(detail.getView(), R.id.tv_owner).contains("李老师"));
        assertEquals("李老师", text(row(teachers, 0), R.id.class_member_name));
        screenshot(manage, "j35_manage_detail");

        click(manage, R.id.class_member_btn);
        ClassMemberFragment members = fragment(manage, ClassMemberFragment.class);
        ListView students = (ListView) members.getView().findViewById(R.id.lv_member);
        waitForRows(students, 3);
        assertEquals("张三", text(row(students, 0), R.id.class_member_name));
        assertEquals("2024-02-21", text(row(students, 0), R.id.class_member_join_date));
        screenshot(manage, "j35_manage_members");
        // The task and detail tabs stay attached but hidden after the member tab is chosen.
        assertTrue(fragment(manage, ClassTaskFragment.class).isHidden());
        assertTrue(detail.isHidden());
    }

    @Test
    public void j35_taskOpensItsCheckAndTheSwipeMenuDeletesIt() throws Exception {
        openClasses();
        ClassManageActivity manage = openManage(0);
        ListView tasks = (ListView) fragment(manage, ClassTaskFragment.class).getView().findViewById(R.id.lv_task);
        waitForRows(tasks, 2);

        // Row 1 is the older task. Its click starts the check screen with id ct1, content k1 and
        // type 0.
        tasks.performItemClick(row(tasks, 1), 1, 1);
        TaskCheckActivity check = next(manage, TaskCheckActivity.class);
        assertEquals("ct1", check.getIntent().getStringExtra("taskId"));
        assertEquals("k1", check.getIntent().getStringExtra("taskContent"));
        assertEquals(0, check.getIntent().getIntExtra("taskType", -1));

        // The delete view of row 0 belongs to the newer task, ct2. After confirming, one row is
        // left, and the server's classTasks table has no ct2.
        click(row(tasks, 0).findViewById(R.id.tv_delete));
        confirm();
        waitForRows(tasks, 1);
        assertEquals("名词性从句练习", text(row(tasks, 0), R.id.class_task_name));
        assertNull(server.find("classTasks", "taskId", "ct2"));
    }

    @Test
    public void j35_swipeMenuRemovesAStudent() throws Exception {
        openClasses();
        ClassManageActivity manage = openManage(0);
        click(manage, R.id.class_member_btn);
        ListView students = (ListView) fragment(manage, ClassMemberFragment.class).getView().findViewById(R.id.lv_member);
        waitForRows(students, 3);

        // Removes the second of three students. The third, 王小红, moves up to row 1. The server
        // keeps the membership row but sets joinStatus to 3.
        click(row(students, 1).findViewById(R.id.tv_delete));
        confirm();
        waitForRows(students, 2);
        assertEquals("王小红", text(row(students, 1), R.id.class_member_name));
        assertEquals(3, member("c1", "1002").getIntValue("joinStatus"));
    }

    @Test
    public void j35_approvedJoinRequestAddsTheStudent() throws Exception {
        openClasses();
        // Class index 1 is c2. The controller is kept so the CLEAR_TOP intent that
        // ApplyJoinActivity starts can later be delivered to this same instance through newIntent.
        ActivityController<ClassManageActivity> controller = manageController(1);
        ClassManageActivity manage = controller.get();
        click(manage, R.id.class_member_btn);
        ClassMemberFragment members = fragment(manage, ClassMemberFragment.class);
        ListView students = (ListView) members.getView().findViewById(R.id.lv_member);
        // c2 has no members yet. Waiting for the loading view to show marks a finished empty load,
        // whereas waiting for zero rows would pass before the load even began.
        waitUntilShown(members.getView().findViewById(R.id.loading_view));
        assertEquals(0, rows(students));

        click(members.getView().findViewById(R.id.btn_apply_join));
        ApplyJoinActivity apply = next(manage, ApplyJoinActivity.class);
        ListView requests = (ListView) apply.findViewById(R.id.lv);
        waitForRows(requests, 1);
        assertEquals("学生赵六申请加入高三2班", text(row(requests, 0), R.id.class_member_name));
        screenshot(apply, "j35_apply_join");

        // Agreeing empties the request list and sets the student's joinStatus to 1.
        click(row(requests, 0).findViewById(R.id.btn_agree));
        waitForRows(requests, 0);
        assertEquals(1, member("c2", "1004").getIntValue("joinStatus"));

        // Back goes to the class management, whose member tab reloads.
        apply.onBackPressed();
        // Robolectric only records the started intent. It is read from the shadow and passed to
        // controller.newIntent, which is how the open management screen receives it.
        Intent back = Shadows.shadowOf(apply).getNextStartedActivity();
        assertEquals(ClassManageActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        controller.newIntent(back);
        // The member tab reloads after the new intent and now lists the approved student.
        waitForRows(students, 1);
        assertEquals("赵六", text(row(students, 0), R.id.class_member_name));
    }

    @Test
    public void j35_rejectedJoinRequestLeavesTheClass() throws Exception {
        openClasses();
        ClassManageActivity manage = openManage(1);
        click(manage, R.id.class_member_btn);
        ClassMemberFragment members = fragment(manage, ClassMemberFragment.class);
        click(members.getView().findViewById(R.id.btn_apply_join));
        ApplyJoinActivity apply = next(manage, ApplyJoinActivity.class);
        ListView requests = (ListView) apply.findViewById(R.id.lv);
        waitForRows(requests, 1);

        click(row(requests, 0).findViewById(R.id.btn_reject));
        waitForRows(requests, 0);
        // Rejection sets joinStatus 2, compared with 1 for approval and 3 for removal above.
        assertEquals(2, member("c2", "1004").getIntValue("joinStatus"));
        // The student is not in the class: its tasks are refused to him.
        JSONObject reply = post("student_class_tasks", "token", server.openSession(server.user("1004")), "classId", "c2");
        assertEquals("40021", reply.getString("code"));
    }

    @Test
    public void j35_publishedNoticeReachesTheStudents() throws Exception {
        openClasses();
        click(page(0).getView().findViewById(R.id.btn_pubNotice));
        PublishClassNoticeActivity notice = next(main, PublishClassNoticeActivity.class);
        // Typing happens only after the editor holds the loaded notice, so the typed text replaces
        // the loaded one and not the other way round.
        waitForNotice(notice);

        type(notice, R.id.et_notice, "下周一前交作文。");
        click(notice, R.id.btn_publish);
        waitForToast(notice.getString(R.string.new_class_publish_notice_success));
        assertTrue(notice.isFinishing());
        // A session for student 1001 of c1 reads the notice back, proving it was stored for the
        // class.
        JSONObject seen = post("class_notice_info", "token", server.openSession(server.user("1001")), "classId", "c1");
        assertEquals("下周一前交作文。", seen.getJSONObject("data").getString("content"));
    }

    @Test
    public void j35_noticeFailingTheContentCheckIsNotSent() throws Exception {
        openClasses();
        click(page(0).getView().findViewById(R.id.btn_pubNotice));
        PublishClassNoticeActivity notice = next(main, PublishClassNoticeActivity.class);
        waitForNotice(notice);
        // This text does not pass the notice's format check: an error toast shows and the screen
        // stays open.
        type(notice, R.id.et_notice, "下周一 交作文");
        click(notice, R.id.btn_publish);
        waitForToast(notice.getString(R.string.new_class_publish_notice_format));
        assertFalse(notice.isFinishing());
        // The table still holds only the one seeded notice.
        assertEquals(1, server.table("notices").size());
    }

    @Test
    public void j35_creatorDismissesACircle() throws Exception {
        openClasses();
        click(page(3).getView().findViewById(R.id.btn_class_relase));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否要解散", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        click(dialog.findViewById(R.id.btn_ok));
        // After confirming, the pager's count drops from 5 to 4 once the class list reloads.
        waitUntil("the class list without the circle", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == 4;
            }
        });
        // The circle's row c4 is removed from the server, not just hidden.
        assertNull(server.find("classes", "classId", "c4"));
    }

    @Test
    public void j35_dismissRefusedForAClassTheTeacherDidNotCreate() throws Exception {
        openClasses();
        // Page 4 starts off screen. Its fragment exists only once the pager has moved to it, so
        // the test waits until page(4) is found.
        pager.setCurrentItem(4);
        waitUntil("the last page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(4) != null;
            }
        });
        View circle = page(4).getView();
        assertEquals("英语兴趣圈", text(circle, R.id.tv_className));
        // The dialog recorded before the tap must still be the latest afterwards, which shows that
        // no confirm dialog opened for the refused dismissal.
        Dialog before = ShadowDialog.getLatestDialog();
        click(circle.findViewById(R.id.btn_class_relase));
        waitForToast(main.getString(R.string.new_class_dismiss_denied));
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // Class c5 stays on the server.
        assertNotNull(server.find("classes", "classId", "c5"));
    }

    @Test
    public void j35_teacherSearchesAClassAndAsksToJoin() throws Exception {
        main = startAndLogin(TEACHER, PASSWORD);
        // Opened straight from main without makePaid; the search screen does not go through the
        // pay tip.
        TeacherSearchClassActivity search = start(new Intent(main, TeacherSearchClassActivity.class));
        type(search, R.id.et_class, "英语");
        // The pull-to-refresh wrapper holds the actual ListView that the rows are read from.
        ListView results = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search.findViewById(R.id.lv))
                .getRefreshableView();
        waitForRows(results, 2);

        // Already a teacher of the first: a tap does nothing. The second asks to join.
        results.performItemClick(row(results, 0), 1, 0);
        assertNull(Shadows.shadowOf(search).getNextStartedActivity());
        results.performItemClick(row(results, 1), 2, 0);
        confirm();
        waitForToast(search.getString(R.string.new_class_apply_success));
        assertTrue(search.isFinishing());
        // The request is stored as a membership of c6 for user 2001, with userType 1 and
        // joinStatus 0 rather than the 1 that an approval sets.
        JSONObject m = member("c6", "2001");
        assertEquals(1, m.getIntValue("userType"));
        assertEquals(0, m.getIntValue("joinStatus"));
    }

    // ---------------------------------------------------------------- J36 publish a task

    @Test
    public void j36_taskByKnowledgePointReachesTheStudents() throws Exception {
        openClasses();
        ClassManageActivity manage = openManage(0);
        ListView tasks = (ListView) fragment(manage, ClassTaskFragment.class).getView().findViewById(R.id.lv_task);
        waitForRows(tasks, 2);

        // The add button starts the type chooser. Its knowledge path passes classId c1 and
        // TaskFrom 1 on to the picker.
        click(fragment(manage, ClassTaskFragment.class).getView().findViewById(R.id.btn_add_task));
        SelectTaskTypeActivity select = next(manage, SelectTaskTypeActivity.class);
        click(select, R.id.knowledge_btn);
        SelectKnowledgeActivity picker = next(select, SelectKnowledgeActivity.class);
        assertEquals("c1", picker.getIntent().getStringExtra("classId"));
        assertEquals(1, picker.getIntent().getIntExtra("TaskFrom", 0));

        // The path is four levels deep; the publish screen shows only its first and last parts,
        // 语法>关系代词.
        pickKnowledge(picker, "语法", "从句", "定语从句", "关系代词");
        click(picker, R.id.title_right_btn);
        ToPublishTaskActivity publish = next(picker, ToPublishTaskActivity.class);
        assertEquals("语法>关系代词", text(publish.findViewById(android.R.id.content), R.id.tv_path));
        type(publish, R.id.et_remark, "周日前完成");
        click(publish, R.id.btn_publish);

        // The class management's task tab reloads, the type screen closes.
        waitForRows(tasks, 3);
        assertEquals("关系代词练习", text(row(tasks, 0), R.id.class_task_name));
        assertEquals("(周日前完成)", text(row(tasks, 0), R.id.tv_remark));
        assertTrue(select.isFinishing());
        // The publish screen sends the user back to ClassManageActivity rather than to the
        // chooser, which finishes.
        Intent back = Shadows.shadowOf(publish).getNextStartedActivity();
        assertEquals(ClassManageActivity.class.getName(), back.getComponent().getClassName());

        JSONObject reply = post("student_class_tasks", "token", server.openSession(server.user("1001")), "classId", "c1");
        JSONArray list = reply.getJSONObject("data").getJSONArray("stuTaskInfoList");
        // In the student's list the new task is the last entry, with content k21 (the picked
        // point) and status "0".
        JSONObject task = list.getJSONObject(list.size() - 1);
        assertEquals("关系代词练习", task.getString("taskName"));
        assertEquals("k21", task.getString("taskContent"));
        assertEquals("0", task.getString("taskStatus"));
    }

    @Test
    public void j36_taskByQuestionTypeGoesThroughTheTypeScreens() throws Exception {
        openClasses();
        ClassManageActivity manage = openManage(0);
        click(fragment(manage, ClassTaskFragment.class).getView().findViewById(R.id.btn_add_task));
        SelectTaskTypeActivity select = next(manage, SelectTaskTypeActivity.class);
        click(select, R.id.question_type_btn);
        // The question-type path starts AnalyQuestiongActivity with classId c1. The test then
        // calls ToPublishTaskActivity.launch itself.
        Intent types = Shadows.shadowOf(select).getNextStartedActivity();
        assertEquals(AnalyQuestiongActivity.class.getName(), types.getComponent().getClassName());
        assertEquals("c1", types.getStringExtra("classId"));

        // The type question screen's confirm, with one example question picked.
        ToPublishTaskActivity.launch(select, "c1", "qv_c2", "c2", 1, "t1", "语法>单项选择");
        ToPublishTaskActivity publish = next(select, ToPublishTaskActivity.class);
        click(publish, R.id.btn_publish);
        // Two seeded tasks plus the new one make 3. The new task is appended, so it sits at index
        // 2.
        waitUntil("the published task", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.table("classTasks").size() == 3;
            }
        });
        JSONObject task = server.table("classTasks").getJSONObject(2);
        // The task name is the last part of the path 语法>单项选择; questionIds, taskType and ccvideoId
        // come from launch's arguments.
        assertEquals("单项选择", task.getString("taskName"));
        assertEquals("c2", task.getString("questionIds"));
        assertEquals(1, task.getIntValue("taskType"));
        assertEquals("qv_c2", task.getString("ccvideoId"));
    }

    // ---------------------------------------------------------------- helpers

    /** A paid teacher logs in and opens the class tab; waits for the pages. */
    private void openClasses() throws Exception {
        // A far-off paid-until date, so the class tab shows the class pages and not the pay tip.
        server.makePaid(TEACHER, "2099-12-31");
        main = startAndLogin(TEACHER, PASSWORD);
        click(main, R.id.teaching_lay);
        TeacherClassListFragment classes = fragment(main, TeacherClassListFragment.class);
        pager = (ViewPager) classes.getView().findViewById(R.id.id_viewpager);
        // The adapter appears only after the class list loads, and page 0 needs a view before
        // callers read it.
        waitUntil("the class pages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() > 0 && page(0) != null;
            }
        });
    }

    /** The detail page of the class at this index (created by the pager). */
    private TeacherClassDetailFragment page(int index) {
        TeacherClassListFragment classes = fragment(main, TeacherClassListFragment.class);
        // Fragments without a view are skipped. A page is matched by its "index" argument, not by
        // its order in the manager, and null means the pager has not made that page yet.
        for (Fragment f : classes.getChildFragmentManager().getFragments()) {
            if (f instanceof TeacherClassDetailFragment && f.getView() != null
                    && f.getArguments().getInt("index") == index) {
                return (TeacherClassDetailFragment) f;
            }
        }
        return null;
    }

    private ClassManageActivity openManage(int index) throws Exception {
        click(page(index).getView().findViewById(R.id.btn_class_manage));
        // next returns the activity that this tap started from main.
        return next(main, ClassManageActivity.class);
    }

    /** As openManage, keeping the controller to deliver a new intent later. */
    private ActivityController<ClassManageActivity> manageController(int index) throws Exception {
        click(page(index).getView().findViewById(R.id.btn_class_manage));
        Intent intent;
        // main may have started other activities first, so the queue is drained until
        // ClassManageActivity comes up. The assert turns an exhausted queue into a clear failure
        // rather than a NullPointerException.
        do {
            intent = Shadows.shadowOf(main).getNextStartedActivity();
            assertNotNull("ClassManageActivity not started", intent);
        } while (!ClassManageActivity.class.getName().equals(intent.getComponent().getClassName()));
        // setup takes the activity through create, start and resume. idle then runs the work those
        // steps posted.
        ActivityController<ClassManageActivity> controller = Robolectric.buildActivity(ClassManageActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Waits for the editor to show the class's current notice. */
    private void waitForNotice(PublishClassNoticeActivity notice) throws Exception {
        final TextView edit = (TextView) notice.findViewById(R.id.et_notice);
        waitUntil("the class's notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The seeded notice of c1; once it appears, the editor's load is done.
                return edit.getText().toString().equals("本周五下午进行英语测验，请同学们做好准备。");
            }
        });
    }

    /** Presses the positive button of the dialog on screen. */
    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is an AlertDialog that is still showing, so a stale or
        // missing dialog is caught before its button is pressed.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void waitUntilShown(final View loading) throws Exception {
        waitUntil("the empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** The view the list's adapter makes for the row, bound as the list binds it. */
    private static View row(ListView list, int row) {
        // The header count is added so that row 0 is the first data row. A null convertView makes
        // the adapter inflate a fresh view bound to that row.
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }
}
