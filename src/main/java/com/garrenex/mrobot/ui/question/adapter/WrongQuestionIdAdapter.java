/*
 * Draws square numbered cells for one knowledge point's wrong-question list. A cell is coloured
 * right when answerIds contains "prefix_position" and wrong otherwise. KnowledgeListAdapter builds
 * it with the knowledge id as prefix and sets the cell size.
 */
package com.garrenex.mrobot.ui.question.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目序号适配器
 */
public class WrongQuestionIdAdapter extends BaseListAdapter<String> {
	ArrayList<String> answerIds;
	String prefix;
	/**
	 * Cell width and height in pixels; it stays 0 until setItemSize is called.
	 */
	private int itemSize;

	public void setItemSize(int itemSize) {
		this.itemSize = itemSize;
	}

	public WrongQuestionIdAdapter(Context context, List<String> list,
			int resId, ArrayList<String> answerIds, String prefix) {
		super(context, list, resId);
		this.answerIds = answerIds;
		this.prefix = prefix;
	}

	@Override
	protected void bindView(int position, View convertView) {
		TextView view = (TextView) findView(convertView, R.id.index_text);
		view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		// The label is the 1-based cell index, and the list strings themselves are not shown. For
		// prefix "k1" at position 2, the label is "3" and the lookup key is "k1_2".
		view.setText(String.valueOf(position + 1));
		if (answerIds.contains(prefix+"_"+position)) {
			view.setBackgroundResource(R.drawable.shape_learning_question_index_gv_item_bg_right);
		} else {
			view.setBackgroundResource(R.drawable.shape_learning_question_index_gv_item_bg_wrong);
		}
	}
}
