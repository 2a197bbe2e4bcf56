/*
 * Shows questions grouped by type, one row per group. Each row has a type label and a grid of
 * numbered question cells filled by QuestionIndexAdapter. A group's type is decided by the class
 * of its first question, and it chooses both the label and one of nine view types. Numbering runs
 * on across groups, so each grid starts from the total number of questions in all earlier groups.
 * Tapping a cell passes the grid and that question to the listener, if one is set.
 */
package com.garrenex.mrobot.ui.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.garrenex.mrobot.ui.question.adapter.QuestionIndexAdapter;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * 题目分组adapter
 */
public class QuestionGroupAdapter extends BaseListAdapter<List<BaseQuestion>> {

    /**
     * Passed unchanged to every QuestionIndexAdapter this adapter creates.
     */
    private int showMode;
    private OnTaskClickListener listener;
    /**
     * Read only in bindView, so a new value affects only rows bound after it is set.
     */
    private int layoutMode = 0;   //0为正常，1和2为无背景
    /**
     * Screen width less 10 dp, worked out once in the constructor and used to size the grid cells.
     */
    private int screenWidth;

    public QuestionGroupAdapter(Context context, List<List<BaseQuestion>> items, Map<Integer, Integer> itemLayoutIds, OnTaskClickListener listener, int showMode) {
        super(context, items, itemLayoutIds);
        this.listener = listener;
        this.showMode = showMode;
        screenWidth = ((WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        screenWidth -= AppUtils.dpToPx(this.context, 10.0F);
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }
    @Override
    protected void bindView(int position, View view) {
        final List<BaseQuestion> group = getItem(position);
        LinearLayout layout = (LinearLayout) findView(view, R.id.llayout_item_question_index_id);
        TextView type = (TextView) findView(view, R.id.type_text);
        GridView indexGrid = (GridView) findView(view, R.id.index_grid);
        // The label follows getItemViewType, so the label and the view type of a row always agree.
        switch (getItemViewType(position)) {
            case 0:
                type.setText(R.string.choice_question);
                break;
            case 1:
                type.setText(R.string.fill_question);
                break;
            case 2:
                // Reading groups pick between two labels based on the first question's type. A
                // null or empty group leaves the label as it was.
                if (group != null && !group.isEmpty()) {
                    if (((ReadQuestion) group.get(0)).getQuestionType() == 0) {
                        type.setText(R.string.read_question_tt);
                    } else {
                        type.setText(R.string.read_question);
                    }
                }
                break;
            case 3:
                type.setText(R.string.listen_question);
                break;
            case 4:
                type.setText(R.string.rw_read_question);
                break;
            case 5:
                type.setText(R.string.wx_tk_question);
                break;
            case 6:
                type.setText(R.string.td_wx_question);
                break;
            case 7:
                type.setText(R.string.td_yd_question);
                break;
            case 8:
                type.setText(R.string.etc_question);
                break;
        }

        // Fits 8 cells with 7 gaps of 5 dp. For example, if screenWidth is 1050 px and 5 dp is 15
        // px, the result is (1050 - 105) / 8 = 118.125, cut down to 118 px.
        int itemWidth = (int) ((screenWidth - 7 * AppUtils.dpToPx(context, 5.0F)) / (8 * 1.0f));
        int firstLetter = 0; //前面各组的题目总数，作为本组题号的起点
        // Adds up the sizes of all earlier groups. For example, groups of 5 and 3 questions make
        // the third group start counting from 8.
        for (int i = position - 1; i >= 0; i--) {
            firstLetter += getItem(i).size();
        }
        final QuestionIndexAdapter questionIndexAdapter = new QuestionIndexAdapter(context, group, R.layout.layout_item_index, firstLetter, showMode);
        questionIndexAdapter.setItemSize(itemWidth);
        indexGrid.setAdapter(questionIndexAdapter);
        indexGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, tapping a cell does nothing.
                if (listener != null) {
                    listener.onTaskClick(indexGrid, questionIndexAdapter.getItem(position));

                }
            }
        });
        // Only modes 1 and 2 change the background here. Mode 0 leaves the background alone.
        if (layoutMode == 1 || layoutMode == 2) {
            layout.setBackgroundResource(android.R.color.transparent);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The checks run in this order and the first match wins. A question matching none of these
        // classes falls back to the base view type.
        BaseQuestion question = getItem(position).get(0);
        if (question instanceof ChoiceQuestion) {
            return 0;
        } else if (question instanceof FillQuestion) {
            return 1;
        } else if (question instanceof ReadQuestion) {
            return 2;
        } else if (question instanceof ListenQuestion) {
            return 3;
        } else if (question instanceof RwReadQuestion) {
            return 4;
        } else if (question instanceof WxReadQuestion) {
            return 5;
        } else if (question instanceof TdWxReadQuestion) {
            return 6;
        } else if (question instanceof TdYdReadQuestion) {
            return 7;
        } else if (question instanceof EtcQuestion) {
            return 8;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Matches the nine values, 0 to 8, that getItemViewType returns above.
        return 9;
    }

}
