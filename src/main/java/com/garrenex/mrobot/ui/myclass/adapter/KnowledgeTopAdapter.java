/*
 * Lists TopLevelKnowledge.ResultEntity items as striped rows. Their text width and highlight
 * depend on two pieces of adapter state, showDetail and selectedPosition. Both are set by plain
 * setters and read only in bindView, so a change shows once rows are bound again. A tap on a row
 * passes the row view and its position to the OnTaskClickListener given at construction.
 */
package com.garrenex.mrobot.ui.myclass.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.framework.ui.support.ViewFinder;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.knowledgeleaning.model.TopLevelKnowledge;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

public class KnowledgeTopAdapter extends BaseListAdapter<TopLevelKnowledge.ResultEntity> {

    private OnTaskClickListener listener;
    private Context mContext;
    private int selectedPosition = -1;
    private boolean showDetail = false;

    public KnowledgeTopAdapter(Context context, List<TopLevelKnowledge.ResultEntity> datas, int resLayoutId, OnTaskClickListener listener) {
        super(context, datas, resLayoutId);
        this.mContext = context;
        this.listener = listener;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    @Override
    protected void bindView(final int position, View view) {
        TextView textView = (TextView) ViewFinder.findView(view, R.id.tv_top_txt);
        RelativeLayout relativeLayout = (RelativeLayout) ViewFinder.findView(view, R.id.rl_top);
        textView.setText(getItem(position).getKName());
        ImageView imageView = (ImageView) ViewFinder.findView(view, R.id.iv_show_state);
        if (showDetail) {
            // With showDetail on, the text gets a fixed width that AppUtils.dpToPx computes from
            // 120; otherwise the text wraps its content.
            int width = AppUtils.dpToPx(mContext, 120.0F);
            textView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The selected row gets a c_162431 background and c_68c8fd text. Other rows alternate by
        // parity: positions 0 and 2 get c_354054, and positions 1 and 3 get c_404d60.
        if (selectedPosition == position) {
            relativeLayout.setBackgroundResource(R.color.c_162431);
            textView.setTextColor(mContext.getResources().getColor(R.color.c_68c8fd));
            imageView.setImageResource(R.drawable.hide3);
        } else {
            relativeLayout.setBackgroundResource(position % 2 == 0 ? R.color.c_354054 : R.color.c_404d60);
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
            imageView.setImageResource(R.drawable.hide3);
        }

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the int position is sent as the second argument, unlike
                // KnowledgeChildAdapter, which sends an ItemClickInfo.
                listener.onTaskClick(view, position);

            }
        });
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
