/*
 * Binds knowledge entries to rows, highlights the row at selectedPosition and reports taps to a
 * KnowledgeSelectListener. Tapping either the name or the icon of a row stores its position. It
 * then fills one shared SelectInfo with that position, the entry's id and its name before calling
 * onSelected. The tap does not redraw the list, so the highlight only moves when rows are bound
 * again.
 */
package com.garrenex.mrobot.ui.my.student.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.framework.ui.support.ViewFinder;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.knowledgeleaning.model.ResultEntityChild;
import com.garrenex.mrobot.logic.my.student.model.SelectInfo;
import com.garrenex.mrobot.ui.my.student.listener.KnowledgeSelectListener;

import java.util.List;

public class KnowledgeListAdapter extends BaseListAdapter<ResultEntityChild> {


    private KnowledgeSelectListener listener;
    /**
     * -1 matches no row, so nothing is highlighted until a tap or setSelectedPosition changes it.
     * The setter alone does not redraw rows.
     */
    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * One instance is reused for every tap, so a listener that keeps it sees its fields
     * overwritten by the next selection.
     */
    private SelectInfo selectInfo;

    public KnowledgeListAdapter(Context context, List<ResultEntityChild> list, int layoutResId, KnowledgeSelectListener listener) {
        super(context, list, layoutResId);
        this.listener = listener;
        selectInfo = new SelectInfo();
    }

    @Override
    protected void bindView(int pos, View convertView) {

        // position and child are final copies so the click listeners below can capture them.
        final int position = pos;
        ResultEntityChild entity = getItem(pos);
        final ResultEntityChild child = entity;

        TextView nameText = (TextView) ViewFinder.findView(convertView, R.id.tv_week_video_list_parent_txt_third);
        ImageView imgSelect = (ImageView) ViewFinder.findView(convertView, R.id.iv_week_video_list_parent_arrow_third);

        nameText.setText(entity.getKName());

        // Both branches set the text colour and the image, so a reused row view never keeps
        // another row's highlight.
        if (selectedPosition == position) {
            nameText.setTextColor(context.getResources().getColor(R.color.c_68c8fd));
            imgSelect.setImageResource(R.drawable.qbg_select2);
        } else {
            nameText.setTextColor(context.getResources().getColor(R.color.white));
            imgSelect.setImageResource(R.drawable.qbg2);
        }

        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                selectInfo.setIndex(position);
                selectInfo.setKnowledgeId(child.getKId());
                selectInfo.setKnowledgeName(child.getKName());
                listener.onSelected(selectInfo);
            }
        });
        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                selectInfo.setIndex(position);
                selectInfo.setKnowledgeId(child.getKId());
                selectInfo.setKnowledgeName(child.getKName());
                listener.onSelected(selectInfo);

            }
        });
    }

}
