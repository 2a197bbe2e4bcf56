/*
 * Drives the student and teacher class screens through Robolectric by clicking views and tapping
 * list rows, then checks both the screens and the server's tables, read with server.find. Each
 * test logs in with startAndLogin. Tests that reach the class screens first seed an organisation
 * binding with boundToOrg, and tests of paid actions first call server.makePaid; both are always
 * done before login. The private helpers at the end share one pattern: a one-element array filled
 * inside an anonymous Callable that waitUntil polls, so a test blocks until an asynchronous load
 * has filled a list, a text or a dialog. Most helpers search only the rows a list has laid out as
 * child views.
 */
package com.garrenex.mrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.student.model.ClassInfo;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.my.SimulationExamResultActivity;
import com.garrenex.mrobot.ui.my.student.ClassTaskListActivity;
import com.garrenex.mrobot.ui.my.student.SelectKnowledgeActivity;
import com.garrenex.mrobot.ui.my.student.TaskCheckActivity;
import com.garrenex.mrobot.ui.myclass.BeChallengedActivity;
import com.garrenex.mrobot.ui.myclass.ChallengeResultActivity;
import com.garrenex.mrobot.ui.myclass.ChooseToPKActivity;
import com.garrenex.mrobot.ui.myclass.ClassDetailActivity;
import com.garrenex.mrobot.ui.myclass.ClassInvitationActivity;
import com.garrenex.mrobot.ui.myclass.ClassSearchActivity;
import com.garrenex.mrobot.ui.myclass.ClassListFragment;
import com.garrenex.mrobot.ui.myclass.ClassNoticeDetailActivity;
import com.garrenex.mrobot.ui.myclass.SearchUserActivity;
import com.garrenex.mrobot.ui.myclass.WeekListActivity;
import com.garrenex.mrobot.ui.myclass.WeekTaskActivity;
import com.garrenex.mrobot.ui.pcenter.setting.RefereeEntranceActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The student class tab J24, challenges J25, invitations J26, class search and user search J27
 * and class tasks J34, from the app's start against the stand-in server (screens nothing in the
 * app opens are started by their intent); then the rules they rest on: refusing a challenge, a
 * draw, joining twice, the pay check for an unpaid user, a class without a notice (40007) and a
 * student not bound to an organisation (40016).
 * <p>
 * The seed: the student 张三 (1001) is in 高三1班 (c1) with 王小明 and 王小红, taught by 李老师;
 * 王小明 and 王小红 have each challenged him (open), he beat 王小明 and drew with 王小红 before;
 * he is invited into 高二1班 and 高二2班; 高三2班 (300002) he is not in.
 */
public class ClassJobsTest extends AppTestCase {

    /**
     * Expiry date handed to server.makePaid. It only has to lie far enough ahead that the paid
     * check passes for the whole run.
     */
    private static final String PAID_UNTIL = "2099-12-31";

    // ---------------------------------------------------------------- J24 class tab

    @Test
    public void j24_classTabListsTheClassesAndOpensTheirNotice() throws Exception {
        // Without this binding the class tab shows the bind prompt instead of the list, as the
        // next test shows.
        boundToOrg("1001");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        ListView list = classList(main);
        // getCount includes any header or footer views, so this count of 1 also requires the class
        // list to add none.
        assertEquals(1, list.getAdapter().getCount());
        View row = rowWith(list, "高三1班");
        screenshot(main, "class-list");

        // The row's R.id.gong_gao button opens the notice screen, which loads its text
        // asynchronously, hence the wait.
        click(row.findViewById(R.id.gong_gao));
        ClassNoticeDetailActivity notice = next(main, ClassNoticeDetailActivity.class);
        waitForText(notice, R.id.tv_content, "本周五下午进行英语测验，请同学们做好准备。");
        assertEquals("发布时间：2024-03-04 10:00:00", text(notice, R.id.tv_date));
        screenshot(notice, "class-notice");

        click(row.findViewById(R.id.task_btn));
        // The extra's key differs in case between the two screens: "classID" for the task list and
        // "classId" for the challenges. Both are checked as the row buttons send them.
        assertEquals("c1", nextIntent(main, ClassTaskListActivity.class).getStringExtra("classID"));
        click(row.findViewById(R.id.challenge_btn));
        assertEquals("c1", nextIntent(main, BeChallengedActivity.class).getStringExtra("classId"));
    }

