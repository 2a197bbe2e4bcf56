/*
 * Shows the questions of one question type, read as "tId" and "titleName" from the launching
 * intent. When the framework sends the loading message, onMessage asks questionLogic for the
 * type's question list. The result fills the list view, the "more" button and the cover image.
 * Taps on the cover, the more button or the skill-study button either start video playback, open
 * TypeQuestionVideoActivity, or send a skill-question request whose answer comes back through
 * onMessage. Taps inside list rows arrive through onTaskClick. The video fields hold whichever
 * video was started last.
 */
package com.garrenex.mrobot.ui.analyquestions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.RequestController;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.api.AnalyQuestionsApi;
import com.garrenex.mrobot.logic.analyquestions.model.TypeQuestionList;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.api.ExerciseQuestionApi;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.PaperInfo;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.my.adapter.QuestionListAdapter;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.NoScrollListView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

import java.util.List;

public class ActivityTypeQuestionList extends BaseActivity implements View.OnClickListener, OnTaskClickListener {
    @ViewId(value = R.id.simpleDraweeView_top_title)
    private SimpleDraweeView topTitleImage;

    @ViewId(value = R.id.imageview_top_title)
    private ImageView topTitleIcon;
    @ViewId(value = R.id.listview_questions_list)
    private NoScrollListView questionListView;
    private QuestionListAdapter questionAdapter;
    private AnalyQuestionsApi questionLogic;
    private AccountApi profileLogic;
    @ViewId(value = R.id.more_btn)
    private Button moreButton;
    @ViewId(value = R.id.scroll_view)
    private ScrollView scrollView;
    /**
     * Null until a successful getTypeQuestionList result arrives; the cover click checks it, so
     * tapping the cover before loading finishes does nothing.
     */
    private TypeQuestionList typeQuestionList;
    /**
     * Sent with the question-list request, the more-videos intent and the skill-question request,
     * and put into each QuestionActivity bundle.
     */
    private String typeId;
    /**
     * Overwritten each time a video is started from the cover or a row. The confirm button in
     * showPlayConfirmDialog sends videoCcId with payCcAmount, so it uses the most recently started
     * video.
     */
    private String videoCcId;
    private String videoTitle;
    private String videoUrl;
    private String videoCoverUrl;
    private ExerciseQuestionApi skillPresenter;

    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = super.getIntent();
        // Both extras are read before the layout is set; a missing extra leaves the field null,
        // and that null is then used in every request and bundle.
        typeId = intent.getStringExtra("tId");
        titleName = intent.getStringExtra("titleName");
        setContentView(R.layout.activity_type_question_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachLogics(new RequestController[]{questionLogic});
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        profileLogic = new AccountApi(this);
        skillPresenter = new ExerciseQuestionApi(this);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fresco's aspect ratio is width divided by height, so a 600 px wide cover is drawn 400 px
        // tall. It is set again after the image URI changes.
        topTitleImage.setAspectRatio(1.5f);
        // Must be created before the onLoading message reaches onMessage, because that case calls
        // it directly.
        questionLogic = new AnalyQuestionsApi(this);
        setTitleText(true, titleName, false);
        leftButton.setBackgroundResource(R.drawable.back_bg);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.onLoading:
                // The request's answer comes back later as a getTypeQuestionList message.
                questionLogic.loadTypeQuestionList(typeId);
                break;
            case R.id.getTypeQuestionList:
                if (handleResult(msg)) {
                    hideLoading();

                    typeQuestionList = (TypeQuestionList) ((InfoResult) msg.obj).getExtraObj();
                    List<TypeQuestionList.QuestionListEntity> questionList = typeQuestionList.getQuestionList();
                    // With no question list, the adapter is not replaced and the list keeps
                    // whatever it showed before.
                    if (questionList != null) {
                        questionAdapter = new QuestionListAdapter(this, questionList, R.layout.layout_item_type_question_list, this);
                        questionListView.setAdapter(questionAdapter);
                    }
                    // The button appears only when getHasMoreVideo() exceeds 1. For example, a
                    // value of 3 shows the button with 3 formatted into more_num, while 0 or 1
                    // hides it.
                    if (typeQuestionList.getHasMoreVideo() > 1) {
                        moreButton.setVisibility(View.VISIBLE);
                        moreButton.setText(String.format(getString(R.string.more_num), typeQuestionList.getHasMoreVideo()));
                    } else {
                        moreButton.setVisibility(View.GONE);
                    }
                    // The cover URL goes through AppUtils.encodeUrlFileName before it is parsed
                    // into a Uri for the drawee to load.
                    topTitleImage.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(typeQuestionList.getTVideoCoverUrl())));
                    topTitleImage.setAspectRatio(1.5f);
                    // Returns to the top after the list is filled, so the cover stays in view
                    // above the list.
                    scrollView.scrollTo(0, 0);
                } else {
                    // On failure the loading state switches to its failure view, and the result's
                    // description is shown as a message.
                    showLoadingFailure();
                    showMessage(((InfoResult) msg.obj).getDesc());
                }
                break;
            case R.id.getskillquestion:
                // Dismissed before the result is checked, so the dialog opened by btn_skill_study
                // closes on both success and failure.
                dismissLoading();
                if (handleResult(msg)) {
                    final PaperInfo paperInfo = (PaperInfo) ((InfoResult) msg.obj).getExtraObj();
                    // QuestionActivity opens only if the paper has at least one question; an empty
                    // or missing paper shows the nei_rong_weihu message instead. The bundle
                    // carries only the type id, title and sType 2, matching the 2 sent with
                    // loadSkillQuestions, and the video keys hold empty strings.
                    if (paperInfo != null && paperInfo.getQuestions().size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sId", typeId);
                        bundle.putString("sName", titleName);
                        bundle.putInt("sType", 2);

                        bundle.putString("videoId", "");
                        bundle.putString("videoImg", "");
                        bundle.putString("videoUrl", "");
                        QuestionActivity.start(this, QuestionActivity.ACTION_FROM_0, bundle);
                    } else {
                        showMessage(getString(R.string.nei_rong_weihu));
                    }
                }
                break;
        }
    }

    /**
     * Builds a confirmation dialog that shows timeLong formatted into bofang_video_CC and plays a
     * warning sound. Confirming shows a loading dialog and calls payCcAmount for videoCcId;
     * cancelling only closes the dialog.
     */
    private void showPlayConfirmDialog(int timeLong) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create(); // 先得到构造器
        // show() runs before the window content is replaced, because AlertDialog installs its own
        // layout when first shown and would cover a layout set earlier.
        dialog.show();
        MusicPlayer.play(ActivityTypeQuestionList.this, R.raw.ui_warning);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        int width = d.getWidth();
        // The dialog takes 80% of the screen width; a 1080 px wide screen gives 864 px, with the
        // fraction truncated by the int cast.
        lp.width = (int) (width * 0.8); // 宽度为屏幕80%

        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_skill);
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle_dialog);
        Button btn_ok = (Button) window.findViewById(R.id.btn_ok_dialog);
        TextView text = (TextView) window.findViewById(R.id.dialog_text);
        btn_ok.setText(R.string.ok);
        btn_cancle.setText(R.string.submit_cancel);
        text.setText(String.format(this.getString(R.string.bofang_video_CC), timeLong));
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog(ActivityTypeQuestionList.this.getString(R.string.requesting));
                profileLogic.payCcAmount(videoCcId, 0);
                dialog.dismiss();
            }
        });
    }

    /**
     * The framework binds these three view ids to this method; each case below handles one of
     * them.
     */
    @OnClick(ids = {R.id.simpleDraweeView_top_title, R.id.more_btn, R.id.btn_skill_study})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.simpleDraweeView_top_title:
                if (null != typeQuestionList) {
                    videoCcId = typeQuestionList.getTVideoCCId();
                    videoTitle = getString(R.string.type_question_video);
                    videoUrl = typeQuestionList.gettVideoUrl();
                    videoCoverUrl = typeQuestionList.getTVideoCoverUrl();
                    MediaPlayActivity.start(this, videoCcId, videoTitle, videoUrl, videoCoverUrl);
                }
                break;
            case R.id.more_btn:
                // TypeQuestionVideoActivity reads the same "tId" key to load its video grid.
                Intent intent = new Intent(this, TypeQuestionVideoActivity.class);
                intent.putExtra("tId", typeId);
                startActivity(intent);
                break;
            case R.id.btn_skill_study:
                // This loading dialog stays open until the getskillquestion message dismisses it
                // in onMessage.
                showLoadingDialog(getString(R.string.loading_text));
                skillPresenter.loadSkillQuestions(typeId, 2);
                break;
        }
    }

    @Override
    public void onTaskClick(View v, Object object) {
        switch (v.getId()) {
            case R.id.btn_question_name:
                TypeQuestionList.QuestionListEntity questionListEntity = (TypeQuestionList.QuestionListEntity) object;
                Bundle bundle = new Bundle();
                bundle.putString("tId", typeId);
                bundle.putString("qId", questionListEntity.getQId());
                bundle.putString("sName", titleName);
                bundle.putString("videoId", questionListEntity.getQVideoCCId());
                bundle.putString("videoImg", questionListEntity.getQVideoCoverUrl());
                bundle.putString("videoUrl", questionListEntity.getqVideoUrl());
                // Row taps open QuestionActivity with ACTION_FROM_8, sType 3, the row's question
                // id and its video fields. The skill path instead uses ACTION_FROM_0, sType 2 and
                // empty video values.
                bundle.putInt("sType", 3);
                QuestionActivity.start(this, QuestionActivity.ACTION_FROM_8, bundle);
                break;
            case R.id.simpledraweeview_question_right:
                TypeQuestionList.QuestionListEntity questionListEntity1 = (TypeQuestionList.QuestionListEntity) object;
                // Tapping the row's image plays that question's own video under the
                // skill_info_vedio title.
                videoCcId = questionListEntity1.getQVideoCCId();
                videoTitle = getString(R.string.skill_info_vedio);
                videoUrl = questionListEntity1.getqVideoUrl();
                videoCoverUrl = questionListEntity1.getQVideoCoverUrl();
                MediaPlayActivity.start(this, videoCcId, videoTitle, videoUrl, videoCoverUrl);
                break;

        }
    }
}
