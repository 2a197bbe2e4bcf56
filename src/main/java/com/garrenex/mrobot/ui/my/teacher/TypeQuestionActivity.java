/*
 * Shows one question type: a cover video for the type, its list of example questions, and buttons
 * for a solution exercise and for more videos. The list is fetched when the loading view reports
 * onLoading, and the reply fills the adapter, the more button and the cover. Tapping parts of a
 * list row opens the question, plays its video or selects it. Once a question is selected, the
 * right title button hands its video and id to the publish screen. Replies for the list, the
 * exercise and a posted task all come back through onMessage.
 */
package com.garrenex.mrobot.ui.my.teacher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.RequestController;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.api.AnalyQuestionsApi;
import com.garrenex.mrobot.logic.analyquestions.model.TypeQuestionList;
import com.garrenex.mrobot.logic.analyquestions.model.TypeQuestionList.QuestionListEntity;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.api.ExerciseQuestionApi;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.PaperInfo;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.analyquestions.TypeQuestionVideoActivity;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.my.adapter.QuestionListAdapter;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.NoScrollListView;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

/**
 * 一类习题
 */

public class TypeQuestionActivity extends BaseActivity implements View.OnClickListener, OnTaskClickListener {

    // 上一个Activity传递的Id
    private String taskId;

    // 标题名字
    private String titleName;

    // 一类题列表逻辑
    private AnalyQuestionsApi typeQuestionLogic;

    // ScrollView
    @ViewId(value = R.id.scroll_view)
    private ScrollView scrollView;
    // 解题逻辑
    private ExerciseQuestionApi skillLogic;

    // 一类题列表数据
    private List<QuestionListEntity> questionList;

    // 题目adapter
    private QuestionListAdapter adapter;

    // 题listview
    @ViewId(value = R.id.listview_questions_list)
    private NoScrollListView questionListView;
    /**
     * Shared scratch values, overwritten by whichever video was tapped last, either the type cover
     * or a question's video.
     */
    private String videoUrl;
    private String videoCcId;
    private String videoTitle;
    private String videoCover;

    // 顶部标题
    @ViewId(value = R.id.simpleDraweeView_top_title)
    private SimpleDraweeView topTitleView;

    @ViewId(value = R.id.imageview_top_title)
    private ImageView topTitleImage;

    private TypeQuestionList questionData;
    private AccountApi profileLogic;
    private String classId;
    private ProfileApi publishLogic;


