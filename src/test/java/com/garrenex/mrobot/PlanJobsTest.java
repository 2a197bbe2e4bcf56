/*
 * Drives the app's main tab screen, learning plan and video player under Robolectric, starting
 * from a login against the inherited server object and then checking fragments, started intents,
 * dialogs, SqlitePrefs values and the server's db. Each test first shapes server.db or a user's
 * paid state, then starts and logs in, waits for the screen to settle, and inspects what was shown
 * or started. The helpers at the end keep no state of their own: shown reads the fragment manager,
 * noticeDialog and waitForNotice scan Robolectric's list of shown dialogs, and selectWeek taps a
 * tab of the plan's SmartTabLayout.
 */
package com.garrenex.mrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.VideoPlayActivity;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.learningplanNew.LearningPlanPlayFragment;
import com.garrenex.mrobot.ui.my.teacher.classes.TeacherClassListFragment;
import com.garrenex.mrobot.ui.myclass.ClassListFragment;
import com.garrenex.mrobot.ui.pcenter.PersonalCenterFragment;
import com.garrenex.mrobot.ui.pcenter.pay.view.PayTipFragment;
import com.garrenex.mrobot.ui.question.ListenWriteActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.selflearn.SelfLearnTabFragment;
import com.garrenex.mrobot.util.SqlitePrefs;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Main tabs J9, the learning plan tab J21 and the video screen J19 from the app's start against the
 * stand-in server; then the rules they rest on: the update dialog only for a newer version, the
 * notice and its "no longer prompt", the pay tip on other weeks for an unpaid user, each task
 * kind's jump, and the intro and DRM paths of the video screen.
 */
public class PlanJobsTest extends AppTestCase {

    // ---------------------------------------------------------------- J9 main tabs

    @Test
    public void j9_tabsSwitchByTap() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        // The learning plan fragment is the tab shown right after login, before any tap.
        assertTrue(shown(main) instanceof LearningPlanPlayFragment);

        click(main, R.id.blanket_rules_lay);
        assertTrue(shown(main) instanceof SelfLearnTabFragment);
        // Both icons are checked because selecting one tab must also reset the plan tab's icon
        // from its select drawable back to the nomal one.
        assertIcon(main, R.id.blanket_rules_img, R.drawable.menu_knowledge_learning_select);
        assertIcon(main, R.id.me_class_grade_img, R.drawable.menu_learning_plan_nomal);

        click(main, R.id.teaching_lay);
        assertTrue(shown(main) instanceof ClassListFragment);
        assertIcon(main, R.id.teaching_img, R.drawable.menu_class_select);

        click(main, R.id.me_lay);
        assertTrue(shown(main) instanceof PersonalCenterFragment);
        assertIcon(main, R.id.me_img, R.drawable.menu_my_select);

