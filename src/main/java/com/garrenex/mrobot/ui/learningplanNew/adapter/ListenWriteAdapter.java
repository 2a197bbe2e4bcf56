/*
 * Lists the graded answers of a listen/write exercise. Each row shows a 1-based number, the user's
 * answer and a right/wrong mark, and shows the correct answer only when the user's answer was
 * wrong.
 */
package com.garrenex.mrobot.ui.learningplanNew.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.framework.ui.support.ViewFinder;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.listenWrite.model.ListenWriteQuestionList;

import java.util.List;

/**
 * @description listen/write 题型Adapter
 */

public class ListenWriteAdapter extends BaseListAdapter<ListenWriteQuestionList> {

    public ListenWriteAdapter(Context context, List<ListenWriteQuestionList> items, int resource) {
        super(context, items, resource);
    }

    @Override
    protected void bindView(int position, View view) {
        ListenWriteQuestionList listenWriteQuestion = getItem(position);
        TextView num = ViewFinder.findView(view, R.id.listen_question_num);
        // Row 0 shows 1 followed by a period.
        num.setText(String.valueOf(position + 1) + "" + ".");
        TextView rightAnswer = ViewFinder.findView(view, R.id.listen_question_right);
        TextView yourAnswer = ViewFinder.findView(view, R.id.listen_question_user);
        LinearLayout right_ll = ViewFinder.findView(view, R.id.listen_question_right_ll);
        ImageView imageView = ViewFinder.findView(view, R.id.listen_question_image);
        yourAnswer.setText(listenWriteQuestion.getUserAnswer());

        // An isRight of 0 counts as wrong, so the correct-answer row is shown with the cuo
        // drawable. Any other value hides that row and shows the dui drawable. Both branches set
        // visibility explicitly, so recycled rows never keep the previous state.
        if (listenWriteQuestion.getIsRight() == 0) {
            right_ll.setVisibility(View.VISIBLE);
            rightAnswer.setText(listenWriteQuestion.getRightAnswer());
            imageView.setImageResource(R.drawable.cuo);
        } else {
            right_ll.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.dui);
        }
    }
}
