package com.garrenex.mrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.highSchoolExamSchool.wxapi.WXEntryActivity;
import com.garrenex.mrobot.logic.media.MediaService;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.analyquestions.TypeQuestionVideoActivity;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.learningplanNew.ActivityKnowLedgeAnalysisV2;
import com.garrenex.mrobot.ui.learningplanNew.view.ListenerFillView;
import com.garrenex.mrobot.ui.question.KnowledgeVideoActivity;
import com.garrenex.mrobot.ui.question.ListenQuestionAnswerActivity;
import com.garrenex.mrobot.ui.question.ListenWriteActivity;
import com.garrenex.mrobot.ui.selflearn.SelfLearnTabFragment;
import com.garrenex.mrobot.ui.selflearn.child.SelfLearnItemFragment;
import com.garrenex.mrobot.ui.selflearn.child.TopLevelKnowledgeFragment;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MailSender;
import com.garrenex.mrobot.util.SqlitePrefs;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Dictation J20, knowledge videos J18, music and sounds J12, share J13 and mail J14 from the app's
 * start against the stand-in server; then the rules they rest on: every word right, nothing typed,
 * a dictation taken as a challenge, a knowledge point without videos, music switched off, and a
 * plain mail server on this machine.
 */
public class MediaJobsTest extends AppTestCase {

    // ---------------------------------------------------------------- J20 dictation

    @Test
    public void j20_dictationFromThePlanIsGradedWordByWord() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        tapTask(waitForWeek(main, 0).getView(), "单词听写 Unit 1");
        ListenWriteActivity write = next(main, ListenWriteActivity.class);
        assertEquals("单词听写", text(write, R.id.title_txt));

        ListenQuestionAnswerActivity result = dictate(write, "Apple", "banan", "ice cream");
        assertEquals("单词听写", text(result, R.id.title_txt));
        assertEquals("67", text(result, R.id.listen_question_score));
        ListView words = waitForRows(result, 3);
        assertWord(words.getChildAt(0), "Apple", null);
        assertWord(words.getChildAt(1), "banan", "banana");
        assertWord(words.getChildAt(2), "ice cream", null);

        // The word written wrong goes to the wrong-word library.
        JSONArray wrong = server.db.getJSONArray("wrongWords");
        assertEquals(1, wrong.size());
        assertEquals("banana", wrong.getJSONObject(0).getString("questionContent"));
        assertEquals("1001", wrong.getJSONObject(0).getString("uId"));

