/*
 * Runs the student's wrong-question library and learning-statistics screens under Robolectric.
 * Each test logs in as the student and first creates its own data by posting answer sheets.
 * answers() builds a sheet from the server's question bank, picking right or wrong options per
 * unit, and answerWrong() sends it through the skill-practice submit. The tests then open the
 * screens from the Me tab, wait for lists to fill, and drive them like a user. They tap rows and
 * children at their flat positions, pull lists with synthetic touch events, and check the intents
 * the taps start. monthStart() gives the same month stamp that the screens put in their intents.
 * Reflection reads two private fields: the paging cursor of an expandable adapter and
 * MusicPlayer's MediaPlayer.
 */
package com.garrenex.mrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.paging.PageCursor;
import com.garrenex.mrobot.framework.ui.adapter.PagedExpandableAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.media.MusicPlayer;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.my.FallibleAnalysisActivity;
import com.garrenex.mrobot.ui.my.FalliblePointsActivity;
import com.garrenex.mrobot.ui.my.WrongQuestionActivity;
import com.garrenex.mrobot.ui.pcenter.statistical.LearnStatisticalActivity;
import com.garrenex.mrobot.ui.pcenter.statistical.view.CircularProgressBar;
import com.garrenex.mrobot.ui.pcenter.statistical.view.LearnStatisticalFragment;
import com.garrenex.mrobot.ui.pcenter.wrong.WQuestionDetailActivity;
import com.garrenex.mrobot.ui.pcenter.wrong.WrongLibraryActivity;
import com.garrenex.mrobot.ui.pcenter.wrong.fragment.WrongKnowledgeFragment;
import com.garrenex.mrobot.ui.pcenter.wrong.fragment.WrongQuestionFragment;
import com.garrenex.mrobot.ui.pcenter.wrong.fragment.WrongWordFragment;
import com.garrenex.mrobot.ui.question.KnowledgeVideoActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * The wrong-question library J31 (months and a month's questions, knowledge points with their
 * analysis, review and practice, wrong dictation words, and the older WrongQuestionActivity and
 * FalliblePointsActivity) and the learn statistics J32, from the app's start against the
 * stand-in server. The wrong answers are the user's own: each test first sends answers through
 * the same submit endpoints the answer sheet and the dictation screen use. Then the branches:
 * an empty library, a month with more than one page, statistics with no exams.
 */
public class WrongJobsTest extends AppTestCase {

    /**
     * Set by each test's login; openLibrary and openStatistics tap through it.
     */
    private MainTabActivity main;

    // ---------------------------------------------------------------- J31 wrong-question library

    @Test
    public void j31_monthListOpensTheMonthAndAQuestionOpensItsReview() throws Exception {
        main = startAndLogin(STUDENT, PASSWORD);
        // Three wrong questions are answered now, so they fall in the current month, and the month
        // row counts 3.
        answerWrong("c1", "c2", "c3");

        WrongLibraryActivity library = openLibrary();
        WrongQuestionFragment months = fragment(library, WrongQuestionFragment.class);
        final ListView monthList = list(months.getView(), R.id.lv_wrong);
        waitForRows(monthList, 1);
        View row = rowView(monthList, 0);
        // The label is formatted from today's date, because the answers were just submitted.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), text(row, R.id.tv_left));
        assertEquals("3", text(row, R.id.tv_num));
        screenshot(library, "j31_wrong_library");

        tapRow(monthList, 0);
        WQuestionDetailActivity detail = next(library, WQuestionDetailActivity.class);
        ListView questions = ((PullToRefreshListView) detail.findViewById(R.id.lv)).getRefreshableView();
        waitForRows(questions, 3);
        assertEquals("___ he said at the meeting is true.", text(rowView(questions, 0), R.id.tv_left));
        screenshot(detail, "j31_month_detail");

        tapRow(questions, 0);
        Intent review = nextIntent(detail, QuestionActivity.class);
        // The first question is c1. Its review starts with ACTION_FROM_4, its id, and the first
        // millisecond of this month.
        assertEquals(QuestionActivity.ACTION_FROM_4, review.getIntExtra("actionFrom", -1));
        assertEquals("c1", review.getStringExtra("qViewId"));
        assertEquals(monthStart(), review.getLongExtra("monthTimeStamp", 0));
    }