        // Returning to the plan tab last proves the first tab can be shown again after leaving it,
        // with its icon switched back to select.
        click(main, R.id.me_class_grade_lay);
        assertTrue(shown(main) instanceof LearningPlanPlayFragment);
        assertIcon(main, R.id.me_class_grade_img, R.drawable.menu_learning_plan_select);
    }

    @Test
    public void j9_newerVersionShowsTheUpdateDialogAndDownloads() throws Exception {
        // Raising the served appVersion record to 18 and 1.0.18 gives the update check a newer
        // version; j9_sameVersionShowsNoUpdateDialog leaves the record as served and expects no
        // dialog.
        server.db.getJSONObject("appVersion").put("versionCode", 18);
        server.db.getJSONObject("appVersion").put("versionName", "1.0.18");
        // The device's download service.
        PackageInfo downloads = new PackageInfo();
        // Registers the system download provider package in Robolectric's package manager at its
        // default enabled state, so the download service is present when the update is accepted.
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(downloads);
        app.getPackageManager().setApplicationEnabledSetting(downloads.packageName,
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);

        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        // A one-element array lets the anonymous Callable hand the found dialog back out, since a
        // captured local must be final.
        final AlertDialog[] dialog = new AlertDialog[1];
        waitUntil("update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Dialogs dismissed earlier stay in ShadowDialog's list, so only an AlertDialog
                // that is still showing counts.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && d.isShowing()) {
                        dialog[0] = (AlertDialog) d;
                        return true;
                    }
                }
                return false;
            }
        });
        TextView message = (TextView) dialog[0].findViewById(android.R.id.message);
        assertEquals("修复已知问题", message.getText().toString());

        click(dialog[0].getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast(main.getString(R.string.version_download_started));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request must be queued by the positive button.
        assertEquals(1, Shadows.shadowOf(dm).getRequestCount());
        // The enqueued id is read back from SqlitePrefs under downloadId; the -1 default would
        // match no queued request, so the URI lookup below also depends on the id having been
        // saved.
        long id = new SqlitePrefs().getLong("downloadId", -1);
        assertEquals(server.baseUrl() + "files/update.apk",
                Shadows.shadowOf(Shadows.shadowOf(dm).getRequest(id)).getUri().toString());
    }

    @Test
    public void j9_sameVersionShowsNoUpdateDialog() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        // Waiting for the first week's page gives the version check time to run before the dialogs
        // are scanned, so the loop cannot pass merely because nothing has loaded yet.
        waitForWeek(main, 0);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof AlertDialog && d.isShowing());
        }
    }

    @Test
    public void j9_unpaidTeacherGetsThePayTipOnTheClassTab() throws Exception {
        // Without makePaid the teacher account is unpaid, so the class tab shows PayTipFragment
        // rather than the teacher's class list.
        MainTabActivity main = startAndLogin(TEACHER, PASSWORD);
        click(main, R.id.teaching_lay);
        assertTrue(shown(main) instanceof PayTipFragment);
    }

    @Test
    public void j9_paidTeacherGetsTheTeacherClasses() throws Exception {
        // makePaid is the only change from the unpaid test above, and it alone switches the class
        // tab to TeacherClassListFragment.
        server.makePaid(TEACHER, "2099-12-31");
        MainTabActivity main = startAndLogin(TEACHER, PASSWORD);
        click(main, R.id.teaching_lay);
        assertTrue(shown(main) instanceof TeacherClassListFragment);
    }

    // ---------------------------------------------------------------- J21 learning plan

    @Test
    public void j21_oneTabPerWeekWithItsTasks() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        LearningPlanPlayFragment plan = waitForPlan(main);
        ViewPager pager = (ViewPager) plan.getView().findViewById(R.id.viewpager_learning_play_v2_id);
        // Three pages means one per served week; tab labels are 1-based, so index 0 reads 1 and
        // index 2 reads 3.
        assertEquals(3, pager.getAdapter().getCount());
        SmartTabLayout tabs = (SmartTabLayout) plan.getView().findViewById(R.id.st);
        assertEquals("1", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("3", ((TextView) tabs.getTabAt(2)).getText().toString());
        assertEquals("第一中学", text(plan.getView(), R.id.jg_name));

        View week1 = waitForWeek(main, 0).getView();
        // Sections in order, with their tasks, tags, power and progress.
        assertNotNull(findText(week1, "课前任务"));
        assertNotNull(findText(week1, "课中任务"));
        assertNotNull(findText(week1, "课后任务"));
        // row climbs from a task's label to its list row, where per-task views such as the power
        // progress live; 0/2 is the value before the video is watched.
        View video = row(findText(week1, "名词性从句精讲"));
        assertEquals("0/2", text(video, R.id.txtv_learning_power_progress_id));
        assertNotNull(findText(video, "语法"));
        View parent = row(findText(week1, "阅读理解专练"));
        // A parent task shows the progress layout with 0/2, the count across its two children.
        assertEquals("0/2", text(parent, R.id.txtv_learning_progress_id));
        assertEquals(View.VISIBLE, parent.findViewById(R.id.llayout_learning_progress_id).getVisibility());

        // A parent task opens its children.
        tapTask(week1, "阅读理解专练");
        waitForText(week1, "2.1 阅读技巧");
        assertNotNull(findText(week1, "2.2 阅读理解练习"));
    }

    @Test
    public void j21_videoTaskPlaysAndCountsWhenWatched() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        View week1 = waitForWeek(main, 0).getView();
        tapTask(week1, "名词性从句精讲");
        Intent intent = nextIntent(main, MediaPlayActivity.class);
        // The task id travels with the intent so completion can be reported against t101.
        assertEquals("t101", intent.getStringExtra("taskId"));

        MediaPlayActivity player = start(intent);
        assertEquals("名词性从句精讲", text(player.getWindow().getDecorView(), R.id.title_txt));
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        assertEquals(server.baseUrl() + "files/t101.mp4", Shadows.shadowOf(video).getVideoURIString());

        // Watched to the end: the task is reported done and the plan shows the power earned.
        Shadows.shadowOf(video).getOnCompletionListener().onCompletion(null);
        // The report is asynchronous, so the test polls planScores in the server db, keyed first
        // by user id 1001 and then by task id.
        waitUntil("score of t101", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JSONObject scores = server.db.getJSONObject("planScores");
                return scores != null && scores.getJSONObject("1001") != null
                        && scores.getJSONObject("1001").containsKey("t101");
            }
        });
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(player).getResultCode());
        assertEquals(12, server.user("1001").getIntValue("power"));
        // The week view is looked up again and polled until the row reads 2/2, replacing the 0/2
        // seen before watching.
        final View week = waitForWeek(main, 0).getView();
        waitUntil("power 2/2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View label = findText(week, "名词性从句精讲");
                return label != null && "2/2".equals(text(row(label), R.id.txtv_learning_power_progress_id));
            }
        });
    }

    @Test
    public void j21_questionTaskOpensItsPaper() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        View week1 = waitForWeek(main, 0).getView();
        // A child task only becomes tappable after its parent has been expanded and the child's
        // label has appeared.
        tapTask(week1, "阅读理解专练");
        waitForText(week1, "2.2 阅读理解练习");
        tapTask(week1, "2.2 阅读理解练习");
        Intent intent = nextIntent(main, QuestionActivity.class);
        // actionFrom 3 is also what the paper task in j21_eachQuestionKindOpensItsMode gets, while
        // the other question kinds there get 6, 0 and 8.
        assertEquals(3, intent.getIntExtra("actionFrom", -1));
        assertEquals("p1", intent.getStringExtra("paperId"));
        assertEquals("阅读理解练习卷", intent.getStringExtra("paperName"));
        assertEquals(2, intent.getIntExtra("taskNum", 0));
        assertEquals("t1022", intent.getStringExtra("taskId"));
    }

    @Test
    public void j21_dictationTaskOpensTheDictation() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        View week1 = waitForWeek(main, 0).getView();
        tapTask(week1, "单词听写 Unit 1");
        Intent intent = nextIntent(main, ListenWriteActivity.class);
        // The dictation screen receives the task id under wptaskId, not taskId, and a taskName
        // different from the row's label.
        assertEquals("t103", intent.getStringExtra("wptaskId"));
        assertEquals("单词听写", intent.getStringExtra("taskName"));
    }

    @Test
    public void j21_eachQuestionKindOpensItsMode() throws Exception {
        // Paid, so weeks 2 and 3 open their tasks instead of the pay tip.
        server.makePaid(STUDENT, "2099-12-31");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        View week1 = waitForWeek(main, 0).getView();

        tapTask(week1, "名词性从句练习");
        Intent kpoint = nextIntent(main, QuestionActivity.class);
        assertEquals(6, kpoint.getIntExtra("actionFrom", -1));
        assertEquals("k1", kpoint.getStringExtra("kId"));

        tapTask(week1, "第一周测试");
        Intent paper = nextIntent(main, QuestionActivity.class);
        assertEquals(3, paper.getIntExtra("actionFrom", -1));
        assertEquals("p2", paper.getStringExtra("paperId"));
        assertEquals(1, paper.getIntExtra("taskNum", 0));

        // After selecting a tab the test waits for that week's page before tapping, since its view
        // may not exist yet.
        selectWeek(main, 1);
        View week2 = waitForWeek(main, 1).getView();
        tapTask(week2, "定语从句专项");
        Intent npss = nextIntent(main, QuestionActivity.class);
        assertEquals(0, npss.getIntExtra("actionFrom", -1));
        assertEquals("s1", npss.getStringExtra("sId"));
        // This kind also carries an sType and the id of the week it belongs to.
        assertEquals(5, npss.getIntExtra("sType", 0));
        assertEquals("w2", npss.getStringExtra("curWeekId"));

        selectWeek(main, 2);
        View week3 = waitForWeek(main, 2).getView();
        tapTask(week3, "题型练习");
        Intent ipss = nextIntent(main, QuestionActivity.class);
        assertEquals(8, ipss.getIntExtra("actionFrom", -1));
        assertEquals("q1", ipss.getStringExtra("qId"));
    }

    @Test
    public void j21_unpaidUserGetsThePayTipOnOtherWeeks() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        waitForWeek(main, 0);
        // The first week is open to an unpaid user, so its tip is hidden.
        assertEquals(View.GONE, waitForWeek(main, 0).getView().findViewById(R.id.pay_tips).getVisibility());

        selectWeek(main, 1);
        View week2 = waitForWeek(main, 1).getView();
        assertEquals(View.VISIBLE, week2.findViewById(R.id.pay_tips).getVisibility());
        // Viewing a locked week leaves the saved last-learn index, kept per user id 1001, at 0.
        assertEquals(0, new SqlitePrefs().getInt("1001_LAST_LEARN_INDEX", 0));

        // The tip's link goes back to the week last learned.
        click(week2.findViewById(R.id.tv_back));
        ViewPager pager = (ViewPager) waitForPlan(main).getView().findViewById(R.id.viewpager_learning_play_v2_id);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void j21_paidUserLearnsEveryWeekAndTheWeekIsKept() throws Exception {
        server.makePaid(STUDENT, "2099-12-31");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        waitForWeek(main, 0);
        selectWeek(main, 2);
        assertEquals(View.GONE, waitForWeek(main, 2).getView().findViewById(R.id.pay_tips).getVisibility());
        // For a paid user, selecting week index 2 both hides the tip and stores 2 as the
        // last-learn index.
        assertEquals(2, new SqlitePrefs().getInt("1001_LAST_LEARN_INDEX", 0));
    }

    @Test
    public void j21_noticeOpensInADialogUntilNoLongerPrompted() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        Dialog notice = waitForNotice();
        WebView web = (WebView) notice.findViewById(R.id.home_fragment_web);
        String url = server.baseUrl() + "files/notice-plan.html";
        // The notice is loaded into the dialog's WebView from the served notice page URL.
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());

        // no_longer_prompt closes the dialog and writes 0 under key_notice plus the URL; reading
        // with a default of 1 proves a value was actually stored.
        click(notice.findViewById(R.id.no_longer_prompt));
        assertFalse(notice.isShowing());
        assertEquals(0, new SqlitePrefs().getInt("key_notice" + url, 1));

        // The next start logs in by itself and asks again, but the notice stays closed.
        MainTabActivity again = next(startApp(), MainTabActivity.class);
        // Waiting for the first week gives the notice check time to run before asserting that no
        // notice dialog is showing.
        waitForWeek(again, 0);
        assertNull(noticeDialog());
    }

    @Test
    public void j21_closedNoticeComesBackNextTime() throws Exception {
        startAndLogin(STUDENT, PASSWORD);
        Dialog notice = waitForNotice();
        // close_window only dismisses the dialog; unlike no_longer_prompt it does not stop the
        // notice from returning.
        click(notice.findViewById(R.id.close_window));
        assertFalse(notice.isShowing());

        next(startApp(), MainTabActivity.class);
        // A different Dialog instance shows the notice was built again on the next start, not the
        // old, closed one found in the list.
        assertTrue(waitForNotice() != notice);
    }

    @Test
    public void j21_noNoticeNoDialog() throws Exception {
        // The teacher account gets no notice, so after the first week loads no dialog with the
        // notice WebView may be showing.
        MainTabActivity main = startAndLogin(TEACHER, PASSWORD);
        waitForWeek(main, 0);
        assertNull(noticeDialog());
    }

    // ---------------------------------------------------------------- J19 video screen

    @Test
    public void j19_videoScreenPlaysTheGivenVideoWithTitleAndCover() throws Exception {
        String url = server.baseUrl() + "files/k1.mp4";
        // Launched with an id, a title, a video URL and a cover image URL, outside any plan task.
        MediaPlayActivity.launch(app, "cck1", "知识点视频", url, server.baseUrl() + "files/k1.jpg");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        MediaPlayActivity player = start(intent);
        assertEquals("知识点视频", text(player.getWindow().getDecorView(), R.id.title_txt));
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        assertEquals(url, Shadows.shadowOf(video).getVideoURIString());

        // The cover shows until the video is ready, then it plays.
        View cover = player.findViewById(R.id.video_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // As with completion, readiness is simulated by calling the prepared listener by hand.
        Shadows.shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(video.isPlaying());

        // Not a task: watching to the end reports nothing.
        Shadows.shadowOf(video).getOnCompletionListener().onCompletion(null);
        // idle flushes queued work so that any report would already have reached the server; a
        // null planScores means nothing was ever recorded.
        idle();
        assertNull(server.db.getJSONObject("planScores"));

        click(player, R.id.title_left_btn);
        assertTrue(player.isFinishing());
    }

    @Test
    public void j19_introVideoFromTheIntroScreen() throws Exception {
        VideoPlayActivity intro = start(new Intent(app, VideoPlayActivity.class));
        click(intro, R.id.rl_paly_video);
        Intent intent = nextIntent(intro, MediaPlayActivity.class);
        // from 1 marks a launch from the intro screen, which plays the intro video under the intro
        // title.
        assertEquals(1, intent.getIntExtra("from", 0));
        MediaPlayActivity player = start(intent);
        assertEquals(player.getString(R.string.video_introduction), text(player.getWindow().getDecorView(), R.id.title_txt));
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        assertEquals(server.baseUrl() + "files/intro.mp4", Shadows.shadowOf(video).getVideoURIString());
    }

    @Test
    public void j19_ccVideoWithoutUrlGoesThroughTheDrmServer() throws Exception {
        MediaPlayActivity.launch(app, "cc9", "CC视频", null, null);
        MediaPlayActivity player = start(Shadows.shadowOf(app).getNextStartedActivity());
        int port = AppDroid.getInstance().getPort();
        assertTrue(port > 0);
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        assertEquals("http://127.0.0.1:" + port + "/cc9", Shadows.shadowOf(video).getVideoURIString());
    }

    @Test
    public void j19_videoWithNothingToPlaySaysSo() throws Exception {
        // With neither id nor URL there is nothing to play, so a failure toast is shown and no
        // video URI is set.
        MediaPlayActivity.launch(app, null, "空", null, null);
        MediaPlayActivity player = start(Shadows.shadowOf(app).getNextStartedActivity());
        waitForToast(player.getString(R.string.plan_video_play_failed));
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        assertNull(Shadows.shadowOf(video).getVideoURIString());
    }

    // ---------------------------------------------------------------- helpers

    /** The fragment the main tabs show now. */
    private Fragment shown(MainTabActivity main) {
        // idle runs pending work first so that fragment transactions from the last tap have been
        // committed before the fragments are read.
        idle();
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                // Fails if more than one added fragment is visible, which would make the answer
                // ambiguous.
                assertNull("two tabs shown", visible);
                visible = f;
            }
        }
        return visible;
    }

    private static void assertIcon(Activity activity, int imageId, int drawable) {
        ImageView image = (ImageView) activity.findViewById(imageId);
        // Compares the resource id the drawable was created from, which Robolectric records,
        // rather than the image content.
        assertEquals(drawable, Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Taps the week's tab. */
    private void selectWeek(MainTabActivity main, int position) throws Exception {
        // Goes through waitForPlan so the tab strip exists before a tab is tapped.
        SmartTabLayout tabs = (SmartTabLayout) waitForPlan(main).getView().findViewById(R.id.st);
        click(tabs.getTabAt(position));
    }

    /** The notice dialog shown now, or null. */
    private static Dialog noticeDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The notice is told apart from other dialogs, such as the update AlertDialog, by its
            // home_fragment_web view.
            if (d.isShowing() && d.findViewById(R.id.home_fragment_web) != null) {
                return d;
            }
        }
        return null;
    }

    private Dialog waitForNotice() throws Exception {
        waitUntil("notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noticeDialog() != null;
            }
        });
        // Looks the dialog up again after the wait, because the Callable returns only a boolean.
        return noticeDialog();
    }

}
