/*
 * Lists the common videos of one question type, whose id arrives as the "tId" extra. The
 * framework's onLoading message makes onMessage request the videos, and the getmorevideo reply
 * either builds the adapter or replaces its data. Tapping a row opens MediaPlayActivity with that
 * video's id, name and url and no cover image.
 */
package com.garrenex.mrobot.ui.selflearn.child.questiontype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.api.AnalyQuestionsApi;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.selflearn.child.questiontype.adapter.CommonVideoAdapter;

import java.util.List;

public class QuestionTypeCommonVideoActivity extends BaseActivity {

  @ViewId(value = R.id.lv)
  ListView listView;
  CommonVideoAdapter adapter;
  private AnalyQuestionsApi presenter;
  private String typeId;

  public static void start(Context context,
      String tId) {
    Intent starter = new Intent(context, QuestionTypeCommonVideoActivity.class);
    // The "tId" key must match the one read in onViewsReady.
    starter.putExtra("tId", tId);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_question_type_common_video);

  }

  @Override
  protected void onViewsReady() {
    super.onViewsReady();
    typeId = getIntent().getStringExtra("tId");
    // 功能接口
    presenter = showDefaultLoading(new AnalyQuestionsApi(this));

    // 标题
    setTitleRes(true, R.string.question_skill, false);

    // 返回键
    initBackButton();
    // The adapter is read at tap time; rows exist only after a successful reply has set it.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        MediaPlayActivity.start(QuestionTypeCommonVideoActivity.this,
            adapter.getItem(position).getTVideoCCId(),
            adapter.getItem(position).gettVideoName(),
            adapter.getItem(position).gettVideoUrl(),
            null);
      }
    });
  }

  @Override
  public void onMessage(Message msg) {
    super.onMessage(msg);
    switch (msg.what) {
      case R.id.onLoading:
        // 加载数据
        presenter.loadMoreVideos(typeId);
        break;
      case R.id.getmorevideo:
        if (handleResult(msg)) {
          hideLoading();
          // The reply's extra object is used as a raw list of video entries and handed to the
          // adapter unchecked.
          List obj = (List) ((InfoResult) msg.obj).getExtraObj();

          // The first reply creates and attaches the adapter; later replies swap its data so the
          // ListView keeps the same adapter.
          if (adapter == null) {
            adapter = new CommonVideoAdapter(this, obj,R.layout.item_common_qt_video);
            listView.setAdapter(adapter);
          } else {
            adapter.setData(obj);
          }
          adapter.notifyDataSetChanged();
        } else {
          // On failure the reply's description is shown in place of the list.
          showLoadingFailure(((InfoResult) msg.obj).getDesc());
        }
        break;
    }
  }
}
