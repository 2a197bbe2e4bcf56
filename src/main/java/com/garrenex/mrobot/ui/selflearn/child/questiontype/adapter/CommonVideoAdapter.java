/*
 * A list adapter that binds one TypeQuestionList per row, showing its video cover and video name;
 * setData simply replaces the rows through setItems.
 */
package com.garrenex.mrobot.ui.selflearn.child.questiontype.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.model.TypeQuestionList;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

/**
 * 题型的技巧视频：每行一个视频封面和名称，点击由列表的 OnItemClickListener 处理
 */
public class CommonVideoAdapter extends BaseListAdapter<TypeQuestionList> {

  public CommonVideoAdapter(Context context, List<TypeQuestionList> items, int layout) {
    super(context, items, layout);
  }

  public void setData(List<TypeQuestionList> items) {
    setItems(items);
  }

  @Override
  protected void bindView(int position, View convertView) {
    TypeQuestionList video = getItem(position);
    SimpleDraweeView cover = findView(convertView, R.id.video_bg_img);
    TextView name = findView(convertView, R.id.tv_name);
    // The cover URL goes through AppUtils.encodeUrlFileName before it is parsed and handed to the
    // SimpleDraweeView.
    cover.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(video.getTVideoCoverUrl())));
    name.setText(video.gettVideoName());
  }
}
