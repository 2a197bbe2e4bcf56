/*
 * Runs a listen-and-write task identified by the "wptaskId" extra. The onLoading message fetches
 * the task's items, which are shown in ListenerFillView. The title-bar submit button, after a
 * confirm dialog, sends the answers list back, and that is the same list object handed to the fill
 * view. A successful submit opens ListenQuestionAnswerActivity with the returned result and
 * finishes this screen.
 */
package com.garrenex.mrobot.ui.question;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.listenWrite.service.ListenWriteApi;
import com.garrenex.mrobot.logic.listenWrite.model.ListenWriteInfo;
import com.garrenex.mrobot.logic.listenWrite.model.ListenWriteQuestionInfo;
import com.garrenex.mrobot.logic.media.MusicPlayer;
import com.garrenex.mrobot.logic.myclass.challenge.ChallengeManager;
import com.garrenex.mrobot.ui.learningplanNew.view.ListenerFillView;
import com.garrenex.mrobot.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

// 静听默写
public class ListenWriteActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(value = R.id.ll_left)
    private LinearLayout leftLayout3;
    @ViewId(value = R.id.ll_right)
    private LinearLayout rightLayout4;
    public VoicePlayManager voicePlayManager;
    @ViewId(value = R.id.fill_view)
    private ListenerFillView fillView;

    @ViewId(value = R.id.listen_write_btn)
    private Button submitBtn;

    private ListenWriteApi listenPresenter;

    /**
     * Defaults to an empty string until onViewsReady reads the extra; it identifies the task for
     * both the load and the submit.
     */
    private String wpTaskId = "";
    private String taskName;
    private List<ListenWriteInfo> answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_list);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        voicePlayManager = new VoicePlayManager();
        listenPresenter = new ListenWriteApi(this);
        wpTaskId = getIntent().getStringExtra("wptaskId");
        taskName = getIntent().getStringExtra("taskName");
        // Starts empty, so a submit before loading sends an empty list; the load reply replaces
        // it.
        answers = new ArrayList<ListenWriteInfo>();
        setTitleText(true, taskName, false);

        // The inherited left title button is resized to wrap its text and given a transparent
        // background, so it shows as a plain white "返回" label.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        leftButton.setLayoutParams(params);
        leftButton.setText("返回");
        leftButton.setTextColor(Color.WHITE);
        leftButton.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

        rightLayout.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("提交");
        rightButton.setTextColor(Color.WHITE);

        // Each layout and the button inside it share this listener, so a tap on either the button
        // or the area around it counts.
        leftLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.ll_right:
            case R.id.title_right_btn:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tips)
                        .setMessage(R.string.question_listen_submit)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.pcenter_feedback_submit, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stops any clip still playing before the submit request starts.
                                MusicPlayer.getInstance().stop();
                                showLoadingDialog(getString(R.string.requesting));
                                listenPresenter.submitListenWriteAnswers(wpTaskId, answers);
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.onLoading:
                //获取任务详情
                listenPresenter.getListenWriteTaskInfo(wpTaskId);
                break;
            case R.id.getlistenwritetaskinfov2:
                if (handleResult(msg)) {
                    List<ListenWriteInfo> listInfo = (List<ListenWriteInfo>) ((InfoResult) msg.obj).getExtraObj();
                    // answers is replaced before the check, so an empty or null reply leaves it
                    // empty or null for a later submit.
                    answers = listInfo;
                    if (listInfo != null
                            && listInfo.size() != 0) {
                        hideLoading();
                        // setDataSource is posted to the fill view's queue, so it runs after the
                        // current message is handled; answers is read when the runnable runs.
                        fillView.post(new Runnable() {
                            @Override
                            public void run() {
                                fillView.setDataSource(answers);
                            }
                        });
                    } else {
                        showLoadingFailure("没有数据！");
                    }
                } else {
                    showLoadingFailure();
                }
                break;
            case R.id.submitlistenwritequestionanswerv2:
                // The loading dialog from the submit confirm is dismissed on every reply, whether
                // it succeeds or not.
                dismissLoading();
                if (handleResult(msg)) {
                    // On success this opens the result page, finishes, and posts a home refresh. A
                    // non-empty "challengeId" extra also submits that challenge with the parsed
                    // score, which throws on a non-numeric score.
                    ListenWriteQuestionInfo answer = (ListenWriteQuestionInfo) ((InfoResult) msg.obj).getExtraObj();
                    Intent intent = new Intent(this, ListenQuestionAnswerActivity.class);
                    intent.putExtra("listenWriteQuestionInfo", answer);
                    intent.putExtra("taskName", taskName);
                    startActivity(intent);
                    finish();
                    AppUtils.postRefreshHomeEvent();
                    String challengeId = getIntent().getStringExtra("challengeId");
                    if(!TextUtils.isEmpty(challengeId)){
                        ChallengeManager challengeManager = (ChallengeManager) addTask(new ChallengeManager(this));
                        challengeManager.submitChallenge(challengeId, Integer.parseInt(answer.getScore()));
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After detaching the presenter, stops any clip the fill view is still playing.
        detachLogics(listenPresenter);
        //关闭录音播放
        fillView.stopVoice();
    }
}