    //选中的问题
    private TypeQuestionList.QuestionListEntity seletedQuestion;
    //选中问题的下标
    private int selectedIndex;
    //更多按钮
    @ViewId(value = R.id.more_btn)
    private Button moreBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = super.getIntent();
        // Task id passed under "tId", reused for the list request, the exercise request, the
        // more-videos screen and as the task content when publishing.
        taskId = intent.getStringExtra("tId");
        titleName = intent.getStringExtra("titleName");
        setContentView(R.layout.activity_type_question_task_list);
    }


    /**
     * 界面结束后，结束被请求的接口
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 结束一些接口请求
        detachLogics(new RequestController[]{typeQuestionLogic});

    }

    /**
     * 界面视图初始化
     */
    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true, titleName, false);

        profileLogic = new AccountApi(this);
        publishLogic = new ProfileApi(this);
        // The class id is needed only when a question is published through the right title button.
        classId = getIntent().getStringExtra("classId");
        // 解题逻辑初始化
        skillLogic = new ExerciseQuestionApi(this);
        // 设置返回键
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }


        });

        // 顶部标题视频
        topTitleView.setAspectRatio(1.5f);


        // Created here; the list itself is requested only when the loading view reports onLoading.
        typeQuestionLogic = new AnalyQuestionsApi(this);
        leftButton.setBackgroundResource(R.drawable.back_bg);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the path shown on the publish screen; for example, title "Functions" with
                // the third row selected (index 2) gives "Functions>" followed by the example
                // label and 3.
                String name = titleName + ">" + getString(R.string.importent_questions_example) + String.valueOf(selectedIndex + 1);
                // Passes task type 1, the selected question's video and id, and this type's task
                // id as the task content. The button is shown only after a radio selection, which
                // sets seletedQuestion first.
                ToPublishTaskActivity.launch(TypeQuestionActivity.this, classId, seletedQuestion.getQVideoCCId(), seletedQuestion.getQId(), 1, taskId, name);
            }
        });
    }


    /**
     * 界面消息处理
     *
     * @param message Msg对象
     */
    @Override
    public void onMessage(Message message) {
        super.onMessage(message);

        switch (message.what) {
            case R.id.getTypeQuestionList:
                // On failure the loading view shows an error, and the server's description is
                // shown as a message.
                if (handleResult(message)) {
                    // 得到Info数据
                    InfoResult info = (InfoResult) message.obj;
                    // 题目数据
                    questionData = (TypeQuestionList) info.getExtraObj();
                    // 题目列表
                    questionList = questionData.getQuestionList();
                    // An empty list is shown as a load failure, while the more button and the
                    // cover below are still updated from the same reply.
                    if (questionList.size() != 0) {
                        hideLoading();

                        // 适配器
                        adapter = new QuestionListAdapter(this, questionList, R.layout.layout_item_type_question_radio_item, this);
                        // listview绑定适配器
                        questionListView.setAdapter(adapter);
                    } else {
                        showLoadingFailure();
                        showMessage("数据为空");
                    }

                    // The more button appears only when the count exceeds 1; for example, 3 shows
                    // it with 3 in the label, while 0 or 1 hides it.
                    if (questionData.getHasMoreVideo() > 1) {
                        moreBtn.setVisibility(View.VISIBLE);
                        moreBtn.setText(String.format(getString(R.string.more_num), questionData.getHasMoreVideo()));
                    } else {
                        moreBtn.setVisibility(View.GONE);
                    }
                    // 构建uri
                    Uri uri = Uri.parse(AppUtils.encodeUrlFileName(questionData.getTVideoCoverUrl()));

                    // The cover URL goes through AppUtils.encodeUrlFileName before it is parsed,
                    // and the image view then loads it.
                    topTitleView.setImageURI(uri);
                    topTitleView.setAspectRatio(1.5f);
                    // Returns to the top so the new cover is visible after the list is filled.
                    scrollView.scrollTo(0, 0);

                } else {
                    showLoadingFailure();
                    showMessage(((InfoResult) message.obj).getDesc());
                }
                break;


            case R.id.getskillquestion:
                // The loading dialog from the exercise button is closed whether or not the request
                // succeeded; an empty paper only shows a message.
                dismissLoading();

                if (handleResult(message)) {
                    // 得到info数据
                    InfoResult skillTaskData = (InfoResult) message.obj;
                    // 得到练习题解的数据
                    PaperInfo mPaperInfo = (PaperInfo) skillTaskData.getExtraObj();
                    // 判断请求的习题数据不为空
                    if (mPaperInfo != null && mPaperInfo.getQuestions().size() > 0) {
                        // 定义Bundle实例
                        Bundle bundle = new Bundle();
                        // 封装数据
                        bundle.putString("sId", taskId);
                        bundle.putString("sName", titleName);
                        // Type 2 matches the type passed to loadSkillQuestions, and the video
                        // fields are sent empty.
                        bundle.putInt("sType", 2);
                        bundle.putString("videoId", "");
                        bundle.putString("videoImg", "");
                        bundle.putString("videoUrl", "");
                        // 启动做题页面
                        QuestionActivity.start(this, QuestionActivity.ACTION_FROM_0, bundle);

                    } else {
                        showMessage(getString(R.string.nei_rong_weihu));
                    }
                }

                break;
            // 点击LoadingView
            case R.id.onLoading:
                // The only place the type list is requested, so a retry from the loading view also
                // refills the whole screen.
                typeQuestionLogic.loadTypeQuestionList(taskId);
                break;
            case R.id.puttask:
                dismissLoading();
                if (handleResult(message)) {
                    // Tells task-selection screens listening for this action to close, then closes
                    // this screen too.
                    Intent intent = new Intent("action.refreshFriend.task");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    sendBroadcast(intent);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 点击列表中的子控件后触发
     *
     * @param v
     * @param object
     */
    @Override
    public void onTaskClick(View v, Object object) {
        // The adapter calls this with the tapped child view and that row's entry; the view id
        // decides the action.
        switch (v.getId()) {

            // 题目名字
            case R.id.btn_question_name:

                // Opens the question itself with its video details, using the type's task id and
                // title.
                QuestionListEntity questionListData = (QuestionListEntity) object;
                Bundle bundle = new Bundle();
                // 封装数据
                bundle.putString("tId", taskId);
                bundle.putString("qId", questionListData.getQId());
                bundle.putString("sName", titleName);
                bundle.putString("videoId", questionListData.getQVideoCCId());
                bundle.putString("videoImg", questionListData.getQVideoCoverUrl());
                bundle.putString("videoUrl", questionListData.getqVideoUrl());
                QuestionActivity.start(this, QuestionActivity.ACTION_FROM_8, bundle);
                break;
            // 右侧题目视频
            case R.id.simpledraweeview_question_right:

                // 得到习题数据
                QuestionListEntity questionListEntity = (QuestionListEntity) object;
                // 取出当前视频ID
                videoCcId = questionListEntity.getQVideoCCId();
                // 取出视频标题
                videoTitle = getString(R.string.skill_info_vedio);
                // 取出视频播放网址
                videoUrl = questionListEntity.getqVideoUrl();
                // 取出视频封面网址
                videoCover = questionListEntity.getQVideoCoverUrl();
                // 弹出视频播放页面
                MediaPlayActivity.launch(this, videoCcId, videoTitle, videoUrl, videoCover);
                break;
            case R.id.radio_btn:
                // Selection is tracked by question id: each row whose id matches is checked and
                // its position stored, and every other row is unchecked, so with unique ids only
                // one row stays checked.
                seletedQuestion = (TypeQuestionList.QuestionListEntity) object;
                for (int i = 0; i < questionList.size(); i++) {
                    if (questionList.get(i).getQId().equals(seletedQuestion.getQId())) {
                        selectedIndex = i;
                        questionList.get(i).setIsChecked(true);
                    } else {
                        questionList.get(i).setIsChecked(false);
                    }
                }
                adapter.setItems(questionList);
                adapter.notifyDataSetChanged();
                // Revealing the right button here means a question can only be published once one
                // has been chosen.
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(getString(R.string.ok));
                break;
        }
    }

    // 按钮的点击事件
    @Override
    @OnClick(ids = {R.id.simpleDraweeView_top_title, R.id.btn_skill_study, R.id.more_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            // 习题点播视频
            case R.id.simpleDraweeView_top_title:
                // Ignored until the list reply has set questionData.
                if (questionData != null) {

                    // 取出当前视频ID
                    videoCcId = questionData.getTVideoCCId();
                    // 取出视频标题
                    videoTitle = getString(R.string.type_question_video);
                    // 取出视频播放网址
                    videoUrl = questionData.gettVideoUrl();
                    // 取出视频封面网址
                    videoCover = questionData.getTVideoCoverUrl();
                    // 弹出视频播放页面
                    MediaPlayActivity.launch(this, videoCcId, videoTitle, videoUrl, videoCover);

                }
                break;

            // 习题解答
            case R.id.btn_skill_study:
                // 弹出LoadingView
                showLoadingDialog(getString(R.string.loading_text));
                // 请求解题数据
                skillLogic.loadSkillQuestions(taskId, 2);
                break;


            // Opens the full video list for this question type by its task id.
            case R.id.more_btn:
                Intent intent = new Intent(this, TypeQuestionVideoActivity.class);
                intent.putExtra("tId", taskId);
                startActivity(intent);
                break;


        }

    }
}
