/*
 * A list adapter that binds each example-question entry to a cover image and a numbered button.
 * One click listener per row is shared by both views and passes the clicked view and the row's
 * entity to the supplied OnTaskClickListener, so the receiver can tell from the view which one was
 * pressed.
 */
package com.garrenex.mrobot.ui.selflearn.child.questiontype.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.model.TypeQuestionList;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

/**
 * 题型的例题：每行一个例题视频封面（video_bg_img）和做题按钮（btn_question），两者都把该行交给
 * listener
 */
public class ImportantVideoAdapter extends BaseListAdapter<TypeQuestionList.QuestionListEntity> {

  /**
   * Called on every click without a null check, so it must be non-null whenever a row can be
   * clicked.
   */
  private OnTaskClickListener listener;

  public ImportantVideoAdapter(Context context, List<TypeQuestionList.QuestionListEntity> items,
      int layout, OnTaskClickListener listener) {
    super(context, items, layout);
    this.listener = listener;
  }

  public void setData(List<TypeQuestionList.QuestionListEntity> items) {
    setItems(items);
  }

  @Override
  protected void bindView(int position, View convertView) {
    // Final so the click listener can capture it; because it is read again on each bind, a
    // recycled row reports the entity it now shows.
    final TypeQuestionList.QuestionListEntity entity = getItem(position);
    SimpleDraweeView cover = findView(convertView, R.id.video_bg_img);
    Button question = findView(convertView, R.id.btn_question);
    cover.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(entity.getQVideoCoverUrl())));
    // 从 1 开始编号：第一行显示 "例题1"
    question.setText(context.getString(R.string.importent_questions_example) + (position + 1));
    // Created once per bind and set on both the cover and the button.
    View.OnClickListener click = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onTaskClick(v, entity);
      }
    };
    cover.setOnClickListener(click);
    question.setOnClickListener(click);
  }
}
