/*
 * Binds one paged list row per ChallengeRecord: week label, lesson period, task text, the other
 * student's avatar and name, plus accept and refuse buttons. Items come from the PagedAdapter base
 * through getItem. Each button tap goes to the OnTaskClickListener given at construction, together
 * with that row's record, so the listener decides what accepting or refusing does.
 */
package com.garrenex.mrobot.ui.myclass.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.adapter.PagedAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myclass.model.ChallengeRecord;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;

import java.util.List;

public class ChallengeAcceptAdapter extends PagedAdapter<ChallengeRecord> {

    /**
     * Set only by the constructor; every tap on either button in any row goes to it.
     */
    OnTaskClickListener listener;

    public ChallengeAcceptAdapter(Context context, List<ChallengeRecord> foundUsers,
                                  int resId, LinearPageCursor cursor, OnTaskClickListener listener) {
        super(context, foundUsers, resId, cursor);
        this.listener = listener;
    }

    @Override
    protected void bindView(final int position, View view) {
        SimpleDraweeView sdvHead = (SimpleDraweeView) findView(view, R.id.sdv_head);
        TextView tvName = (TextView) findView(view, R.id.tv_name);
        TextView tvWeek = (TextView) findView(view, R.id.tv_week);
        TextView tvPeriod = (TextView) findView(view, R.id.tv_period);
        TextView tvTask = (TextView) findView(view, R.id.tv_task);
        final Button btnAccept = (Button) findView(view, R.id.btn_accept);
        final Button btnRefuse = (Button) findView(view, R.id.btn_refuse);
        final ChallengeRecord model = getItem(position);

        //第几周
        tvWeek.setText(model.getWeekDesc());

        //课前、课中、课后
        String content = "课前";
        // Maps the numeric period to a label: 1 gives 课前, 2 gives 课中 and 3 gives 课后. Any other
        // value, such as 0 or 7, keeps the 课前 default set just above.
        switch (model.getTaskProperty()) {
            case 1:
                content = "课前";
                break;
            case 2:
                content = "课中";
                break;
            case 3:
                content = "课后";
                break;
            default:
                break;
        }
        tvPeriod.setText(content);

        //任务描述
        tvTask.setText(model.getTaskDesc());

        // Both buttons send the same record to the same listener, so only the view argument
        // (btnAccept or btnRefuse) tells the listener which action was chosen. The final model
        // captured here is the record bound in this call.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTaskClick(btnAccept, model);
            }
        });
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTaskClick(btnRefuse, model);
            }
        });


        // TextUtils.isEmpty is true for null as well as for zero length, so either kind of missing
        // avatar skips Uri.parse and takes the else branch.
        if (!TextUtils.isEmpty(model.getChaStuAvatar())) {
            sdvHead.setImageURI(Uri.parse(model.getChaStuAvatar()));
        } else {
            sdvHead.setImageURI("");
        }
        tvName.setText(model.getChaStuName());//发起挑战对象的姓名
    }
}
