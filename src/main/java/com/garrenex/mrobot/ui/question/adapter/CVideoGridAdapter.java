/*
 * Shows the child videos of one knowledge video as a grid of cover images. Each cover URL goes
 * through AppUtils.encodeUrlFileName before the Fresco SimpleDraweeView loads it. A tap on a cover
 * is sent to the OnTaskClickListener given through setListener, along with that
 * KnowledgeCVideoInfo. KnowledgeVideoAdapter builds one of these for each row and sets its own
 * listener on it before attaching it.
 */
package com.garrenex.mrobot.ui.question.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.framework.ui.support.ViewFinder;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.knowledge.model.KnowledgeCVideoInfo;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

public class CVideoGridAdapter extends BaseListAdapter<KnowledgeCVideoInfo> {

	private OnTaskClickListener listener;

	public CVideoGridAdapter(Context context, List<KnowledgeCVideoInfo> list, int id) {
		super(context, list, id);
	}

	public void setListener(OnTaskClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void bindView(int position, View convertView) {
		// The item is final so the click handler captures the video bound at this position. The
		// listener field is read when the tap happens, not when the row is bound.
		final KnowledgeCVideoInfo video = getItem(position);
		SimpleDraweeView img = (SimpleDraweeView) ViewFinder.findView(convertView,
				R.id.img_grid_child);
		img.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(video.getcVideoCoverUrl())));
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onTaskClick(v, video);
			}
		});
	}
}
