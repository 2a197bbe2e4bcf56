/*
 * Lists example questions for one question type, taking the type id and name from the "tId" and
 * "tName" extras. The onLoading message starts loadTypeQuestionList, and the getTypeQuestionList
 * reply yields the question list that builds or refreshes the adapter. The activity passes itself
 * to the adapter as its OnTaskClickListener, so onTaskClick receives row taps and picks the action
 * by view id. The video image opens playback, and the question button opens QuestionActivity with
 * the type and question details.
 */
package com.garrenex.mrobot.ui.selflearn.child.questiontype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.api.AnalyQuestionsApi;
import com.garrenex.mrobot.logic.analyquestions.model.TypeQuestionList;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.selflearn.child.questiontype.adapter.ImportantVideoAdapter;

import java.util.List;

public class QuestionTypeImportantVideoActivity extends BaseActivity implements
    OnTaskClickListener {

  @ViewId(value = R.id.lv)
  ListView listView;
  ImportantVideoAdapter adapter;
  String typeName;
  private AnalyQuestionsApi presenter;
  private String typeId;

  public static void start(Context context,
      String typeId, String typeName) {
    // Both keys are read back in onViewsReady. typeName is later passed to QuestionActivity as
    // "sName".
    Intent starter = new Intent(context, QuestionTypeImportantVideoActivity.class);
    starter.putExtra("tId", typeId);
    starter.putExtra("tName", typeName);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_question_type_important_video);
  }

  @Override
  protected void onViewsReady() {
    super.onViewsReady();
    typeId = getIntent().getStringExtra("tId");
    typeName = getIntent().getStringExtra("tName");
    // 功能接口
    presenter = showDefaultLoading(new AnalyQuestionsApi(this));

    // 标题
    setTitleRes(true, R.string.example_question_train, false);

    // 返回键
    initBackButton();
  }

  @Override
  public void onMessage(Message msg) {
    super.onMessage(msg);
    switch (msg.what) {
      case R.id.onLoading:
        // 加载数据
        presenter.loadTypeQuestionList(typeId);
        break;
      case R.id.getTypeQuestionList:
        if (handleResult(msg)) {
          hideLoading();
          // The reply wraps a TypeQuestionList, and only its question list reaches the adapter.
          List<TypeQuestionList.QuestionListEntity> list = ((TypeQuestionList) (
              (InfoResult) msg.obj).getExtraObj()).getQuestionList();
          if (adapter == null) {
            // The activity is passed as the click listener, so taps on row views come back through
            // onTaskClick.
            adapter = new ImportantVideoAdapter(this, list, R.layout.item_important_qt_video, this);
            listView.setAdapter(adapter);
          } else {
            adapter.setData(list);
          }
          adapter.notifyDataSetChanged();
        } else {
          showLoadingFailure(((InfoResult) msg.obj).getDesc());
        }
        break;
    }
  }

  @Override
  public void onTaskClick(View v, Object data) {
    // The data object is cast to QuestionListEntity in both branches, and taps on views with any
    // other id are ignored.
    switch (v.getId()){
      case R.id.video_bg_img: // 点击视频
        TypeQuestionList.QuestionListEntity info = (TypeQuestionList.QuestionListEntity)data;
        // Plays the question's video, using a fixed string resource as the title rather than a
        // name from the data.
        MediaPlayActivity.start(QuestionTypeImportantVideoActivity.this,
            info.getQVideoCCId(),getString(R.string.skill_info_vedio),
            info.getqVideoUrl(),info.getQVideoCoverUrl());
        break;
      case R.id.btn_question:   // 点击题目
        TypeQuestionList.QuestionListEntity info2 = (TypeQuestionList.QuestionListEntity)data;
        Bundle mBundle5 = new Bundle();
        mBundle5.putString("tId", typeId);
        mBundle5.putString("qId", info2.getQId());
        mBundle5.putString("sName", typeName);
        mBundle5.putString("videoId", info2.getQVideoCCId());
        mBundle5.putString("videoImg", info2.getQVideoCoverUrl());
        mBundle5.putString("videoUrl", info2.getqVideoUrl());
        // The bundle carries the type, the question and its video details, with sType fixed at 3,
        // and is sent with the ACTION_FROM_8 action.
        mBundle5.putInt("sType", 3);
        QuestionActivity.start(this, QuestionActivity.ACTION_FROM_8, mBundle5);
        break;
    }
  }
}
