/*
 * Plays one video in a VideoView, showing its title in the title bar and a cover picture until the
 * player is prepared. Callers open it through launch, start or startForTask, which put ccId,
 * title, url, cover and, for a task, its id into the intent. onCreate reads these back before the
 * layout is set, and onViewsReady then sets up the player. On completion it sets RESULT_OK and,
 * when a taskId came in, submits a full score for that task. onMessage posts a home refresh when
 * handleResult returns true for the updatetaskpowercnt message.
 */
package com.garrenex.mrobot.ui.ccplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.api.ExerciseQuestionApi;
import com.garrenex.mrobot.util.ApiConstants;
import com.garrenex.mrobot.util.AppUtils;

/**
 * 视频播放：播放给定地址的视频，标题栏显示标题，视频准备好之前显示封面。
 * <p/>
 * 由任务打开时（startForTask），看完视频即向服务器报告任务完成，并设置结果 RESULT_OK。
 */
public class MediaPlayActivity extends BaseActivity {
    /**
     * "from" 1: the intro video, opened by VideoPlayActivity without a video of its own.
     */
    public static final int FROM_INTRO = 1;
    /**
     * Request code of startForTask.
     */
    public static final int REQUEST_TASK_VIDEO = 0x1901;
    /**
     * The intro video, kept beside the other videos on the server.
     */
    static final String INTRO_VIDEO_URL = ApiConstants.BASE_URL + "files/intro.mp4";
    /**
     * Score reported for a task video watched to the end.
     */
    static final double TASK_DONE_SCORE = 100;

    @ViewId(value = R.id.video_view)
    private VideoView videoView;
    @ViewId(value = R.id.video_cover)
    private SimpleDraweeView coverView;

    private String ccId;
    private String title;
    private String url;
    private String cover;
    private String taskId;
    private ExerciseQuestionApi taskApi;

    /**
     * 打开视频
     *
     * @param ccId  视频在CC上的id
     * @param title 标题
     * @param url   视频地址
     * @param cover 封面图地址
     */
    public static void launch(Context context, String ccId, String title, String url, String cover) {
        // createIntent adds FLAG_ACTIVITY_NEW_TASK when context is not an Activity, so this also
        // works from a service or the application.
        context.startActivity(createIntent(context, ccId, title, url, cover));
    }

    /**
     * Same as launch.
     */
    public static void start(Context context, String ccId, String title, String url, String cover) {
        // This delegates to launch, so both open the same intent with no taskId.
        launch(context, ccId, title, url, cover);
    }

    /**
     * 打开任务视频：看完后报告任务完成，结果由 onActivityResult(REQUEST_TASK_VIDEO) 收到
     */
    public static void startForTask(Activity activity, String ccId, String title, String url, String cover,
                                    String taskId) {
        // The intent is built by the same helper as launch, then given the taskId that onCreate
        // reads and onVideoFinished reports on.
        Intent intent = createIntent(activity, ccId, title, url, cover);
        intent.putExtra("taskId", taskId);
        // startActivityForResult needs an Activity, so this path, unlike launch, takes no plain
        // Context.
        activity.startActivityForResult(intent, REQUEST_TASK_VIDEO);
    }

    private static Intent createIntent(Context context, String ccId, String title, String url, String cover) {
        Intent intent = new Intent(context, MediaPlayActivity.class);
        intent.putExtra("ccId", ccId);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("cover", cover);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK; from
        // an activity, the new screen joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ccId = intent.getStringExtra("ccId");
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        cover = intent.getStringExtra("cover");
        // This stays null unless the intent came from startForTask, and then onVideoFinished
        // reports nothing.
        taskId = intent.getStringExtra("taskId");
        // An intent with from 1 replaces any given title and url with the intro title and address.
        // An absent extra reads 0 and changes nothing.
        if (intent.getIntExtra("from", 0) == FROM_INTRO) {
            title = getString(R.string.video_introduction);
            url = INTRO_VIDEO_URL;
        }
        // The extras are read before super.onCreate, so the fields are already set whatever the
        // base class calls during its own onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true, title, false);
        initBackButton();
        // This is created before setVideoURI below, so it exists by the time any completion can
        // call onVideoFinished.
        taskApi = new ExerciseQuestionApi(this);

        // An empty or null cover leaves the cover view as the layout sets it.
        if (!TextUtils.isEmpty(cover)) {
            coverView.setImageURI(Uri.parse(cover));
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cover is hidden only once the player is ready, so it hides the empty view
                // until playback can begin; playback then starts without a tap.
                coverView.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onVideoFinished();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showMessage(getString(R.string.plan_video_play_failed));
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not call the completion listener. As a result, no task is reported
                // after a failure.
                return true;
            }
        });
        // If there is no url and no usable ccId, the path is empty; the code then shows the
        // failure message and never sets a video.
        String path = videoPath();
        if (TextUtils.isEmpty(path)) {
            showMessage(getString(R.string.plan_video_play_failed));
        } else {
            videoView.setVideoURI(Uri.parse(path));
        }
    }

    /**
     * The address the player opens: the video's url. A CC video given only by its ccId is served
     * by the local DRM server that AppDroid started; its port is 0 when that server did not start,
     * and then there is nothing to open.
     */
    String videoPath() {
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(ccId)) {
            int port = AppDroid.getInstance().getPort();
            // Uri.encode escapes characters such as '/' or spaces in the id, so it stays a single
            // path segment.
            return port > 0 ? "http://127.0.0.1:" + port + "/" + Uri.encode(ccId) : null;
        }
        return url;
    }

    /**
     * 视频看完：任务视频报告任务完成
     */
    void onVideoFinished() {
        // This is set for every finished video, task or not, and before the report, so the caller
        // of startForTask sees RESULT_OK whether or not the report succeeds.
        setResult(RESULT_OK);
        if (!TextUtils.isEmpty(taskId)) {
            // Completion fires again if the user replays the video through the controller, so the
            // score can be sent more than once.
            taskApi.updateTaskScore(taskId, TASK_DONE_SCORE);
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.updatetaskpowercnt:
                // The home refresh event is posted only when handleResult returns true.
                if (handleResult(msg, false)) {
                    AppUtils.postRefreshHomeEvent();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing here resumes playback afterwards, so the user resumes it with the controller.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback releases the player; here it runs after super.onDestroy, while the field
        // still holds the view.
        videoView.stopPlayback();
    }
}
