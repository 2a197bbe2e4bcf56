/*
 * Renders one row per knowledge point: a title, and a nested grid of numbered wrong-question cells
 * built by WrongQuestionIdAdapter. The grid only appears when the point has wrong-question ids.
 * The cell size is computed once in the constructor and handed to every nested grid. In mode 0 the
 * row shows a numbered knowledge name with its image and video button; any other mode hides both
 * and shows a fixed string. A grid tap sends the listener an Object[] whose third entry
 * "kId_position" has the same form WrongQuestionIdAdapter looks up in answerIds.
 */
package com.garrenex.mrobot.ui.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.KnowledgeInfo;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.question.view.NoScrollGridView;
import com.garrenex.mrobot.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeListAdapter extends BaseListAdapter<KnowledgeInfo> {

	private OnTaskClickListener listener;
	private int itemSize;
	/**
	 * Handed unchanged to every nested WrongQuestionIdAdapter, which marks a cell right when this
	 * list holds its "kId_position" key.
	 */
	private ArrayList<String> answerIds;

	private int mode;

	public KnowledgeListAdapter(Context context, List<KnowledgeInfo> list, int resId, OnTaskClickListener listener, ArrayList<String> answerIds, int mode) {
		super(context, list, resId);
		this.listener = listener;
		this.answerIds = answerIds;
		this.mode = mode;
		WindowManager mWindowRef = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Cell width for an 8-column grid is the screen width minus a 20dp margin minus seven 5dp
		// gaps, divided by 8. Example: a 1080px screen where dpToPx gives 60 for 20dp and 15 for
		// 5dp yields (1080 - 60 - 105) / 8 = 114.375, truncated to 114.
		int weight = (int) ((mWindowRef.getDefaultDisplay().getWidth() - AppUtils.dpToPx(context, 20f)
				- AppUtils.dpToPx(context, 5f) * 7) / (8 * 1.0f));
		this.itemSize = weight;
	}

	@Override
	protected void bindView(final int position, View convertView) {
		final KnowledgeInfo knowledgeInfo = getItem(position);
		ImageView view = (ImageView) findView(convertView, R.id.kName_img);
		ImageView videoBtn = (ImageView) findView(convertView, R.id.video_btn); // 知识点视频按钮
		if (mode == 0) {
			view.setVisibility(View.VISIBLE);
			videoBtn.setVisibility(View.VISIBLE);
			TextView textView = (TextView) findView(convertView, R.id.kName_text);
			// Numbering is 1-based, so position 0 shows "1." before the knowledge name.
			textView.setText((position + 1) + "." + knowledgeInfo.getkName());
		} else {
			view.setVisibility(View.GONE);
			videoBtn.setVisibility(View.GONE);
			TextView textView = (TextView) findView(convertView, R.id.kName_text);
			textView.setText(context.getResources().getString(R.string.my_wrong_question));
		}
		View qIdLay = findView(convertView, R.id.qId_lay);
		// A null or empty wrong-id list hides the whole grid area. Both branches set visibility
		// explicitly, so a row view never keeps the state set by an earlier bind.
		if (knowledgeInfo.getWrongQIdList() != null && knowledgeInfo.getWrongQIdList().size() != 0) {
			qIdLay.setVisibility(View.VISIBLE);
			final NoScrollGridView gridView = (NoScrollGridView) findView(convertView, R.id.qId_list);
			// A fresh inner adapter is created on every bind. It is keyed by kId so its cells
			// check answerIds with the same "kId_position" form the click handler sends.
			WrongQuestionIdAdapter mAdapter = new WrongQuestionIdAdapter(context, knowledgeInfo.getWrongQIdList(),
					R.layout.layout_item_index, answerIds, knowledgeInfo.getkId());
			mAdapter.setItemSize(itemSize);
			gridView.setAdapter(mAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
					// This position is the cell index inside the inner grid and shadows the row
					// position. For kId "k1" and the third cell, objs holds 2, the id list, and
					// "k1_2".
					Object[] objs = new Object[3];
					objs[0] = position;
					objs[1] = knowledgeInfo.getWrongQIdList();
					objs[2] = knowledgeInfo.getkId()+"_"+position;
					listener.onTaskClick(gridView, objs);
				}
			});
		} else {
			qIdLay.setVisibility(View.GONE);
		}
	}

}