    @Test
    public void j24_studentWithoutAnOrgBindsOneThenSeesHisClasses() throws Exception {
        // No boundToOrg here, so tapping the class tab raises the not-bound alert instead of
        // loading classes.
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        click(main, R.id.teaching_lay);
        AlertDialog dialog = waitForAlert();
        assertEquals(app.getString(R.string.new_class_not_bind_gov),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button leads to the binding entry screen, where the organisation code is
        // typed.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        RefereeEntranceActivity entrance = next(main, RefereeEntranceActivity.class);

        // Once bound (J29's screens), the class tab reloads and lists his class.
        type(entrance, R.id.edit_no, "100001");
        // One-element holder, because the anonymous Callable can only capture effectively final
        // locals.
        final Dialog[] org = new Dialog[1];
        waitUntil("org dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog may still be another dialog, so polling goes on until one
                // showing R.id.btn_target has appeared.
                org[0] = ShadowDialog.getLatestDialog();
                return org[0] != null && org[0].isShowing() && org[0].findViewById(R.id.btn_target) != null;
            }
        });
        click(org[0].findViewById(R.id.btn_target));
        // Confirming on the bind screen completes the binding; only after that can the class tab
        // load a list.
        click(next(entrance, com.garrenex.mrobot.ui.pcenter.setting.IsSureBindActivity.class), R.id.rlayout_bind);
        ClassListFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassListFragment) {
                tab = (ClassListFragment) f;
            }
        }
        waitForText(tab.getView(), "高三1班");
    }

    @Test
    public void j24_classWithoutANoticeSaysSo() throws Exception {
        boundToOrg("1001");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        // Started by intent with class c3, a class whose notice request returns no data.
        Intent intent = new Intent(main, ClassNoticeDetailActivity.class);
        intent.putExtra("classId", "c3");
        ClassNoticeDetailActivity notice = start(intent);
        waitForText(notice, R.id.tip_txt, app.getString(R.string.no_data));
        // No text is set into the content view when there is no notice, so it stays empty.
        assertEquals("", text(notice, R.id.tv_content));
    }

    // ---------------------------------------------------------------- J25 challenges

    @Test
    public void j25_acceptedChallengeOpensItsTaskAndTheScoreSettlesIt() throws Exception {
        // Paid, so accepting passes the pay check shown failing in the unpaid test below.
        server.makePaid(STUDENT, PAID_UNTIL);
        boundToOrg("1001");
        BeChallengedActivity challenges = challenges(startAndLogin(STUDENT, PASSWORD));
        ListView todo = list(challenges, "王小明");
        // Headers and footers are subtracted because the list may be wrapped by a pull-to-refresh
        // view that adds them. That leaves the two open challenges.
        assertEquals(2, todo.getAdapter().getCount() - headers(todo) - footers(todo));
        View row = rowWith(todo, "王小明");
        assertEquals("课后", ((TextView) row.findViewById(R.id.tv_period)).getText().toString());
        screenshot(challenges, "challenges-todo");

        click(row.findViewById(R.id.btn_accept));
        Intent intent = nextIntent(challenges, QuestionActivity.class);
        // These extras are what QuestionActivity receives. Their values are checked exactly as the
        // accept button sets them.
        assertEquals(6, intent.getIntExtra("actionFrom", -1));
        assertEquals("k1", intent.getStringExtra("kId"));
        assertEquals("ch1", intent.getStringExtra("challengeId"));

        // Handed in unanswered, the answer sheet reports 0 under the challenge's id: a loss to 80.
        submitUnanswered(start(intent));
        // Settling happens on the server after the sheet is handed in, so the record is polled
        // until its status turns from 0 to 1.
        waitUntil("the challenge settled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return challenge("ch1").getIntValue("status") == 1;
            }
        });
        // With no answers the challenged side's score is 0 against the challenger's 80, which is a
        // loss.
        assertEquals(0, challenge("ch1").getIntValue("chaToScore"));
        // R.id.tv_tab2 switches to the completed tab. list() then searches only the fragment that
        // is added and not hidden.
        click(challenges, R.id.tv_tab2);
        ListView done = list(challenges, "王小明");
        View lost = null;
        // The completed tab also holds the earlier win against the same classmate (90 to 70). Rows
        // are therefore told apart by the opponent's score of 80, which only the new loss has.
        for (View r : rowsWith(done, "王小明")) {
            if ("80".equals(((TextView) r.findViewById(R.id.tv_otherScore)).getText().toString())) {
                lost = r;
            }
        }
        assertNotNull(lost);
        assertIcon((ImageView) lost.findViewById(R.id.iv_result), R.drawable.icon_lose);
    }

    @Test
    public void j25_unpaidStudentCannotAcceptAChallenge() throws Exception {
        // No makePaid, so the account counts as unpaid.
        boundToOrg("1001");
        BeChallengedActivity challenges = challenges(startAndLogin(STUDENT, PASSWORD));
        View row = rowWith(list(challenges, "王小明"), "王小明");
        click(row.findViewById(R.id.btn_accept));
        waitForToast(app.getString(R.string.selflearn_for_pay_tip));
        assertNoStart(challenges, QuestionActivity.class);
        // Status still 0: the refused accept changed nothing on the server.
        assertEquals(0, challenge("ch1").getIntValue("status"));
    }

    @Test
    public void j25_refusedChallengeLeavesTheList() throws Exception {
        boundToOrg("1001");
        BeChallengedActivity challenges = challenges(startAndLogin(STUDENT, PASSWORD));
        // Final, so the polling Callable can read it.
        final ListView todo = list(challenges, "王小红");
        click(rowWith(todo, "王小红").findViewById(R.id.btn_refuse));
        waitUntil("the refused challenge gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The other challenger's row must still be present. Without that check, a list
                // that is merely emptied or reloading would also pass.
                return findText(todo, "王小红") == null && findText(todo, "王小明") != null;
            }
        });
        // Refusing sets the challenge's status to 2, against 1 for a settled one.
        assertEquals(2, challenge("ch2").getIntValue("status"));
    }

    @Test
    public void j25_completedChallengesShowWinAndDraw() throws Exception {
        boundToOrg("1001");
        BeChallengedActivity challenges = challenges(startAndLogin(STUDENT, PASSWORD));
        // Waits for the first tab to load before switching, so the tab click lands on a screen
        // whose fragments exist.
        list(challenges, "王小明");
        click(challenges, R.id.tv_tab2);
        // Waits for the second challenger's row, which only the completed tab shows, so the switch
        // has taken effect.
        ListView done = list(challenges, "王小红");
        View win = rowWith(done, "王小明");
        // R.id.tv_meScore is the logged-in student's score and R.id.tv_otherScore the opponent's:
        // 90 against 70 is a win.
        assertEquals("90", ((TextView) win.findViewById(R.id.tv_meScore)).getText().toString());
        assertEquals("70", ((TextView) win.findViewById(R.id.tv_otherScore)).getText().toString());
        assertIcon((ImageView) win.findViewById(R.id.iv_result), R.drawable.icon_success);
        assertIcon((ImageView) rowWith(done, "王小红").findViewById(R.id.iv_result), R.drawable.icon_pingju);

        // Tapping a completed row opens its result screen.
        tapRow(done, rowWith(done, "王小红"));
        ChallengeResultActivity draw = next(challenges, ChallengeResultActivity.class);
        // Both sides scored 75, so which side shows on the left cannot be told from this case; the
        // won case below settles it.
        assertEquals("75", text(draw, R.id.tv_scoreLeft));
        assertEquals("75", text(draw, R.id.tv_scoreRight));
        assertIcon((ImageView) draw.findViewById(R.id.iv_result), R.drawable.img_caidai_pingju);
        screenshot(draw, "challenge-draw");
        click(draw, R.id.btn_close);
        // The close button finishes the result screen, which leaves the challenges list
        // underneath.
        assertTrue(draw.isFinishing());

        tapRow(done, rowWith(done, "王小明"));
        ChallengeResultActivity won = next(challenges, ChallengeResultActivity.class);
        // In the list this row was 90 for the student and 70 for the opponent. Here the left shows
        // 70 and the right 90, so the left side is the opponent's score.
        assertEquals("70", text(won, R.id.tv_scoreLeft));
        assertEquals("90", text(won, R.id.tv_scoreRight));
        assertIcon((ImageView) won.findViewById(R.id.iv_result), R.drawable.img_caidai_chengg);
    }

    @Test
    public void j25_challengeAClassmateOnAWeekTask() throws Exception {
        server.makePaid(STUDENT, PAID_UNTIL);
        boundToOrg("1001");
        BeChallengedActivity challenges = challenges(startAndLogin(STUDENT, PASSWORD));
        list(challenges, "王小明");
        // From the challenges screen to picking an opponent.
        click(challenges, R.id.btn_toChallenge);
        ChooseToPKActivity choose = next(challenges, ChooseToPKActivity.class);
        AbsListView mates = waitForList(choose, R.id.gv, "王小红");
        // The class has three students and the grid offers two, so the logged-in student is not
        // listed as an opponent.
        assertEquals(2, mates.getAdapter().getCount());

        tapRow(mates, rowWith(mates, "王小明"));
        WeekListActivity weeks = next(choose, WeekListActivity.class);
        AbsListView weekList = waitForList(weeks, R.id.lv, "第一周：名词性从句与阅读");
        tapRow(weekList, rowWith(weekList, "第一周：名词性从句与阅读"));
        WeekTaskActivity tasks = next(weeks, WeekTaskActivity.class);
        waitForText(tasks.getWindow().getDecorView(), "名词性从句练习");
        tapTask(tasks.getWindow().getDecorView(), "名词性从句练习");
        // Choosing a task asks for confirmation before the challenge is created.
        AlertDialog confirm = waitForAlert();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        Intent intent = nextIntent(tasks, QuestionActivity.class);
        // The server creates the challenge and its id travels in the intent; the record found
        // under that id is then checked field by field.
        String challengeId = intent.getStringExtra("challengeId");
        assertNotNull(challengeId);
        JSONObject ch = challenge(challengeId);
        // The logged-in student is the challenger and the tapped classmate is the one challenged.
        assertEquals("1001", ch.getString("chaStuId"));
        assertEquals("1002", ch.getString("chaToStuId"));
        assertEquals("t104", ch.getString("taskId"));
        assertEquals("c1", ch.getString("classId"));
        assertEquals("k1", intent.getStringExtra("kId"));
    }

    @Test
    public void j25_unpaidStudentCannotPickAnOpponent() throws Exception {
        boundToOrg("1001");
        BeChallengedActivity challenges = challenges(startAndLogin(STUDENT, PASSWORD));
        list(challenges, "王小明");
        click(challenges, R.id.btn_toChallenge);
        ChooseToPKActivity choose = next(challenges, ChooseToPKActivity.class);
        AbsListView mates = waitForList(choose, R.id.gv, "王小明");
        tapRow(mates, rowWith(mates, "王小明"));
        waitForToast(app.getString(R.string.selflearn_for_pay_tip));
        assertNoStart(choose, WeekListActivity.class);
    }

    @Test
    public void j25_equalScoresMakeADraw() throws Exception {
        boundToOrg("1001");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        // 王小红 has sent 60 on the open challenge ch2; the same score makes a draw.
        new com.garrenex.mrobot.logic.myclass.challenge.ChallengeManager(main).submitChallenge("ch2", 60);
        waitUntil("ch2 settled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return challenge("ch2").getIntValue("status") == 1;
            }
        });
        BeChallengedActivity challenges = challenges(main);
        list(challenges, "王小明");
        click(challenges, R.id.tv_tab2);
        // Three completed rows: the earlier win, the earlier draw at 75, and this new one.
        ListView done = waitForRows(challenges, 3);
        View row = null;
        // Two rows are with the same classmate (the old 75 draw and this one), so the row is
        // chosen by the student's own score of 60.
        for (View r : rowsWith(done, "王小红")) {
            if ("60".equals(((TextView) r.findViewById(R.id.tv_meScore)).getText().toString())) {
                row = r;
            }
        }
        assertNotNull(row);
        assertIcon((ImageView) row.findViewById(R.id.iv_result), R.drawable.icon_pingju);
    }

    // ---------------------------------------------------------------- J26 invitations

    @Test
    public void j26_agreeAndRejectInvitations() throws Exception {
        boundToOrg("1001");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        // The static start helper sends an intent; next() picks it up and builds the activity.
        ClassInvitationActivity.start(main, 0);
        ClassInvitationActivity invitations = next(main, ClassInvitationActivity.class);
        // Waits for the second invitation, so both rows are present before either is used.
        ListView list = (ListView) waitForList(invitations, R.id.lv, "高二2班");
        View first = rowWith(list, "高二1班");
        assertEquals("李老师邀请您加入班级", ((TextView) first.findViewById(R.id.tv_teacherName)).getText().toString());
        assertEquals("学生", ((TextView) first.findViewById(R.id.tv_inviteType)).getText().toString());
        screenshot(invitations, "class-invitations");

        click(first.findViewById(R.id.btn_agree));
        waitForToast("您已加入高二1班");
        waitForGone(list, "高二1班");
        // Agreeing creates a member record in c3 with joinStatus 1. The search test below writes 0
        // for a pending application.
        assertEquals(1, member("c3", "1001").getIntValue("joinStatus"));

        click(rowWith(list, "高二2班").findViewById(R.id.btn_reject));
        waitForGone(list, "高二2班");
        // The list is empty now, and says so.
        waitForToast(app.getString(R.string.no_data));
        // Rejecting writes no member record at all and only marks the invitation, with status 2.
        assertNull(member("c4", "1001"));
        assertEquals(2, server.find("invitations", "id", "inv2").getIntValue("inviteStatus"));

        // The class agreed to is now on the class tab.
        click(main, R.id.teaching_lay);
        // classList taps the tab again and waits for rows. The new class then comes from a fresh
        // load.
        waitForText(classList(main), "高二1班");
    }

    // ---------------------------------------------------------------- J27 search and join

    @Test
    public void j27_searchAClassAndApplyToJoin() throws Exception {
        boundToOrg("1001");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        // Class search is started directly by intent.
        ClassSearchActivity search = start(new Intent(main, ClassSearchActivity.class));
        type(search, R.id.et_search, "300002");
        AbsListView found = waitForList(search, R.id.lv, "高三2班");
        tapRow(found, rowWith(found, "高三2班"));

        ClassDetailActivity detail = next(search, ClassDetailActivity.class);
        // The owner line joins the name and the masked phone number with spaces; it must match
        // exactly.
        waitForText(detail, R.id.tv_owner, "李老师   138****0002");
        assertEquals("启航教育", text(detail, R.id.tv_orgName));
        assertEquals("300002", text(detail, R.id.tv_no));
        AbsListView teachers = waitForList(detail, R.id.lv, "李老师");
        assertEquals(1, teachers.getAdapter().getCount());
        // For a class the student is not in, the top and task buttons are disabled.
        assertFalse(detail.findViewById(R.id.btn_top).isEnabled());
        assertFalse(detail.findViewById(R.id.btn_task).isEnabled());
        screenshot(detail, "class-detail");

        click(detail, R.id.btn_join);
        click(waitForAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast(app.getString(R.string.new_class_apply_success));
        // After a successful application the detail screen starts MainTabActivity.
        nextIntent(detail, MainTabActivity.class);
        // joinStatus 0 is the pending application, against 1 for an accepted invitation.
        assertEquals(0, member("c2", "1001").getIntValue("joinStatus"));
    }

    @Test
    public void j27_joiningTwiceIsRefused() throws Exception {
        boundToOrg("1001");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        ClassSearchActivity search = start(new Intent(main, ClassSearchActivity.class));
        type(search, R.id.et_search, "300002");
        AbsListView found = waitForList(search, R.id.lv, "高三2班");
        tapRow(found, rowWith(found, "高三2班"));
        ClassDetailActivity detail = next(search, ClassDetailActivity.class);
        click(detail, R.id.btn_join);
        click(waitForAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast(app.getString(R.string.new_class_apply_success));

        // A second try from the same detail screen: the server keeps the one request.
        click(detail, R.id.btn_join);
        click(waitForAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("您已申请加入该班级，请等待老师审核");

        // Searched again, the class shows the request pending and join is off.
        ClassInfo info = JSON.parseObject(searchRow(main, "300002"), ClassInfo.class);
        // After the second search the class carries isCurStuIn "2", the value the detail screen
        // uses to disable join.
        assertEquals("2", info.getIsCurStuIn());
        // A fresh detail screen is built by hand from the searched row, with the same extras the
        // test gives search results.
        Intent again = new Intent(main, ClassDetailActivity.class);
        again.putExtra("classInfoJson", JSON.toJSON(info).toString());
        again.putExtra("fromSearchClass", true);
        ClassDetailActivity pending = start(again);
        assertFalse(pending.findViewById(R.id.btn_join).isEnabled());
    }

    @Test
    public void j27_invitedClassLeadsToTheInvitations() throws Exception {
        boundToOrg("1001");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        ClassSearchActivity search = start(new Intent(main, ClassSearchActivity.class));
        type(search, R.id.et_search, "300003");
        AbsListView found = waitForList(search, R.id.lv, "高二1班");
        tapRow(found, rowWith(found, "高二1班"));
        // A class the student is invited into opens the invitation list, with "from" 0, instead of
        // the detail screen.
        assertEquals(0, nextIntent(search, ClassInvitationActivity.class).getIntExtra("from", -1));

        // An emptied box clears the results.
        type(search, R.id.et_search, "");
        // The same list view is reused, so emptying the box must leave its adapter with no items.
        assertEquals(0, found.getAdapter().getCount());
    }

    @Test
    public void j27_searchWithoutAnOrgOffersBinding() throws Exception {
        // Not bound, so searching raises the binding offer instead of results.
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        ClassSearchActivity search = start(new Intent(main, ClassSearchActivity.class));
        type(search, R.id.et_search, "300002");
        click(waitForAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        nextIntent(search, RefereeEntranceActivity.class);
        // A second refusal shows the offer again.
        type(search, R.id.et_search, "300002 ");
        // The trailing space makes the text differ from the previous entry, so the search runs
        // again and the alert must reappear.
        assertTrue(waitForAlert().isShowing());
    }

    @Test
    public void j27_teacherFindsAStudentAndInvitesHim() throws Exception {
        // Logged in as the teacher; user search is for inviting into a class.
        MainTabActivity main = startAndLogin(TEACHER, PASSWORD);
        // First argument 1 here finds students; the teacher-search test below passes 0 and finds
        // only teachers.
        SearchUserActivity.start(main, 1, "c1", "高三1班");
        SearchUserActivity search = next(main, SearchUserActivity.class);
        type(search, R.id.et_search, "张");
        AbsListView list = waitForList(search, R.id.lv, "张三");
        // A student already in c1 is labelled as joined instead of offered an invitation.
        assertEquals(app.getString(R.string.new_class_has_joined),
                ((TextView) rowWith(list, "张三").findViewById(R.id.tv_status)).getText().toString());

        type(search, R.id.et_search, "赵");
        list = waitForList(search, R.id.lv, "赵六");
        View row = rowWith(list, "赵六");
        assertEquals(app.getString(R.string.new_class_invite_join), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        tapRow(list, row);
        click(waitForAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast(app.getString(R.string.new_class_invite_success));
        // A successful invitation closes the search screen.
        assertTrue(search.isFinishing());
        // The invitation record is found by the invited user's id. Its type is stored as the
        // string "0".
        JSONObject inv = server.find("invitations", "uId", "1004");
        assertEquals("c1", inv.getString("classId"));
        assertEquals("0", inv.getString("inviteType"));
    }

    @Test
    public void j27_teacherSearchFindsTeachers() throws Exception {
        MainTabActivity main = startAndLogin(TEACHER, PASSWORD);
        SearchUserActivity.start(main, 0, "c1", "高三1班");
        SearchUserActivity search = next(main, SearchUserActivity.class);
        type(search, R.id.et_search, "李");
        AbsListView list = waitForList(search, R.id.lv, "李老师");
        assertEquals(1, list.getAdapter().getCount() - headers(list) - footers(list));
        assertNull(findText(list, "张三"));
    }

    // ---------------------------------------------------------------- J34 class tasks

    @Test
    public void j34_classTaskOpensItsPaper() throws Exception {
        // Paid, so the task opens instead of showing the pay toast.
        server.makePaid(STUDENT, PAID_UNTIL);
        boundToOrg("1001");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        ClassTaskListActivity tasks = classTasks(main);
        View row = rowWith(tasksList(tasks), "名词性从句练习");
        assertEquals(app.getString(R.string.Unfinished), ((TextView) row.findViewById(R.id.class_task_list_state)).getText().toString());
        assertEquals("(周五前完成)", ((TextView) row.findViewById(R.id.tv_remark)).getText().toString());

        tapRow(tasksList(tasks), row);
        Intent intent = nextIntent(tasks, QuestionActivity.class);
        // The extras QuestionActivity gets for a class task; compare examFromType 2 for a
        // knowledge challenge below.
        assertEquals(3, intent.getIntExtra("actionFrom", -1));
        assertEquals(1, intent.getIntExtra("examFromType", -1));
        assertEquals(0, intent.getIntExtra("questionType", -1));
        // For a class task, taskContent carries the knowledge id.
        assertEquals("k1", intent.getStringExtra("taskContent"));
        assertEquals("ct1", intent.getStringExtra("theId"));

        // Handed in, the task shows its score once the result screen is left.
        QuestionActivity sheet = start(intent);
        submitUnanswered(sheet);
        SimulationExamResultActivity result = next(sheet, SimulationExamResultActivity.class);
        // Going back from the result screen returns to the task list. The task list must then show
        // the fresh score, 0 for an empty hand-in.
        result.onBackPressed();
        waitForText(tasks.getWindow().getDecorView(), "0分");
    }

    @Test
    public void j34_unpaidStudentCannotOpenATask() throws Exception {
        boundToOrg("1001");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        ClassTaskListActivity tasks = classTasks(main);
        tapRow(tasksList(tasks), rowWith(tasksList(tasks), "名词性从句练习"));
        waitForToast(app.getString(R.string.selflearn_for_pay_tip));
        assertNoStart(tasks, QuestionActivity.class);
    }

    @Test
    public void j34_taskCheckShowsWhoHasDoneTheTask() throws Exception {
        // Teacher view, started directly with the task's details as extras.
        MainTabActivity main = startAndLogin(TEACHER, PASSWORD);
        Intent intent = new Intent(main, TaskCheckActivity.class);
        intent.putExtra("taskName", "名词性从句练习");
        intent.putExtra("taskTime", "2024-03-01 08:00:00");
        intent.putExtra("taskId", "ct1");
        intent.putExtra("taskType", 0);
        TaskCheckActivity check = start(intent);
        AbsListView list = waitForList(check, R.id.class_member_check_list, "王小明");
        // Three rows, one per student of the class.
        assertEquals(3, list.getAdapter().getCount());
        // The task time was passed as "2024-03-01 08:00:00" and is shown cut to its date part,
        // "2024-03-01".
        assertEquals("2024-03-01", text(check, R.id.task_time));
        assertEquals("85", ((TextView) rowWith(list, "王小明").findViewById(R.id.task_status)).getText().toString());
        assertEquals(app.getString(R.string.not_finsh),
                ((TextView) rowWith(list, "张三").findViewById(R.id.task_status)).getText().toString());
        // 张三 has never logged in: his row shows no login date beside the day he joined.
        assertEquals("", text(rowWith(list, "张三"), R.id.class_member_login_date));
        // Join dates are shown in the same date-only form.
        assertEquals("2024-02-21", text(rowWith(list, "张三"), R.id.class_member_join_date));
    }

    @Test
    public void j34_knowledgeChallengeOnAPickedPoint() throws Exception {
        boundToOrg("1001");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        // Extras name the class and the classmate to challenge; the logged-in student challenges
        // the classmate with id 1002.
        Intent intent = new Intent(main, SelectKnowledgeActivity.class);
        intent.putExtra("classId", "c1");
        intent.putExtra("studentId", "1002");
        intent.putExtra("studentName", "王小明");
        intent.putExtra("TaskFrom", 0);
        SelectKnowledgeActivity select = start(intent);

        // Three levels under a top-level point; the last level's pick shows the confirm button.
        pickKnowledge(select, "语法", "从句", "名词性从句", "主语从句");
        // The confirm button sits in the title bar and only becomes visible after a last-level
        // pick.
        assertEquals(View.VISIBLE, select.findViewById(R.id.title_right_btn).getVisibility());

        click(select, R.id.title_right_btn);
        Intent paper = nextIntent(select, QuestionActivity.class);
        // Here the challenge id arrives as "theId", not as "challengeId" as in the week-task
        // challenge.
        String challengeId = paper.getStringExtra("theId");
        JSONObject ch = challenge(challengeId);
        assertEquals("knowledge", ch.getString("chaType"));
        assertEquals("1002", ch.getString("chaToStuId"));
        // examFromType 2 for a knowledge challenge, against 1 for a class task.
        assertEquals(2, paper.getIntExtra("examFromType", -1));
        // The paper asks for the knowledge point the server stored on the challenge.
        assertEquals(ch.getString("kId"), paper.getStringExtra("taskContent"));
    }

    @Test
    public void j34_aLevelListThatArrivesAfterASwitchStaysWithItsOwnPoint() throws Exception {
        // No binding or class is needed, since the screen is started directly.
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        SelectKnowledgeActivity select = start(new Intent(main, SelectKnowledgeActivity.class));
        View root = select.getWindow().getDecorView();
        pickKnowledge(select, "阅读", "长难句");
        waitForText(root, "主从复合句");

        // 语法's first level is asked for, and 阅读 is tapped again before it arrives.
        topRow(findText(root, "语法")).performClick();
        topRow(findText(root, "阅读")).performClick();
        // Lets the late reply for the first request arrive. The list must not be replaced by it.
        waitForServer();
        assertNotNull(findText(root, "主从复合句"));
        // No level of the abandoned point may appear.
        assertNull(findText(root, "从句"));

        // 语法 still opens on its own list.
        pickKnowledge(select, "语法", "从句");
        // A fresh pick of that point still loads its own level.
        waitForText(root, "名词性从句");
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The student is bound to an organisation, as the org binding job (J29, the profile area's)
     * leaves him; the class screens ask for it.
     */
    private void boundToOrg(String uId) {
        // An ordered JSONObject, which keeps fields in insertion order.
        JSONObject binding = new JSONObject(true);
        binding.put("uId", uId);
        // The same organisation code the binding test types into the entry screen.
        binding.put("orgNo", "100001");
        binding.put("bindStatus", 1);
        // Appends to the server's table, so calling it twice for one user adds two records.
        server.table("orgBindings").add(binding);
    }

    private static JSONObject challenge(String id) {
        // Looks the record up by challengeId. Callers call getIntValue or getString on it
        // directly, so an unknown id fails in the test.
        return server.find("challenges", "challengeId", id);
    }

    /** Taps the class tab and waits for the class list. */
    private ListView classList(MainTabActivity main) throws Exception {
        // Tapping the tab starts the load; the fragment is searched for afterwards.
        click(main, R.id.teaching_lay);
        final ClassListFragment[] tab = new ClassListFragment[1];
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassListFragment) {
                tab[0] = (ClassListFragment) f;
            }
        }
        assertNotNull("no class tab", tab[0]);
        // Cast directly, unlike the challenge helpers, which go through listIn.
        final ListView list = (ListView) tab[0].getView().findViewById(R.id.lv);
        waitUntil("classes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three conditions: an adapter is set, it has items, and rows are laid out as
                // children, since rowWith and findText only see child views.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0;
            }
        });
        return list;
    }

    /** From the class tab to the challenges of 高三1班. */
    private BeChallengedActivity challenges(MainTabActivity main) throws Exception {
        View row = rowWith(classList(main), "高三1班");
        click(row.findViewById(R.id.challenge_btn));
        return next(main, BeChallengedActivity.class);
    }

    private ClassTaskListActivity classTasks(MainTabActivity main) throws Exception {
        View row = rowWith(classList(main), "高三1班");
        click(row.findViewById(R.id.task_btn));
        ClassTaskListActivity tasks = next(main, ClassTaskListActivity.class);
        // Waits for a text that appears on the loaded task screen, so callers get a filled list.
        waitForText(tasks.getWindow().getDecorView(), "单项选择");
        return tasks;
    }

    private static ListView tasksList(ClassTaskListActivity tasks) {
        // The id may name a pull-to-refresh wrapper, so listIn unwraps it.
        return listIn(tasks.findViewById(R.id.listview_class_task_member));
    }

    /** The shown list of the current challenge tab once it has a row with the text. */
    private ListView list(final BeChallengedActivity challenges, final String text) throws Exception {
        final ListView[] found = new ListView[1];
        waitUntil("challenge row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each challenge tab is a fragment. Only the added, visible one with a view
                // counts, so a hidden tab's stale rows are ignored.
                for (Fragment f : challenges.getSupportFragmentManager().getFragments()) {
                    if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                        ListView list = listIn(f.getView().findViewById(R.id.lv));
                        // The first visible list holding the text wins; found[0] is set before
                        // returning true.
                        if (findText(list, text) != null) {
                            found[0] = list;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private ListView waitForRows(final BeChallengedActivity challenges, final int rows) throws Exception {
        final ListView[] found = new ListView[1];
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : challenges.getSupportFragmentManager().getFragments()) {
                    if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                        ListView list = listIn(f.getView().findViewById(R.id.lv));
                        // Counts only real rows, with headers and footers taken off, and waits for
                        // an exact number.
                        if (list.getAdapter() != null && list.getAdapter().getCount() - headers(list) - footers(list) == rows) {
                            found[0] = list;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The list view itself, or the one a pull-to-refresh view wraps. */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Anything that is neither a ListView nor a ViewGroup fails here with a
        // ClassCastException.
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only direct children are searched; a deeper list is not found.
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no list in " + view);
    }

    private AbsListView waitForList(Activity activity, int id, String text) throws Exception {
        // Searches from the whole window, so lists inside fragments and dialogs' owners are both
        // reached.
        return waitForList(activity.getWindow().getDecorView(), id, text);
    }

    private AbsListView waitForList(final View root, final int id, final String text) throws Exception {
        final AbsListView[] found = new AbsListView[1];
        waitUntil("row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = root.findViewById(id);
                // Some ids name the AbsListView itself, others a wrapper around a ListView.
                AbsListView list = v instanceof AbsListView ? (AbsListView) v : listIn(v);
                if (findText(list, text) != null) {
                    found[0] = list;
                    return true;
                }
                return false;
            }
        });
        return found[0];
    }

    /** The class a search by code finds, as the server sends it. */
    private String searchRow(MainTabActivity main, String code) throws Exception {
        ClassSearchActivity search = start(new Intent(main, ClassSearchActivity.class));
        type(search, R.id.et_search, code);
        AbsListView found = waitForList(search, R.id.lv, "高三2班");
        // Serializes the adapter's first item whatever its text, so it assumes the code finds a
        // single class.
        return JSON.toJSONString(found.getAdapter().getItem(0));
    }

    /** The row (a direct child of the list) that shows the text. */
    private static View rowWith(AbsListView list, String text) {
        View label = findText(list, text);
        assertNotNull("no row " + text, label);
        View v = label;
        // Climbs from the label until the parent is the list itself, so the result is a direct
        // child usable with getPositionForView.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static java.util.List<View> rowsWith(AbsListView list, String text) {
        java.util.List<View> rows = new java.util.ArrayList<>();
        // Only laid-out children are searched, so rows scrolled out of view are not returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private void tapRow(AbsListView list, View row) {
        // performItemClick fires the list's item listener as a real tap would. idle() then runs
        // the main looper so the started activity is recorded.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * For a variable declared as ListView this overload is picked at compile time; the AbsListView
     * one returns 0 for grids.
     */
    private static int headers(ListView list) {
        return list.getHeaderViewsCount();
    }

    private static int headers(AbsListView list) {
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    private static int footers(AbsListView list) {
        return list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
    }

    private void waitForText(Activity activity, final int id, final String text) throws Exception {
        final View root = activity.getWindow().getDecorView();
        waitUntil("text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView v = (TextView) root.findViewById(id);
                // Exact match on the whole text, not containment.
                return v != null && text.equals(v.getText().toString());
            }
        });
    }

    private void waitForGone(final View root, final String text) throws Exception {
        waitUntil("no " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(root, text) == null;
            }
        });
    }

    private static void assertIcon(ImageView image, int drawable) {
        // Robolectric's shadow records which resource id a drawable was created from, so icons are
        // compared by id.
        assertEquals(drawable, Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Waits for an alert dialog (not the loading one) to show and returns it. */
    private AlertDialog waitForAlert() throws Exception {
        final AlertDialog[] found = new AlertDialog[1];
        waitUntil("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Keeps the last showing AlertDialog in the shown list, so after several alerts
                // the newest is returned.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && d.isShowing()) {
                        found[0] = (AlertDialog) d;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits for the answer sheet's first page, then hands it in without answers. */
    private void submitUnanswered(final QuestionActivity sheet) throws Exception {
        waitUntil("question page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Handing in before the pager has pages would act on an empty sheet.
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) sheet.findViewById(R.id.viewpager);
                return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
            }
        });
        // The title-bar button hands in, then the confirm dialog must be accepted.
        click(sheet, R.id.title_right_btn);
        click(waitForAlert().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Lets the app run a while and checks it opened no such screen. */
    private void assertNoStart(Activity from, Class<?> cls) throws Exception {
        // Ten steps of 100 ms advance the main looper by one second, giving any pending start time
        // to happen.
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        Intent i;
        // Drains every started intent and fails if any targets the given class.
        while ((i = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            assertFalse("started " + cls.getSimpleName(), i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
        }
        // The screen must also have shown a toast, so a refusal with no message does not pass.
        assertNotNull(ShadowToast.getLatestToast());
    }

}
