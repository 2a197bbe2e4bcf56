/*
 * Draws the numbered square cells for one group of questions of the same type. Each cell's number
 * continues from a startNumber supplied by QuestionTypeAdapter, so numbering runs on across
 * groups. A cell's background reflects the answer result of its question; wrapper question types
 * are first unwrapped to their inner question. setItemSize must be called before binding, because
 * the cell layout params use it.
 */
package com.garrenex.mrobot.ui.question.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ListenQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.RwReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdWxReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdYdReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.WxReadQuestion;

import java.util.List;

/**
 * 题目序号适配器
 */
public class QuestionIndexAdapter extends BaseListAdapter<BaseQuestion> {

	/**
	 * The number of questions in all earlier groups; the cell at position p shows startNumber + p
	 * + 1.
	 */
	private int startNumber;

	private int mode;

	/**
	 * Width and height in pixels of each square cell; it stays 0 until setItemSize is called.
	 */
	private int itemSize;

	public QuestionIndexAdapter(Context context, List<BaseQuestion> list,
			int resId, int startNumber, int mode) {
		super(context, list, resId);
		this.startNumber = startNumber;
		this.mode = mode;
	}

	public void setItemSize(int itemSize) {
		this.itemSize = itemSize;
	}

	@Override
	protected void bindView(int position, View convertView) {
		TextView view = (TextView) findView(convertView, R.id.index_text);
		view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		// Example: with startNumber 10, position 0 shows "11".
		view.setText(String.valueOf(startNumber + position + 1));
		BaseQuestion baseQuestion = getItem(position);
		// Reading, listening and other wrapper types carry the answered question in getQuestion(),
		// and that inner question's result decides the colour.
		if (baseQuestion instanceof ReadQuestion) {
			baseQuestion = ((ReadQuestion) baseQuestion).getQuestion();
		} else if (baseQuestion instanceof RwReadQuestion) {
			baseQuestion = ((RwReadQuestion) baseQuestion).getQuestion();
		} else if (baseQuestion instanceof WxReadQuestion) {
			baseQuestion = ((WxReadQuestion) baseQuestion).getQuestion();
		} else if (baseQuestion instanceof TdYdReadQuestion) {
			baseQuestion = ((TdYdReadQuestion) baseQuestion).getQuestion();
		} else if (baseQuestion instanceof TdWxReadQuestion) {
			baseQuestion = ((TdWxReadQuestion) baseQuestion).getQuestion();
		} else if (baseQuestion instanceof ListenQuestion) {
			baseQuestion = ((ListenQuestion) baseQuestion).getQuestion();
		} else if (baseQuestion instanceof EtcQuestion) {
			baseQuestion = ((EtcQuestion) baseQuestion).getQuestion();
		}
		// EMPTY gets the neutral background and RIGHT the right background. Any other result also
		// shows as right when mode is 3, and as wrong otherwise.
		if (baseQuestion.getResultType() == BaseQuestion.ResultType.EMPTY_TYPE) {
			view.setBackgroundResource(R.drawable.shape_learning_question_index_gv_item_bg);
		} else if (baseQuestion.getResultType() == BaseQuestion.ResultType.RIGHT_TYPE) {
			view.setBackgroundResource(R.drawable.shape_learning_question_index_gv_item_bg_right);
		} else if (mode == 3) {
			view.setBackgroundResource(R.drawable.shape_learning_question_index_gv_item_bg_right);
		} else {
			view.setBackgroundResource(R.drawable.shape_learning_question_index_gv_item_bg_wrong);
		}
	}
}
