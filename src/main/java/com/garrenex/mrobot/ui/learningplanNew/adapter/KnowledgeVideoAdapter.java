/*
 * Binds each KnowledgeCVideoInfo row to its cover image. BaseListAdapter holds the list, inflates
 * rows and calls bindView for each visible position.
 */
package com.garrenex.mrobot.ui.learningplanNew.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.framework.ui.support.ViewFinder;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.knowledge.model.KnowledgeCVideoInfo;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

public class KnowledgeVideoAdapter extends BaseListAdapter<KnowledgeCVideoInfo> {

	public KnowledgeVideoAdapter(Context context, List<KnowledgeCVideoInfo> items, int resource) {
		super(context, items, resource);
	}

	@Override
	protected void bindView(int position, View view) {
		SimpleDraweeView imageView = ViewFinder.findView(view, R.id.video_bg_img);
		KnowledgeCVideoInfo knowledgeCVideoInfo = getItem(position);
		// The cover URL is passed through AppUtils.encodeUrlFileName and then Uri.parse, and the
		// Fresco view loads the image from that Uri itself.
		imageView.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(knowledgeCVideoInfo.getcVideoCoverUrl())));
	}
}