    @Test
    public void j31_knowledgePointOffersAnalysisReviewAndPractice() throws Exception {
        main = startAndLogin(STUDENT, PASSWORD);
        // Both questions are about point k2, so the knowledge tab has a single group.
        answerWrong("c2", "f2");

        WrongLibraryActivity library = openLibrary();
        selectTab(library, 1);
        WrongKnowledgeFragment points = fragment(library, WrongKnowledgeFragment.class);
        ExpandableListView list = ((PullToRefreshExpandableListView) points.getView().findViewById(R.id.lv_wrong))
                .getRefreshableView();
        waitForGroups(list, 1);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        View group = adapter.getGroupView(0, false, null, list);
        assertEquals("定语从句", text(group, R.id.tv_group));
        assertTrue(text(group, R.id.tv_wpercent).endsWith("%"));
        // Child 0 of group 0 is the actions row: left opens the analysis, middle the review
        // (ACTION_FROM_5), right the practice (ACTION_FROM_6).
        View actions = adapter.getChildView(0, 0, true, null, list);

        click(actions.findViewById(R.id.ll_left));
        FallibleAnalysisActivity analysis = next(library, FallibleAnalysisActivity.class);
        assertEquals("定语从句", text(analysis.findViewById(android.R.id.content), R.id.knowledge_fallible_name));
        click(analysis, R.id.video_fallible_btn);
        Intent videos = nextIntent(analysis, KnowledgeVideoActivity.class);
        assertEquals("k2", videos.getStringExtra("kId"));

        click(actions.findViewById(R.id.ll_middle));
        Intent review = nextIntent(library, QuestionActivity.class);
        assertEquals(QuestionActivity.ACTION_FROM_5, review.getIntExtra("actionFrom", -1));
        assertEquals("k2", review.getStringExtra("kId"));

        click(actions.findViewById(R.id.ll_right));
        Intent practice = nextIntent(library, QuestionActivity.class);
        assertEquals(QuestionActivity.ACTION_FROM_6, practice.getIntExtra("actionFrom", -1));
        assertEquals("k2", practice.getStringExtra("kId"));
        assertEquals("定语从句", practice.getStringExtra("kName"));
    }

