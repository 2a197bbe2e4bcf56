/*
 * Renders one row per knowledge video: a large cover image above a nested grid of child-video
 * covers. Each bind gives the grid a new CVideoGridAdapter that shares this adapter's listener. A
 * tap on the big cover passes a KnowledgeVideoInfo and a tap on a child cover passes a
 * KnowledgeCVideoInfo, both to the same OnTaskClickListener. The listener value is copied into
 * each child adapter at bind time, so setListener must be called before rows are bound.
 */
package com.garrenex.mrobot.ui.question.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.framework.ui.support.ViewFinder;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.knowledge.model.KnowledgeCVideoInfo;
import com.garrenex.mrobot.logic.learningplan.knowledge.model.KnowledgeVideoInfo;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.question.view.NoScrollGridView;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

public class KnowledgeVideoAdapter extends BaseListAdapter<KnowledgeVideoInfo> {

	public OnTaskClickListener listener;

	public KnowledgeVideoAdapter(Context context, List<KnowledgeVideoInfo> list, int id) {
		super(context, list, id);
	}

	public void setListener(OnTaskClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void bindView(int position, View convertView) {
		final KnowledgeVideoInfo video = getItem(position);
		SimpleDraweeView img = (SimpleDraweeView) ViewFinder.findView(convertView,
				R.id.video_bg_img);
		NoScrollGridView gridV = (NoScrollGridView) ViewFinder.findView(convertView,
				R.id.item_gridview);
		if (video.getcVideoList().size() >= 0) {
			List<KnowledgeCVideoInfo> cVideoList = video.getcVideoList();
			CVideoGridAdapter gridAdapter = new CVideoGridAdapter(context,
					cVideoList,
					R.layout.activity_week_video_list_item_knowledge_gridview_item);
			gridAdapter.setListener(listener);
			gridV.setAdapter(gridAdapter);
		}
		// TextUtils.isEmpty is true for both null and "", so a missing cover clears the image and
		// falls back to the big_video_bg background.
		if (!TextUtils.isEmpty(video.getkVideoCoverUrl())) {
			img.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(video
					.getkVideoCoverUrl())));
		} else {
			// The Uri cast selects the Uri overload of setImageURI, because a bare null would be
			// ambiguous with the String overload.
			img.setImageURI((Uri) null);
			img.setBackgroundResource(R.drawable.big_video_bg);
		}
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTaskClick(v, video);
			}
		});
	}
}
