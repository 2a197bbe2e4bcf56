/*
 * Binds one paged list row per ClassInfo, showing the class name and three tap targets:
 * challenge_btn, task_btn and the gong_gao image. Every tap is reported to the
 * PositionClickListener installed through setOnItemActionListener as the tapped view plus the row
 * position. The receiver tells the three actions apart by the view.
 */
package com.garrenex.mrobot.ui.myclass.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.adapter.PagedAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.student.model.ClassInfo;
import com.garrenex.mrobot.ui.myclass.view.PositionClickListener;

import java.util.List;

public class ClassListAdapter extends PagedAdapter<ClassInfo> {

    /**
     * Installed after construction by setOnItemActionListener. No constructor sets it, so it has
     * to be set before any row is tapped.
     */
    PositionClickListener clickListener;
    boolean highlighted;
    float density = context.getResources().getDisplayMetrics().density;
    boolean compact;

    /**
     * The three constructors differ only in the flags they store. This one leaves compact and
     * highlighted false, the next sets compact, and the last sets both.
     */
    public ClassListAdapter(Context context, List<ClassInfo> items,
                            int resId, LinearPageCursor pageCursor) {
        super(context, items, resId, pageCursor);
    }

    public ClassListAdapter(Context context, List<ClassInfo> items,
                            int resId, boolean compact, LinearPageCursor pageCursor) {
        super(context, items, resId, pageCursor);
        this.compact = compact;
    }

    public ClassListAdapter(Context context, List<ClassInfo> items,
                            int resId, boolean compact, boolean highlighted, LinearPageCursor pageCursor) {
        super(context, items, resId, pageCursor);
        this.compact = compact;
        this.highlighted = highlighted;
    }

    public void setOnItemActionListener(PositionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void bindView(final int position, View view) {
        ClassInfo item = getItem(position);

        TextView tvLeft = (TextView) findView(view, R.id.tv_left);
        tvLeft.setText(item.getClassName());

        Button challenge_btn = (Button) findView(view, R.id.challenge_btn);
        Button task_btn = (Button) findView(view, R.id.task_btn);
        ImageView gong_gao = (ImageView) findView(view, R.id.gong_gao);

        // position is captured at bind time. All three listeners below report that same value and
        // differ only in the view they pass.
        challenge_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        gong_gao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
    }

}
