/*
 * Lists questions grouped by kind. Each row is one group, with a heading and an 8-column grid of
 * numbered cells drawn by QuestionIndexAdapter. A row's view type comes from the class of the
 * group's first question, and it selects both the layout (through layoutIdMap in the base class)
 * and the heading text. Each row's start number is the total size of all earlier groups, so
 * numbering is continuous down the list. A tap passes the listener the tapped question as stored
 * in the group, before any unwrapping; mode is forwarded unchanged to every index adapter.
 */
package com.garrenex.mrobot.ui.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ListenQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.RwReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdWxReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdYdReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.WxReadQuestion;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * 题目类型适配器
 */
public class QuestionTypeAdapter extends
		BaseListAdapter<List<BaseQuestion>> {

	private OnTaskClickListener listener;

	/**
	 * Screen width minus a 20dp margin, computed once in the constructor.
	 */
	private int gridWidth;

	private int mode;

	public QuestionTypeAdapter(Context context,
			List<List<BaseQuestion>> list,
			Map<Integer, Integer> layoutIdMap, OnTaskClickListener listener, int mode) {

		super(context, list, layoutIdMap);
		this.listener = listener;
		this.mode = mode;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		gridWidth = windowManager.getDefaultDisplay().getWidth();
		gridWidth -= AppUtils.dpToPx(context, 20f);
	}

	@Override
	protected void bindView(int position, View convertView) {
		List<BaseQuestion> questions = getItem(position);
		TextView typeText = (TextView) findView(convertView, R.id.type_text);
		final GridView indexGrid = (GridView) findView(convertView,
				R.id.index_grid);
		// Only the reading group (type 2) looks at its first question, choosing between two
		// headings. A null or empty reading group leaves the heading text unchanged.
		switch (getItemViewType(position)) {
		case 0: {
			typeText.setText(R.string.choice_question);
			break;
		}
		case 1: {
			typeText.setText(R.string.fill_question);
			break;
		}
		case 2: {
			if (questions != null && !questions.isEmpty()) {
				ReadQuestion question = (ReadQuestion) questions.get(0);
				if (question.getQuestionType() == 0) {
					typeText.setText(R.string.read_question_tt);
				} else {
					typeText.setText(R.string.read_question);
				}
			}
			break;
		}
		case 3: {
			typeText.setText(R.string.listen_question);
			break;
		}
		case 4: {
			typeText.setText(R.string.rw_read_question);
			break;
		}
		case 5: {
			typeText.setText(R.string.wx_tk_question);
			break;
		}
		case 6: {
			typeText.setText(R.string.td_wx_question);
			break;
		}
		case 7: {
			typeText.setText(R.string.td_yd_question);
			break;
		}
		case 8: {
			typeText.setText(R.string.etc_question);
			break;
		}
		}
		// Cell size is (gridWidth minus seven 5dp gaps) / 8, minus another 5dp. Example: with
		// gridWidth 1020px and 5dp = 15px, (1020 - 105) / 8 = 114.375, minus 15 = 99.375,
		// truncated to 99.
		int weight = (int) ((gridWidth - AppUtils.dpToPx(context, 5f) * 7) / (8 * 1.0f) - AppUtils
				.dpToPx(context, 5f));
		// Sums the sizes of all earlier groups. For example, earlier groups of 5 and 3 questions
		// give startNumber 8, so this row's first cell reads 9. The loop costs time proportional
		// to the row position on every bind.
		int startNumber = 0;
		for (int i = position - 1; i >= 0; i--) {
			startNumber += getItem(i).size();
		}
		final QuestionIndexAdapter indexAdapter = new QuestionIndexAdapter(
				context, questions, R.layout.layout_item_index, startNumber, mode);
		indexAdapter.setItemSize(weight);
		indexGrid.setAdapter(indexAdapter);
		indexGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A null listener makes taps do nothing.
				if (listener != null) {
					listener.onTaskClick(indexGrid,
							indexAdapter.getItem(position));
				}
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first question of a group is inspected, so every group must be non-empty and
		// hold a single kind of question.
		BaseQuestion question = getItem(position).get(0);
		if (question instanceof ChoiceQuestion) {
			return 0;
		}
		if (question instanceof FillQuestion) {
			return 1;
		}
		if (question instanceof ReadQuestion) {
			return 2;
		}
		if (question instanceof ListenQuestion) {
			return 3;
		}
		if (question instanceof RwReadQuestion) {
			return 4;
		}
		if (question instanceof WxReadQuestion) {
			return 5;
		}
		if (question instanceof TdWxReadQuestion) {
			return 6;
		}
		if (question instanceof TdYdReadQuestion) {
			return 7;
		}
		if (question instanceof EtcQuestion) {
			return 8;
		}

		// A question of any unlisted type falls back to the base class's view type.
		return super.getItemViewType(position);
	}
}