        // Back closes the result and asks the task lists to reload; the submit scored the plan task.
        click(result, R.id.title_left_btn);
        assertTrue(result.isFinishing());
        assertTrue(broadcast("action.refresh.task"));
        assertEquals(11, server.user("1001").getIntValue("power"));
        final View week = waitForWeek(main, 0).getView();
        waitUntil("power 1/2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row(findText(week, "单词听写 Unit 1"));
                return "1/2".equals(((TextView) row.findViewById(R.id.txtv_learning_power_progress_id)).getText().toString());
            }
        });
    }

    @Test
    public void j20_allWordsRightScoresFullMarks() throws Exception {
        ListenQuestionAnswerActivity result = dictate(openDictation(null), "apple", "banana", "ice cream");
        assertEquals("100", text(result, R.id.listen_question_score));
        ListView words = waitForRows(result, 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, words.getChildAt(i).findViewById(R.id.listen_question_right_ll).getVisibility());
        }
        assertTrue(server.db.getJSONArray("wrongWords").isEmpty());
    }

    @Test
    public void j20_nothingTypedScoresZeroAndEveryWordIsWrong() throws Exception {
        ListenQuestionAnswerActivity result = dictate(openDictation(null), null, null, null);
        assertEquals("0", text(result, R.id.listen_question_score));
        ListView words = waitForRows(result, 3);
        assertWord(words.getChildAt(2), "", "ice cream");
        assertEquals(3, server.db.getJSONArray("wrongWords").size());
    }

    @Test
    public void j20_dictationTakenAsAChallengeReportsItsScore() throws Exception {
        JSONObject challenge = new JSONObject();
        challenge.put("challengeId", "chw");
        challenge.put("classId", "c1");
        challenge.put("taskId", "t103");
        challenge.put("taskType", 3);
        challenge.put("chaStuId", "1002");
        challenge.put("chaToStuId", "1001");
        challenge.put("chaScore", 60);
        challenge.put("status", 0);
        server.table("challenges").add(challenge);

        dictate(openDictation("chw"), "apple", "banana", "");
        waitUntil("challenge score", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.find("challenges", "challengeId", "chw").get("chaToScore") != null;
            }
        });
        assertEquals(67, server.find("challenges", "challengeId", "chw").getIntValue("chaToScore"));
    }

    // ---------------------------------------------------------------- J18 knowledge videos

    @Test
    public void j18_knowledgeVideosListAndPlay() throws Exception {
        startAndLogin(STUDENT, PASSWORD);
        Intent open = new Intent(app, KnowledgeVideoActivity.class);
        open.putExtra("kId", "k1");
        open.putExtra("kName", "名词性从句");
        KnowledgeVideoActivity videos = start(open);
        assertEquals("名词性从句", text(videos, R.id.video_list_parent_txt));
        final ListView list = findView(videos.findViewById(R.id.video_list), ListView.class);
        waitUntil("knowledge videos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleRow(list, R.id.video_bg_img) != null;
            }
        });
        View row = visibleRow(list, R.id.video_bg_img);
        AdapterView<?> children = (AdapterView<?>) row.findViewById(R.id.item_gridview);
        assertEquals(2, children.getAdapter().getCount());

        click(row.findViewById(R.id.video_bg_img));
        Intent play = nextIntent(videos, MediaPlayActivity.class);
        assertEquals("kv_k1", play.getStringExtra("ccId"));
        assertEquals("名词性从句", play.getStringExtra("title"));
        assertEquals(server.baseUrl() + "files/kv_k1.mp4", play.getStringExtra("url"));

        View child = children.getAdapter().getView(1, null, children);
        click(child.findViewById(R.id.img_grid_child));
        assertEquals("kv_k1_c2", nextIntent(videos, MediaPlayActivity.class).getStringExtra("ccId"));
    }

    @Test
    public void j18_knowledgePointWithoutVideosShowsAnEmptyList() throws Exception {
        startAndLogin(STUDENT, PASSWORD);
        Intent open = new Intent(app, KnowledgeVideoActivity.class);
        open.putExtra("kId", "k3");
        open.putExtra("kName", "动词时态");
        KnowledgeVideoActivity videos = start(open);
        final ListView list = findView(videos.findViewById(R.id.video_list), ListView.class);
        final View loading = videos.findViewById(R.id.loading_view);
        waitUntil("the empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && loading.getVisibility() == View.GONE;
            }
        });
        assertEquals(null, visibleRow(list, R.id.video_bg_img));
        assertNotStarted(videos);
    }

    @Test
    public void j18_pullToRefreshLoadsTheVideosAgain() throws Exception {
        startAndLogin(STUDENT, PASSWORD);
        Intent open = new Intent(app, KnowledgeVideoActivity.class);
        open.putExtra("kId", "k3");
        open.putExtra("kName", "动词时态");
        KnowledgeVideoActivity videos = start(open);
        PullToRefreshListView pull = (PullToRefreshListView) videos.findViewById(R.id.video_list);
        final ListView list = pull.getRefreshableView();
        waitUntil("the empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });

        // A video is added to the point; pulling the list down shows it.
        JSONObject video = new JSONObject();
        video.put("kVideoCCId", "kv_k3");
        video.put("kVideoUrl", "files/kv_k3.mp4");
        video.put("kVideoCoverUrl", "files/kv_k3.jpg");
        video.put("cVideoList", new JSONArray());
        JSONArray k3 = new JSONArray();
        k3.add(video);
        server.db.getJSONObject("knowledgeVideos").put("k3", k3);
        pull.setRefreshing(true);
        waitUntil("the new video", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleRow(list, R.id.video_bg_img) != null;
            }
        });
        click(visibleRow(list, R.id.video_bg_img).findViewById(R.id.video_bg_img));
        assertEquals("kv_k3", nextIntent(videos, MediaPlayActivity.class).getStringExtra("ccId"));
    }

    @Test
    public void j18_knowledgeAnalysisFromTheSelfLearnTab() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        click(main, R.id.blanket_rules_lay);
        SelfLearnTabFragment tab = (SelfLearnTabFragment) shownTab(main);
        click(tab.getView().findViewById(R.id.tv_tab1));
        final ExpandableListView points = firstKnowledgePage(tab);
        View first = points.getChildAt(points.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(0, 0)) - points.getFirstVisiblePosition());
        click(first.findViewById(R.id.ll_skill));

        ActivityKnowLedgeAnalysisV2 analysis = next(main, ActivityKnowLedgeAnalysisV2.class);
        assertEquals("名词性从句", text(analysis, R.id.tv_kName));
        assertEquals("在句中作主语、宾语、表语或同位语的从句。", text(analysis, R.id.tv_kContent));
        final AdapterView<?> grid = (AdapterView<?>) analysis.findViewById(R.id.gv_video);
        waitUntil("video grid", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3;
            }
        });
        // The point's video first, then its child videos.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        idle();
        Intent play = nextIntent(analysis, MediaPlayActivity.class);
        assertEquals("kv_k1_c2", play.getStringExtra("ccId"));
        assertEquals("名词性从句", play.getStringExtra("title"));
    }

    // ---------------------------------------------------------------- J12 music and sounds

    @Test
    public void j12_waitingMusicPlaysAndGoesOnToTheNextTrack() throws Exception {
        final List<MediaPlayer> players = playersAndAssets();
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        Intent music = lastMusicIntent();
        assertEquals(0, music.getIntExtra("tag", -1));
        assertTrue("an ordinary screen asks for the waiting music", music.getBooleanExtra("start4Waiting", false));

        players.clear();
        Robolectric.buildService(MediaService.class, music).create().startCommand(0, 1);
        MediaPlayer player = players.get(0);
        ShadowMediaPlayer shadow = Shadows.shadowOf(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        String first = source(shadow.getDataSource());
        assertTrue(first, waitingTracks().contains(first));

        // The track ends (1 s here): the next one of the list plays.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        String second = source(shadow.getDataSource());
        assertTrue(second, waitingTracks().contains(second));
        assertFalse(first.equals(second));

        // The dictation screen pauses it.
        open(new Intent(app, ListenWriteActivity.class).putExtra("wptaskId", "t103"));
        assertEquals(2, lastMusicIntent().getIntExtra("tag", -1));
    }

    @Test
    public void j12_musicSwitchedOffStaysSilent() throws Exception {
        final List<MediaPlayer> players = playersAndAssets();
        startAndLogin(STUDENT, PASSWORD);
        new SqlitePrefs().putBoolean("musicOpened", false);
        players.clear();
        Robolectric.buildService(MediaService.class, lastMusicIntent()).create().startCommand(0, 1);
        ShadowMediaPlayer shadow = Shadows.shadowOf(players.get(0));
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadow.getState());
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void j12_uiSoundPlaysOnALoadingError() throws Exception {
        final List<MediaPlayer> players = playersAndAssets();
        startAndLogin(STUDENT, PASSWORD);
        players.clear();
        // A question type the server does not know: the list fails and the error sound plays.
        open(new Intent(app, TypeQuestionVideoActivity.class).putExtra("tId", "none"));
        waitUntil("error sound", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (MediaPlayer p : players) {
                    if (Shadows.shadowOf(p).getSourceResId() == R.raw.ui_error) {
                        return true;
                    }
                }
                return false;
            }
        });
        MediaPlayer sound = null;
        for (MediaPlayer p : players) {
            if (Shadows.shadowOf(p).getSourceResId() == R.raw.ui_error) {
                sound = p;
            }
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, Shadows.shadowOf(sound).getState());
        // A finished sound frees its player.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(sound).getState());
    }

    // ---------------------------------------------------------------- J13 share

    @Test
    public void j13_resultIsSharedAsASnapshot() throws Exception {
        ListenQuestionAnswerActivity result = dictate(openDictation(null), "apple", "banana", "ice cream");
        waitForRows(result, 3);
        File snapshot = new File(AppUtils.getDiskCacheDir(app, "temp"), "share_img.jpg");
        assertFalse(snapshot.exists());

        click(result, R.id.btn_result_share_id);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        click(sheet.findViewById(R.id.llayout_shareWX));
        waitForToast("WEIXIN 分享成功啦");
        assertTrue(snapshot.length() > 0);

        // QQ asks for the storage permission first (granted here), then shares.
        click(sheet.findViewById(R.id.llayout_shareQQ));
        waitForToast("QQ 分享成功啦");
        click(sheet.findViewById(R.id.img_close));
        assertFalse(sheet.isShowing());

        // The WeChat callback screen is declared and closes by itself.
        ComponentName wx = new ComponentName(app, WXEntryActivity.class);
        assertNotNull(app.getPackageManager().getActivityInfo(wx, 0));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        assertTrue(entry.isFinishing());
    }

    // ---------------------------------------------------------------- J14 mail

    @Test
    public void j14_mailIsSentThroughTheSmtpServer() throws Exception {
        SmtpListener smtp = new SmtpListener();
        try {
            MailSender.MailConfig config = new MailSender.MailConfig();
            config.setHost("127.0.0.1");
            config.setAuth(true);
            config.setUsername("report@app.example");
            config.setPassword("secret");
            config.setRecipients(new String[]{"dev1@app.example", "dev2@app.example"});
            config.setSubject("错误报告");
            config.setContent("line one\nline two");
            MailSender.sendMail(config);
        } finally {
            smtp.close();
        }
        assertEquals("report@app.example", smtp.user);
        assertEquals("secret", smtp.password);
        assertEquals("<report@app.example>", smtp.from);
        assertEquals("[<dev1@app.example>, <dev2@app.example>]", smtp.to.toString());
        MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(smtp.data.getBytes(StandardCharsets.UTF_8)));
        assertEquals("错误报告", mail.getSubject());
        assertEquals("report@app.example", mail.getFrom()[0].toString());
        assertEquals(2, mail.getRecipients(Message.RecipientType.TO).length);
        MimeMultipart parts = (MimeMultipart) mail.getContent();
        assertEquals(1, parts.getCount());
        assertEquals("line one\nline two", String.valueOf(parts.getBodyPart(0).getContent()).replace("\r\n", "\n"));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in and opens the dictation of task t103 as the task list does (and, given, as a challenge). */
    private ListenWriteActivity openDictation(String challengeId) throws Exception {
        startAndLogin(STUDENT, PASSWORD);
        Intent open = new Intent(app, ListenWriteActivity.class);
        open.putExtra("wptaskId", "t103");
        open.putExtra("taskName", "单词听写");
        if (challengeId != null) {
            open.putExtra("challengeId", challengeId);
        }
        return start(open);
    }

    /** Types the words (null leaves a row empty), submits and confirms; returns the result screen. */
    private ListenQuestionAnswerActivity dictate(ListenWriteActivity write, String... words) throws Exception {
        final ListenerFillView fill = (ListenerFillView) write.findViewById(R.id.fill_view);
        waitUntil("dictation rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fill.getChildCount() == 3;
            }
        });
        for (int i = 0; i < words.length; i++) {
            if (words[i] != null) {
                ((EditText) fill.getChildAt(i).findViewById(R.id.listen_write)).setText(words[i]);
            }
        }
        click(write, R.id.title_right_btn);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        return next(write, ListenQuestionAnswerActivity.class);
    }

    private ListView waitForRows(Activity activity, final int count) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.listen_question_listview);
        waitUntil(count + " words", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == count;
            }
        });
        return list;
    }

    private static void assertWord(View row, String typed, String right) {
        assertEquals(typed, ((TextView) row.findViewById(R.id.listen_question_user)).getText().toString());
        ImageView mark = (ImageView) row.findViewById(R.id.listen_question_image);
        int markRes = Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId();
        if (right == null) {
            assertEquals(R.drawable.dui, markRes);
            assertEquals(View.GONE, row.findViewById(R.id.listen_question_right_ll).getVisibility());
        } else {
            assertEquals(R.drawable.cuo, markRes);
            assertEquals(View.VISIBLE, row.findViewById(R.id.listen_question_right_ll).getVisibility());
            assertEquals(right, ((TextView) row.findViewById(R.id.listen_question_right)).getText().toString());
        }
    }

    private boolean broadcast(String action) {
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Every media player made from now on, and the asset tracks named by file and offset. */
    private List<MediaPlayer> playersAndAssets() {
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            @Override
            public String toString(FileDescriptor fd, long offset) {
                return track(fd, offset);
            }
        });
        return players;
    }

    private List<String> waitingTracks() throws Exception {
        List<String> tracks = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            AssetFileDescriptor afd = app.getAssets().openFd("music/waiting" + i + ".mp3");
            tracks.add(track(afd.getFileDescriptor(), afd.getStartOffset()));
        }
        return tracks;
    }

    /** What a player plays: a track as {@link #track} names it. */
    private static String source(DataSource source) throws Exception {
        Field f = DataSource.class.getDeclaredField("dataSource");
        f.setAccessible(true);
        return (String) f.get(source);
    }

    /** The file behind a descriptor and the offset in it. */
    private static String track(FileDescriptor fd, long offset) {
        try {
            Field f = FileDescriptor.class.getDeclaredField("fd");
            f.setAccessible(true);
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + f.getInt(fd))) + "@" + offset;
        } catch (Exception e) {
            return fd + "@" + offset;
        }
    }

    /** The last request to MediaService the screens made. */
    private Intent lastMusicIntent() {
        Intent last = null;
        Intent i;
        ShadowApplication shadow = Shadows.shadowOf(app);
        while ((i = shadow.getNextStartedService()) != null) {
            if (i.getComponent() != null && MediaService.class.getName().equals(i.getComponent().getClassName())) {
                last = i;
            }
        }
        assertNotNull("no music request", last);
        return last;
    }

    private void open(Intent intent) throws Exception {
        start(intent);
    }

    private Fragment shownTab(MainTabActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private ExpandableListView firstKnowledgePage(SelfLearnTabFragment tab) throws Exception {
        TopLevelKnowledgeFragment knowledge = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof TopLevelKnowledgeFragment) {
                knowledge = (TopLevelKnowledgeFragment) f;
            }
        }
        final ViewPager pager = (ViewPager) knowledge.getView().findViewById(R.id.vp);
        final ExpandableListView[] list = new ExpandableListView[1];
        waitUntil("knowledge points", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
                    return false;
                }
                SelfLearnItemFragment page = (SelfLearnItemFragment)
                        ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
                if (page.getView() == null) {
                    return false;
                }
                list[0] = (ExpandableListView) page.getView().findViewById(R.id.elv_content);
                return list[0].getExpandableListAdapter() != null && list[0].getChildCount() > 1;
            }
        });
        return list[0];
    }

    /** The first shown row of the list that holds a view with the id, or null. */
    private static View visibleRow(ListView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void assertNotStarted(Activity activity) {
        idle();
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A small SMTP server on 127.0.0.1:25 (the port MailSender's settings leave as default) that
     * takes one mail, with AUTH LOGIN or PLAIN, and keeps what it was told.
     */
    static class SmtpListener implements Runnable {
        final ServerSocket socket;
        final Thread thread;
        volatile String user;
        volatile String password;
        volatile String from;
        final List<String> to = new ArrayList<>();
        volatile String data = "";

        SmtpListener() throws Exception {
            socket = new ServerSocket(25, 5, InetAddress.getByName("127.0.0.1"));
            thread = new Thread(this, "smtp-listener");
            thread.start();
        }

        @Override
        public void run() {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = client.getOutputStream();
                send(out, "220 127.0.0.1 ESMTP stand-in");
                String line;
                while ((line = in.readLine()) != null) {
                    String upper = line.toUpperCase();
                    if (upper.startsWith("EHLO")) {
                        send(out, "250-127.0.0.1\r\n250-AUTH LOGIN PLAIN\r\n250 OK");
                    } else if (upper.startsWith("HELO")) {
                        send(out, "250 127.0.0.1");
                    } else if (upper.startsWith("AUTH LOGIN")) {
                        String[] parts = line.split(" ");
                        if (parts.length > 2) {
                            user = decode(parts[2]);
                        } else {
                            send(out, "334 VXNlcm5hbWU6");
                            user = decode(in.readLine());
                        }
                        send(out, "334 UGFzc3dvcmQ6");
                        password = decode(in.readLine());
                        send(out, "235 2.7.0 Authentication successful");
                    } else if (upper.startsWith("AUTH PLAIN")) {
                        String[] parts = line.split(" ");
                        String creds;
                        if (parts.length > 2) {
                            creds = decode(parts[2]);
                        } else {
                            send(out, "334 ");
                            creds = decode(in.readLine());
                        }
                        String[] fields = creds.split("\u0000");
                        user = fields[1];
                        password = fields[2];
                        send(out, "235 2.7.0 Authentication successful");
                    } else if (upper.startsWith("MAIL FROM:")) {
                        from = line.substring(10).trim().split(" ")[0];
                        send(out, "250 OK");
                    } else if (upper.startsWith("RCPT TO:")) {
                        synchronized (to) {
                            to.add(line.substring(8).trim());
                        }
                        send(out, "250 OK");
                    } else if (upper.equals("DATA")) {
                        send(out, "354 End data with <CR><LF>.<CR><LF>");
                        StringBuilder body = new StringBuilder();
                        String l;
                        while ((l = in.readLine()) != null && !l.equals(".")) {
                            body.append(l).append('\n');
                        }
                        data = body.toString();
                        send(out, "250 OK queued");
                    } else if (upper.equals("QUIT")) {
                        send(out, "221 Bye");
                        break;
                    } else {
                        send(out, "250 OK");
                    }
                }
            } catch (Exception e) {
                // the test fails on what was not received
            }
        }

        private static String decode(String b64) {
            return new String(Base64.getDecoder().decode(b64.trim()), StandardCharsets.UTF_8);
        }

        private static void send(OutputStream out, String reply) throws Exception {
            out.write((reply + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        void close() throws Exception {
            thread.join(5000);
            socket.close();
        }
    }
}
