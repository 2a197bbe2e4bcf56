/*
 * Drives the self-learn tab and the question-analysis screens under Robolectric and checks, by the
 * extras of the next started activity or by the latest toast, where each tap leads. Each test
 * starts and logs in through the inherited helpers, reaches a screen, then waits for its data
 * before touching any row, because lists fill only after their loads finish. The private helpers
 * find the shown fragment of a type, wait for a pager's pages or a list's rows, turn group and
 * child indexes into the row view on screen, and fire item clicks followed by idle(). waitForPager
 * must come before page(), and waitForRows before groupView or childView, since rows have no views
 * until they are laid out.
 */
package com.garrenex.mrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.analyquestions.ActivityTypeQuestionList;
import com.garrenex.mrobot.ui.analyquestions.TypeQuestionVideoActivity;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.learningplanNew.ActivityKnowLedgeAnalysisV2;
import com.garrenex.mrobot.ui.my.AnalyQuestiongActivity;
import com.garrenex.mrobot.ui.my.teacher.ToPublishTaskActivity;
import com.garrenex.mrobot.ui.my.teacher.TypeQuestionActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.selflearn.SelfLearnTabFragment;
import com.garrenex.mrobot.ui.selflearn.child.QuestionTypeFragment;
import com.garrenex.mrobot.ui.selflearn.child.SelfLearnItemFragment;
import com.garrenex.mrobot.ui.selflearn.child.SimulationPaperFragment;
import com.garrenex.mrobot.ui.selflearn.child.TopLevelKnowledgeFragment;
import com.garrenex.mrobot.ui.selflearn.child.questiontype.QuestionTypeCommonVideoActivity;
import com.garrenex.mrobot.ui.selflearn.child.questiontype.QuestionTypeImportantVideoActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The self-learn tab J22 (knowledge tree, question types with their videos and practice,
 * simulation papers) and the question analysis J23 (type lists, videos, skill and question
 * practice) from the app's start against the stand-in server; then the rules they rest on: the
 * locks an unpaid user meets, the same rows open for a paid one, and the tip for a type without
 * example questions.
 */
public class SelfLearnJobsTest extends AppTestCase {

    // ---------------------------------------------------------------- J22 knowledge

    @Test
    public void j22_knowledgeOpensExplanationAndPractice() throws Exception {
        // Each test starts the app and logs in from scratch, so state such as paid status set
        // earlier in the test applies from the first screen.
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        SelfLearnTabFragment tab = openSelfLearn(main);
        // The sub-tab is switched before child() looks it up, because child() returns only a
        // fragment that is not hidden.
        click(tab.getView().findViewById(R.id.tv_tab1));
        ViewPager pager = waitForPager(child(tab, TopLevelKnowledgeFragment.class));
        // The page titles come from the pager's adapter, so these checks pin the order of the
        // subjects the server returns.
        assertEquals("语法", pager.getAdapter().getPageTitle(0));
        assertEquals("阅读", pager.getAdapter().getPageTitle(1));
        // waitForRows polls until the first page's list has an adapter and at least one laid-out
        // row; childView then asserts that child 0 of group 0 is on screen.
        ExpandableListView list = waitForRows(page(pager, 0));
        assertEquals("从句", text(groupView(list, 0), R.id.tv_group));
        assertEquals("名词性从句", text(childView(list, 0, 0), R.id.tv_child));

        // nextIntent checks the class of the activity the tap started and hands back its Intent,
        // so the extras below describe that one launch.
        click(childView(list, 0, 0).findViewById(R.id.ll_skill));
        Intent explanation = nextIntent(main, ActivityKnowLedgeAnalysisV2.class);
        assertEquals("k1", explanation.getStringExtra("kId"));
        assertEquals("名词性从句", explanation.getStringExtra("kName"));

        click(childView(list, 0, 0).findViewById(R.id.ll_question));
        Intent practice = nextIntent(main, QuestionActivity.class);
        // -1 is the default, so a missing actionFrom fails the test instead of matching; knowledge
        // practice is expected to send 6.
        assertEquals(6, practice.getIntExtra("actionFrom", -1));
        assertEquals("k1", practice.getStringExtra("kId"));
    }