    @Test
    public void j31_wrongWordPlaysItsVoice() throws Exception {
        main = startAndLogin(STUDENT, PASSWORD);
        // Every data source is given a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare the word's voice.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The dictation submit is posted straight to the endpoint with two word answers for task
        // t103.
        JSONObject reply = post("submit_listen_write_answer", "token", token(), "wptaskId", "t103",
                "answerResult", "{\"result\":[{\"qId\": \"lw1\",\"options\": [\"aple\"]},{\"qId\": \"lw2\",\"options\": [\"banana\"]},]}");
        assertEquals("0", reply.getString("code"));

        WrongLibraryActivity library = openLibrary();
        selectTab(library, 2);
        WrongWordFragment words = fragment(library, WrongWordFragment.class);
        ListView list = list(words.getView(), R.id.lv_wrong);
        waitForRows(list, 2);
        assertEquals("apple", text(rowView(list, 0), R.id.tv_left));
        assertEquals("100%", text(rowView(list, 0), R.id.tv_wpercent));
        assertEquals("ice cream", text(rowView(list, 1), R.id.tv_left));

        // Tapping the first word starts playback. The player's source must be the word's mp3 under
        // the server's base URL.
        tapRow(list, 0);
        assertTrue(MusicPlayer.getInstance().isPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.parse(server.baseUrl() + "files/lw_apple.mp3")),
                Shadows.shadowOf(player()).getDataSource());
    }

    @Test
    public void j31_olderWrongQuestionScreenLoadsMoreOfAMonth() throws Exception {
        main = startAndLogin(STUDENT, PASSWORD);
        // Five wrong questions make one month group, whose count shows 5.
        answerWrong("c1", "c2", "c3", "f1", "f2");

        WrongQuestionActivity screen = start(new Intent(main, WrongQuestionActivity.class));
        final ExpandableListView list = ((PullToRefreshExpandableListView) screen.findViewById(R.id.wrong_question_listView))
                .getRefreshableView();
        waitForGroups(list, 1);
        assertEquals("5", text(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.wrong_question_num));
        list.expandGroup(0);
        idle();
        // Three questions come with the month, then the "more" row.
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));

        // Child 3 is the "more" row. Tapping it loads the rest of the month, giving 5 questions
        // plus the more row, 6 children, with the button itself now GONE.
        tapChild(list, 0, 3);
        waitUntil("the rest of the month", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter().getChildrenCount(0) == 6;
            }
        });
        View more = list.getExpandableListAdapter().getChildView(0, 5, true, null, list);
        assertEquals(View.GONE, more.findViewById(R.id.more_child_btn).getVisibility());

        // Child 4 is the fifth question, f2.
        tapChild(list, 0, 4);
        Intent review = nextIntent(screen, QuestionActivity.class);
        assertEquals(QuestionActivity.ACTION_FROM_4, review.getIntExtra("actionFrom", -1));
        assertEquals("f2", review.getStringExtra("qViewId"));
    }

    @Test
    public void j31_olderFalliblePointsScreenOpensAnalysisAndQuestions() throws Exception {
        main = startAndLogin(STUDENT, PASSWORD);
        // c1 and c3 are about different points, so there are two groups; group 1 is 动词时态.
        answerWrong("c1", "c3");

        FalliblePointsActivity screen = start(new Intent(main, FalliblePointsActivity.class));
        ExpandableListView list = ((PullToRefreshExpandableListView) screen.findViewById(R.id.fallible_listView))
                .getRefreshableView();
        waitForGroups(list, 2);
        View actions = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        click(actions.findViewById(R.id.konwledge_id));
        FallibleAnalysisActivity analysis = next(screen, FallibleAnalysisActivity.class);
        assertEquals("动词时态", text(analysis.findViewById(android.R.id.content), R.id.knowledge_fallible_name));

        click(actions.findViewById(R.id.my_fallible_question));
        assertEquals(QuestionActivity.ACTION_FROM_5, nextIntent(screen, QuestionActivity.class).getIntExtra("actionFrom", -1));
        click(actions.findViewById(R.id.teaching_target));
        Intent practice = nextIntent(screen, QuestionActivity.class);
        assertEquals(QuestionActivity.ACTION_FROM_6, practice.getIntExtra("actionFrom", -1));
        assertEquals("动词时态", practice.getStringExtra("kName"));
    }

    @Test
    public void j31_emptyLibraryShowsNoMonthsPointsOrWords() throws Exception {
        main = startAndLogin(STUDENT, PASSWORD);
        WrongLibraryActivity library = openLibrary();
        final WrongQuestionFragment months = fragment(library, WrongQuestionFragment.class);
        final ListView monthList = list(months.getView(), R.id.lv_wrong);
        waitUntil("empty month list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An adapter set, no rows and a GONE loading view together mean the empty load has
                // finished, not merely that it has not started.
                return monthList.getAdapter() != null && rows(monthList) == 0
                        && months.getView().findViewById(R.id.loading_view).getVisibility() == View.GONE;
            }
        });

        // The tabs loaded together; once the knowledge tab's load is back, a pull reloads it while
        // it is shown.
        PullToRefreshExpandableListView points = (PullToRefreshExpandableListView)
                fragment(library, WrongKnowledgeFragment.class).getView().findViewById(R.id.lv_wrong);
        // The adapter's private controller is read to wait until its first load ends, so the pull
        // below starts a new load instead of landing in the middle of the first one.
        Field controller = PagedExpandableAdapter.class.getDeclaredField("controller");
        controller.setAccessible(true);
        final PageCursor cursor = (PageCursor) controller.get(points.getRefreshableView().getExpandableListAdapter());
        waitUntil("knowledge tab loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !cursor.isLoading();
            }
        });
        selectTab(library, 1);
        // A downward pull refreshes the shown tab; with nothing to show, the no_data toast
        // appears.
        pull(points, false);
        waitForToast(library.getString(R.string.no_data));
        selectTab(library, 2);
        ListView words = list(fragment(library, WrongWordFragment.class).getView(), R.id.lv_wrong);
        assertEquals(0, rows(words));
    }

    @Test
    public void j31_monthWithMoreThanOnePageLoadsTheRestOnPullUp() throws Exception {
        main = startAndLogin(STUDENT, PASSWORD);
        // Every choice and fill unit of the bank, 18 in all: a page of 10 and one of 8.
        answerWrong("c1", "c2", "c3", "f1", "f2", "r1", "r2", "q1", "rw1", "rw2", "wx1", "wx2", "tw1", "tw2", "ty1", "ty2");

        Intent intent = new Intent(main, WQuestionDetailActivity.class);
        // The month stamp lets the detail screen open straight to this month without going through
        // the library.
        intent.putExtra("monthTimeStamp", monthStart());
        WQuestionDetailActivity detail = start(intent);
        PullToRefreshListView ptr = (PullToRefreshListView) detail.findViewById(R.id.lv);
        ListView questions = ptr.getRefreshableView();
        waitForRows(questions, 10);

        // An upward pull fetches the second page: 10 + 8 = 18 rows. A further pull finds no more,
        // shows the toast, and leaves 18.
        pull(ptr, true);
        waitForRows(questions, 18);
        pull(ptr, true);
        waitForToast(detail.getString(R.string.pcenter_nomore_data));
        assertEquals(18, rows(questions));
    }

    // ---------------------------------------------------------------- J32 learn statistics

    @Test
    public void j32_statisticsShowStudiedShareAndScoresByMonth() throws Exception {
        main = startAndLogin(STUDENT, PASSWORD);
        // A week test with every unit right, and a knowledge point practised with one wrong.
        JSONObject week = post("submit_week_answer", "token", token(), "weekId", "w1",
                "answerResult", answers(true, "c1", "c2", "f1", "q1"));
        assertEquals("0", week.getString("code"));
        // c3 is answered wrong through skill practice, which makes its point count as studied.
        answerWrong("c3");

        LearnStatisticalActivity stats = openStatistics();
        screenshot(stats, "j32_statistics");
        CircularProgressBar points = (CircularProgressBar) stats.findViewById(R.id.progress_zsd);
        // k3 of the seven points the bank's questions are about, one of the six question types.
        assertEquals("1", points.getProgressText());
        // The ring's progress is in degrees: one point of seven gives 360 / 7 = 51 under integer
        // division. Below, one type of six gives 360 / 6 = 60.
        assertEquals(360 / 7, points.getProgress());
        CircularProgressBar types = (CircularProgressBar) stats.findViewById(R.id.progress_time);
        assertEquals("1", types.getProgressText());
        assertEquals(60, types.getProgress());

        List<Line> lines = ((LineChartView) stats.findViewById(R.id.chart)).getLineChartData().getLines();
        int month = Calendar.getInstance().get(Calendar.MONTH);
        assertEquals(100f, lines.get(0).getValues().get(month).getY(), 0.01f);
        // The maximum marks of both lines.
        assertEquals(100f, lines.get(2).getValues().get(0).getY(), 0.01f);
        assertEquals(month, lines.get(2).getValues().get(0).getX(), 0.01f);
        assertEquals(0f, lines.get(3).getValues().get(0).getY(), 0.01f);
    }

    @Test
    public void j32_statisticsWithNoExamsShowEmptyRingsAndFlatLines() throws Exception {
        main = startAndLogin(STUDENT, PASSWORD);
        LearnStatisticalActivity stats = openStatistics();
        CircularProgressBar points = (CircularProgressBar) stats.findViewById(R.id.progress_zsd);
        assertEquals("0", points.getProgressText());
        assertEquals(0, points.getProgress());
        List<Line> lines = ((LineChartView) stats.findViewById(R.id.chart)).getLineChartData().getLines();
        assertEquals(4, lines.size());
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, lines.get(0).getValues().size());
        for (Line line : lines) {
            for (lecho.lib.hellocharts.model.PointValue p : line.getValues()) {
                assertEquals(0f, p.getY(), 0.01f);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private WrongLibraryActivity openLibrary() throws Exception {
        // The wrong-question entry sits on the Me tab, which is tapped first.
        click(main, R.id.me_lay);
        click(main, R.id.ll_cuoti);
        final WrongLibraryActivity library = next(main, WrongLibraryActivity.class);
        waitUntil("the three tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The library's three tab fragments are created together, and the wait ends once
                // all three exist.
                return library.getSupportFragmentManager().getFragments().size() == 3;
            }
        });
        return library;
    }

    private LearnStatisticalActivity openStatistics() throws Exception {
        click(main, R.id.me_lay);
        click(main, R.id.ll_xuexitongji);
        final LearnStatisticalActivity stats = next(main, LearnStatisticalActivity.class);
        waitUntil("the statistics", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The statistics content fragment must be in place and its chart inflated before
                // the tests read the rings or the chart.
                return stats.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LearnStatisticalFragment
                        && stats.findViewById(R.id.chart) != null;
            }
        });
        return stats;
    }

    /** Taps the tab as the user does. */
    private void selectTab(WrongLibraryActivity library, int index) {
        SmartTabLayout tabs = (SmartTabLayout) library.findViewById(R.id.st);
        // The tab's own view is clicked, so the library reacts as it does to a finger.
        click(tabs.getTabAt(index));
    }

    private static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private void waitForGroups(final ExpandableListView list, final int count) throws Exception {
        waitUntil(count + " groups", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the list first binds, so the count is read only after
                // it exists.
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == count;
            }
        });
    }

    /** The view the list's adapter makes for the row (0 is the first row after the header). */
    private static View rowView(ListView list, int row) {
        // Passing a null convertView makes the adapter inflate a new view for that row.
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    private void tapRow(ListView list, int row) {
        // The header count is added so the click reaches the adapter's row and carries that row's
        // item id.
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(rowView(list, row), position, list.getAdapter().getItemId(position));
        idle();
    }

    private void tapChild(ExpandableListView list, int group, int child) {
        // A child's position in the flat list depends on which groups are expanded, so it comes
        // from the packed position rather than being counted by hand.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The last child is bound with isLastChild true, as the list would bind it.
        boolean last = child == list.getExpandableListAdapter().getChildrenCount(group) - 1;
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, last, null, list), position, 0);
        idle();
    }

    /**
     * Pulls the list past its loading layout as a finger does: up from its end (after scrolling
     * there) or down from its start.
     */
    private void pull(View view, boolean up) throws Exception {
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) view;
        ListView list = (ListView) ptr.getRefreshableView();
        // Pulling up needs the list scrolled to its last row; 100 ms of idle looper time lets the
        // scroll settle first.
        list.setSelection(up ? list.getCount() - 1 : 0);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        float x = ptr.getWidth() / 2f;
        // The gesture starts 20 px inside the edge and makes 10 moves of 50 px, 500 px in all,
        // upward for a pull up and downward for a pull down.
        float y = up ? ptr.getHeight() - 20 : 20;
        float step = up ? -50 : 50;
        long down = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        // Release comes 120 ms after the press, at the last move's point.
        ptr.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        idle();
    }

    /**
     * Local midnight on the first of the current month, in milliseconds, matching the
     * monthTimeStamp the screens pass.
     */
    private static long monthStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static android.media.MediaPlayer player() throws Exception {
        // Reads MusicPlayer's private player so its shadow can report the data source it was
        // given.
        Field f = MusicPlayer.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (android.media.MediaPlayer) f.get(MusicPlayer.getInstance());
    }

    private static String token() {
        return AppDroid.getInstance().getUserInfo().getToken();
    }

    /** The user answers these bank questions wrong, through the skill-practice submit. */
    private void answerWrong(String... bankIds) throws Exception {
        // Every unit of the listed questions is answered wrong on skill practice s1; reply code
        // "0" is required.
        JSONObject reply = post("submit_skill_answer", "token", token(), "sId", "s1", "answerResult", answers(false, bankIds));
        assertEquals("0", reply.getString("code"));
    }

    /**
     * An answerResult for every choice and fill unit of the bank questions: each one right, or
     * each one wrong (a wrong option, a wrong word in every blank).
     */
    private static String answers(boolean right, String... bankIds) {
        // DXT questions are a single choice unit and TKT a single fill unit. Any other section
        // contributes the DXT and TKT units under its childQuestions, so one bank id can add
        // several units.
        JSONArray result = new JSONArray();
        for (String id : bankIds) {
            JSONObject item = server.find("questions", "id", id);
            assertNotNull(id, item);
            String section = item.getString("section");
            if ("DXT".equals(section)) {
                result.add(answer(item, "choice", right));
            } else if ("TKT".equals(section)) {
                result.add(answer(item, "fill", right));
            } else {
                JSONObject children = item.getJSONObject("childQuestions");
                for (String key : new String[]{"DXT", "TKT"}) {
                    JSONArray units = children.getJSONArray(key);
                    // A composite question may lack one of the two kinds; a null array adds
                    // nothing.
                    for (int i = 0; units != null && i < units.size(); i++) {
                        result.add(answer(units.getJSONObject(i), "DXT".equals(key) ? "choice" : "fill", right));
                    }
                }
            }
        }
        JSONObject o = new JSONObject();
        o.put("result", result);
        return o.toJSONString();
    }

    private static JSONObject answer(JSONObject unit, String kind, boolean right) {
        JSONArray chosen = new JSONArray();
        for (Object o : unit.getJSONArray("options")) {
            JSONObject option = (JSONObject) o;
            if ("choice".equals(kind)) {
                // Takes only the first option whose isAnswer flag matches the wanted outcome: the
                // first correct option when answering right, otherwise the first incorrect one.
                if ((option.getIntValue("isAnswer") == 1) == right && chosen.isEmpty()) {
                    chosen.add(option.getString("optionId"));
                }
            } else {
                // Each option is one blank. A right answer takes the first alternative before '|',
                // so "who|that" gives "who"; a wrong answer fills "zzz".
                chosen.add(right ? option.getString("optionContent").split("\\|")[0] : "zzz");
            }
        }
        JSONObject a = new JSONObject();
        a.put("qId", unit.getString("qId"));
        a.put("options", chosen);
        return a;
    }
}
