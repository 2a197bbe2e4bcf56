/*
 * Binds a list of questions, each row showing a video cover image, a numbered name button and a
 * radio button that reflects the item's checked flag. Rows alternate background colours. Clicks on
 * the image, the button or the radio button all go to one listener with the row's item, and the
 * listener acts on which view was clicked.
 */
package com.garrenex.mrobot.ui.my.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.framework.ui.support.ViewFinder;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.model.TypeQuestionList;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

public class QuestionListAdapter extends BaseListAdapter<TypeQuestionList.QuestionListEntity> {

    private OnTaskClickListener listener;

    private Context context3;

    public QuestionListAdapter(Context context, List list, int layoutId, OnTaskClickListener listener) {
        super(context, list, layoutId);
        this.listener = listener;
        this.context3 = context;
    }

    @Override
    protected void bindView(final int position, View view) {
        SimpleDraweeView image = ViewFinder.findView(view, R.id.simpledraweeview_question_right);
        // Fixes the cover at a 1.5 width-to-height ratio, so a 300 px wide image is drawn 200 px
        // tall.
        image.setAspectRatio(1.5f);
        image.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(getItem(position)
                .getQVideoCoverUrl())));

        view.setBackgroundResource(position % 2 == 0 ? R.color.c_354054 : R.color.c_404d60);

        RadioButton radioButton = this.findView(view, R.id.radio_btn);
        // The checked state is read from the item on every bind, so a recycled row shows its own
        // item's state.
        radioButton.setChecked(getItem(position).isChecked());

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by the captured position when the click happens, not when
                // the row is bound.
                listener.onTaskClick(v, getItem(position));
            }
        });

        Button button = ViewFinder.findView(view, R.id.btn_question_name);
        // Labels are numbered from one: position 0 shows the prefix followed by 1, and position 4
        // shows it followed by 5.
        button.setText(context3.getString(R.string.importent_questions_example)
                + String.valueOf(position + 1));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTaskClick(v, getItem(position));
            }
        });

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTaskClick(v, getItem(position));
            }
        });
    }


}