    @Test
    public void j22_unpaidUserMeetsTheLockOnOtherKnowledgePoints() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        SelfLearnTabFragment tab = openSelfLearn(main);
        click(tab.getView().findViewById(R.id.tv_tab1));
        ExpandableListView list = waitForRows(page(waitForPager(child(tab, TopLevelKnowledgeFragment.class)), 0));
        // The second knowledge point is the locked one for a user who has not paid, which the
        // visible lock icon confirms.
        View second = childView(list, 0, 1);
        assertEquals("定语从句", text(second, R.id.tv_child));
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_child_locked_left).getVisibility());

        // A locked row answers a tap with the pay tip as a toast and starts nothing.
        click(second.findViewById(R.id.ll_skill));
        assertEquals(main.getString(R.string.selflearn_for_pay_tip), ShadowToast.getTextOfLatestToast());
        assertNoneStarted(main);
    }

    // ---------------------------------------------------------------- J22 question types

    @Test
    public void j22_questionTypeTechniqueVideosPlay() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        SelfLearnTabFragment tab = openSelfLearn(main);
        // The question types are the sub-tab shown first.
        ViewPager pager = waitForPager(child(tab, QuestionTypeFragment.class));
        assertEquals("语法", pager.getAdapter().getPageTitle(0));
        ExpandableListView list = waitForRows(page(pager, 0));
        assertEquals("单项选择", text(groupView(list, 0), R.id.tv_group));

        // Tapping the technique area of a question-type row opens the list of common videos;
        // next() returns that activity itself so its views can be searched.
        click(childView(list, 0, 0).findViewById(R.id.ll_skill));
        QuestionTypeCommonVideoActivity videos = next(main, QuestionTypeCommonVideoActivity.class);
        // waitForItems waits until both the adapter count and the laid-out row count are exactly
        // 2, so getChildAt(1) is the second video row.
        ListView lv = (ListView) waitForItems(videos, R.id.lv, 2);
        assertEquals("从句类选择题", text(lv.getChildAt(1), R.id.tv_name));

        clickItem(lv, 1);
        Intent play = nextIntent(videos, MediaPlayActivity.class);
        assertEquals("tv_t1_2", play.getStringExtra("ccId"));
        // The play URL is built from the server base plus "files/", the video id and ".mp4", e.g.
        // id tv_t1_2 gives baseUrl + "files/tv_t1_2.mp4".
        assertEquals(server.baseUrl() + "files/tv_t1_2.mp4", play.getStringExtra("url"));
    }

    @Test
    public void j22_paidUserOpensExampleQuestionsAndPractice() throws Exception {
        // Paid status is set before login, so the tab is loaded with the locks already off.
        server.makePaid(STUDENT, "2099-12-31");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        SelfLearnTabFragment tab = openSelfLearn(main);
        ExpandableListView list = waitForRows(page(waitForPager(child(tab, QuestionTypeFragment.class)), 0));
        View row = childView(list, 0, 0);
        // For a paid user the middle lock on the first question type is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.iv_child_locked_middle).getVisibility());

        click(row.findViewById(R.id.ll_train));
        QuestionTypeImportantVideoActivity examples = next(main, QuestionTypeImportantVideoActivity.class);
        ListView lv = (ListView) waitForItems(examples, R.id.lv, 2);
        View first = lv.getChildAt(0);
        click(first.findViewById(R.id.btn_question));
        Intent question = nextIntent(examples, QuestionActivity.class);
        // A single example question opens with actionFrom 8 and carries both its own id and its
        // type's id.
        assertEquals(8, question.getIntExtra("actionFrom", -1));
        assertEquals("c1", question.getStringExtra("qId"));
        assertEquals("t1", question.getStringExtra("tId"));
        // The video image on the same row plays that question's video rather than opening
        // practice.
        click(first.findViewById(R.id.video_bg_img));
        assertEquals("qv_c1", nextIntent(examples, MediaPlayActivity.class).getStringExtra("ccId"));

        // Practice for a whole type is expected to use actionFrom 0, pass the type id as sId and
        // set sType 2.
        click(childView(list, 0, 0).findViewById(R.id.ll_question));
        Intent practice = nextIntent(main, QuestionActivity.class);
        assertEquals(0, practice.getIntExtra("actionFrom", -1));
        assertEquals("t1", practice.getStringExtra("sId"));
        assertEquals(2, practice.getIntExtra("sType", -1));
    }

    @Test
    public void j22_typeWithoutExampleQuestionsShowsTheMaintenanceTip() throws Exception {
        server.makePaid(STUDENT, "2099-12-31");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        SelfLearnTabFragment tab = openSelfLearn(main);
        ViewPager pager = waitForPager(child(tab, QuestionTypeFragment.class));
        // Turning the pager to the third page is needed before its list can be waited for.
        pager.setCurrentItem(2);
        ExpandableListView list = waitForRows(page(pager, 2));
        // Group 1 is expanded by hand, then idle() and waitForChild let its children get laid out
        // before childView looks for them.
        list.expandGroup(1);
        idle();
        waitForChild(list, 1, 0);
        assertEquals("短文改错", text(groupView(list, 1), R.id.tv_group));

        // This type has no example questions, so the tap shows the maintenance tip; waitForToast
        // polls for it, so the toast need not be there right after the click.
        click(childView(list, 1, 0).findViewById(R.id.ll_train));
        waitForToast(main.getString(R.string.nei_rong_weihu));
        assertNoneStarted(main);
    }

    // ---------------------------------------------------------------- J22 simulation papers

    @Test
    public void j22_unpaidUserGetsTheFirstPaperAndThePayTipOnTheOthers() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        SelfLearnTabFragment tab = openSelfLearn(main);
        // The third sub-tab holds the simulation papers, whose groups are papers rather than
        // topics.
        click(tab.getView().findViewById(R.id.tv_tab3));
        ExpandableListView list = waitForRows(page(waitForPager(child(tab, SimulationPaperFragment.class)), 0));
        assertEquals("高考英语模拟卷（一）", text(groupView(list, 0), R.id.tv_group));
        // Only the first paper is open to an unpaid user; the second shows its lock.
        assertEquals(View.VISIBLE, groupView(list, 1).findViewById(R.id.iv_locked).getVisibility());

        // A tap on the locked paper shows the pay tip at once and starts no activity.
        clickGroup(list, 1);
        assertEquals(main.getString(R.string.selflearn_for_pay_tip), ShadowToast.getTextOfLatestToast());
        assertNoneStarted(main);

        // The open paper is expected to start practice with actionFrom 3, paper id p3 and taskNum
        // 2; the 0 default makes a missing count fail.
        clickGroup(list, 0);
        Intent paper = nextIntent(main, QuestionActivity.class);
        assertEquals(3, paper.getIntExtra("actionFrom", -1));
        assertEquals("p3", paper.getStringExtra("paperId"));
        assertEquals(2, paper.getIntExtra("taskNum", 0));
    }

    @Test
    public void j22_paidUserOpensEveryPaper() throws Exception {
        server.makePaid(STUDENT, "2099-12-31");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        SelfLearnTabFragment tab = openSelfLearn(main);
        click(tab.getView().findViewById(R.id.tv_tab3));
        ExpandableListView list = waitForRows(page(waitForPager(child(tab, SimulationPaperFragment.class)), 0));
        // With paid status set, the second paper shows no lock and opens like the first.
        assertEquals(View.GONE, groupView(list, 1).findViewById(R.id.iv_locked).getVisibility());

        clickGroup(list, 1);
        Intent paper = nextIntent(main, QuestionActivity.class);
        assertEquals("p1", paper.getStringExtra("paperId"));
        assertEquals("阅读理解练习卷", paper.getStringExtra("paperName"));
    }

    // ---------------------------------------------------------------- J23 question analysis

    @Test
    public void j23_questionAnalysisOpensTheTypeWithItsVideosAndPractice() throws Exception {
        // The analysis screen is started straight from an Intent with class c1 after a teacher
        // login, not reached through the tabs.
        startAndLogin(TEACHER, PASSWORD);
        Intent open = new Intent(app, AnalyQuestiongActivity.class);
        open.putExtra("classId", "c1");
        AnalyQuestiongActivity analysis = start(open);
        // findView searches inside the question_analytical container for the expandable list.
        final ExpandableListView list = findView(analysis.findViewById(R.id.question_analytical), ExpandableListView.class);
        assertNotNull(list);
        // More than one laid-out row means the group and at least one of its children are shown,
        // which the child assertion below needs.
        waitUntil("question types", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null && list.getChildCount() > 1;
            }
        });
        assertEquals("语法", text(groupView(list, 0), R.id.tv_group));
        View child = childView(list, 0, 0);
        assertEquals("单项选择", text(child, R.id.tv_child));

        // The whole child row is tapped here, not a part of it, to open the type's question list
        // for the class.
        click(child);
        TypeQuestionActivity type = next(analysis, TypeQuestionActivity.class);
        // The class id given to the analysis screen is passed on to the type screen.
        assertEquals("c1", type.getIntent().getStringExtra("classId"));
        ListView rows = (ListView) waitForItems(type, R.id.listview_questions_list, 2);
        TextView more = (TextView) type.findViewById(R.id.more_btn);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The more button shows the number of extra videos in brackets; with 2 it reads 更多视频(2).
        assertEquals("更多视频(2)", more.getText().toString());

        // The top title image plays the type's own video, tv_t1.
        click(type, R.id.simpleDraweeView_top_title);
        assertEquals("tv_t1", nextIntent(type, MediaPlayActivity.class).getStringExtra("ccId"));

        // The name button on the second row opens that single question, c2, with actionFrom 8.
        click(rows.getChildAt(1).findViewById(R.id.btn_question_name));
        Intent question = nextIntent(type, QuestionActivity.class);
        assertEquals(8, question.getIntExtra("actionFrom", -1));
        assertEquals("c2", question.getStringExtra("qId"));

        // Skill study practises the whole type, t1, with actionFrom 0, like the type practice on
        // the self-learn tab.
        click(type, R.id.btn_skill_study);
        Intent skill = nextIntent(type, QuestionActivity.class);
        assertEquals(0, skill.getIntExtra("actionFrom", -1));
        assertEquals("t1", skill.getStringExtra("sId"));

        // Picking a question offers to publish it as the class's task.
        click(rows.getChildAt(1).findViewById(R.id.radio_btn));
        // The publish button shows only after a question is picked with its radio button.
        assertEquals(View.VISIBLE, type.findViewById(R.id.title_right_btn).getVisibility());
        click(type, R.id.title_right_btn);
        assertNotNull(nextIntent(type, ToPublishTaskActivity.class));

        // The more button opens the grid of all the type's videos; tapping the second plays
        // tv_t1_2 and passes its name as the title.
        click(type, R.id.more_btn);
        TypeQuestionVideoActivity videos = next(type, TypeQuestionVideoActivity.class);
        AdapterView<?> grid = waitForItems(videos, R.id.video_list, 2);
        clickItem(grid, 1);
        Intent play = nextIntent(videos, MediaPlayActivity.class);
        assertEquals("tv_t1_2", play.getStringExtra("ccId"));
        assertEquals("从句类选择题", play.getStringExtra("title"));
    }

    @Test
    public void j23_typeQuestionListPlaysAndPractises() throws Exception {
        // The type list is opened straight with type t4 and a title, after a student login.
        startAndLogin(STUDENT, PASSWORD);
        Intent open = new Intent(app, ActivityTypeQuestionList.class);
        open.putExtra("tId", "t4");
        open.putExtra("titleName", "阅读理解");
        ActivityTypeQuestionList type = start(open);
        ListView rows = (ListView) waitForItems(type, R.id.listview_questions_list, 2);
        // Type t4 is expected to offer 3 more videos.
        assertEquals("更多视频(3)", ((TextView) type.findViewById(R.id.more_btn)).getText().toString());

        // The image on the right of the first row plays that question's video, qv_r1.
        click(rows.getChildAt(0).findViewById(R.id.simpledraweeview_question_right));
        Intent play = nextIntent(type, MediaPlayActivity.class);
        assertEquals("qv_r1", play.getStringExtra("ccId"));

        // The second row's name button opens question rw1 as a single question.
        click(rows.getChildAt(1).findViewById(R.id.btn_question_name));
        Intent question = nextIntent(type, QuestionActivity.class);
        assertEquals(8, question.getIntExtra("actionFrom", -1));
        assertEquals("rw1", question.getStringExtra("qId"));

        click(type, R.id.btn_skill_study);
        Intent skill = nextIntent(type, QuestionActivity.class);
        assertEquals("t4", skill.getStringExtra("sId"));
    }

    // ---------------------------------------------------------------- helpers

    private SelfLearnTabFragment openSelfLearn(MainTabActivity main) {
        // Tapping the self-learn tab button adds or shows its fragment; it is then found by type
        // in the activity's fragment manager, and an AssertionError is thrown when it is missing
        // so the test fails clearly.
        click(main, R.id.blanket_rules_lay);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelfLearnTabFragment) {
                return (SelfLearnTabFragment) f;
            }
        }
        throw new AssertionError("no self-learn tab");
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> cls) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // Hidden instances are skipped so the result is the sub-tab shown now, not another
            // fragment of the same class.
            if (cls.isInstance(f) && !f.isHidden()) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The sub-tab's pager once its pages are set up. */
    private ViewPager waitForPager(final Fragment fragment) throws Exception {
        // The fragment's view must already exist, since the pager is looked up at once rather than
        // inside the wait.
        final ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.vp);
        waitUntil("pages of " + fragment.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pager counts as ready once it has an adapter with at least one page.
                return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
            }
        });
        return pager;
    }

    private static SelfLearnItemFragment page(ViewPager pager, int position) {
        // The adapter is cast to FragmentPagerAdapter and its item to SelfLearnItemFragment; any
        // other type fails with a ClassCastException.
        return (SelfLearnItemFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The page's list once its rows are shown. */
    private ExpandableListView waitForRows(final SelfLearnItemFragment page) throws Exception {
        // A one-element array lets the anonymous Callable hand back the list it finds, since
        // captured locals must be final.
        final ExpandableListView[] list = new ExpandableListView[1];
        waitUntil("rows of a self-learn page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page's view is null until the fragment has built it; returning false keeps
                // polling instead of throwing.
                if (page.getView() == null) {
                    return false;
                }
                list[0] = (ExpandableListView) page.getView().findViewById(R.id.elv_content);
                return list[0].getExpandableListAdapter() != null && list[0].getChildCount() > 0;
            }
        });
        return list[0];
    }

    private void waitForChild(final ExpandableListView list, final int group, final int child) throws Exception {
        waitUntil("row " + group + "/" + child, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // flatChild stays null until the row is both expanded and laid out, so the wait
                // ends only when the view exists.
                return flatChild(list, ExpandableListView.getPackedPositionForChild(group, child)) != null;
            }
        });
    }

    private static View groupView(ExpandableListView list, int group) {
        View v = flatChild(list, ExpandableListView.getPackedPositionForGroup(group));
        assertNotNull("group " + group + " not shown", v);
        return v;
    }

    private static View childView(ExpandableListView list, int group, int child) {
        View v = flatChild(list, ExpandableListView.getPackedPositionForChild(group, child));
        assertNotNull("child " + group + "/" + child + " not shown", v);
        return v;
    }

    private static View flatChild(ExpandableListView list, long packed) {
        // The flat position counts groups and expanded children together; with group 0 expanded to
        // two children, group 1 is at 3. A collapsed child gives a negative value.
        int flat = list.getFlatListPosition(packed);
        // Subtracting the first visible position turns the flat position into an index among the
        // laid-out views; flat 3 with row 1 first visible gives index 2.
        int index = flat - list.getFirstVisiblePosition();
        // Null is returned for rows not in the list or scrolled off screen, so callers can assert
        // or keep waiting.
        return flat < 0 || index < 0 || index >= list.getChildCount() ? null : list.getChildAt(index);
    }

    private void clickGroup(ExpandableListView list, int group) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // performItemClick goes through the list's own click handling, which is what opens or
        // locks a paper, and idle() then runs the work it posted.
        list.performItemClick(groupView(list, group), flat, list.getItemIdAtPosition(flat));
        idle();
    }

    private void clickItem(AdapterView<?> view, int position) {
        // The adapter position is turned into a child index by the same subtraction as in
        // flatChild.
        View row = view.getChildAt(position - view.getFirstVisiblePosition());
        view.performItemClick(row, position, view.getItemIdAtPosition(position));
        idle();
    }

    /** The adapter view once it shows the given number of rows. */
    private AdapterView<?> waitForItems(final Activity activity, int id, final int count) throws Exception {
        final AdapterView<?> view = (AdapterView<?>) activity.findViewById(id);
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts must equal count exactly: the adapter count shows the data arrived,
                // and the child count shows the rows were laid out so getChildAt can reach them.
                return view.getAdapter() != null && view.getAdapter().getCount() == count
                        && view.getChildCount() == count;
            }
        });
        return view;
    }

    private void assertNoneStarted(Activity activity) {
        // idle() runs queued work first, so a start posted by the tap is recorded before the
        // check; getNextStartedActivity takes the oldest unread start, so null means none.
        idle();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertNull(shadow.getNextStartedActivity());
    }

}
