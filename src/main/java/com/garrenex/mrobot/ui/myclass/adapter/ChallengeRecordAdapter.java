/*
 * Binds one paged list row per finished ChallengeRecord, showing week, lesson period, task text,
 * the other student's avatar, name and score, the current user's score and an outcome icon. It
 * only displays data: unlike ChallengeAcceptAdapter it attaches no click handlers, and every value
 * is read from the record that getItem returns for the position.
 */
package com.garrenex.mrobot.ui.myclass.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.adapter.PagedAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myclass.model.ChallengeRecord;

import java.util.List;

public class ChallengeRecordAdapter extends PagedAdapter<ChallengeRecord> {

    public ChallengeRecordAdapter(Context context, List<ChallengeRecord> foundUsers,
                                  int resId, LinearPageCursor cursor) {
        super(context, foundUsers, resId, cursor);
    }

    @Override
    protected void bindView(final int position, View view) {
        SimpleDraweeView sdvHead = (SimpleDraweeView) findView(view, R.id.sdv_head);
        TextView tvName = (TextView) findView(view, R.id.tv_name);
        TextView tvMeScore = (TextView) findView(view, R.id.tv_meScore);
        TextView tvOtherScore = (TextView) findView(view, R.id.tv_otherScore);
        TextView tvWeek = (TextView) findView(view, R.id.tv_week);
        TextView tvPeriod = (TextView) findView(view, R.id.tv_period);
        TextView tvTask = (TextView) findView(view, R.id.tv_task);
        ImageView ivResult = (ImageView) findView(view, R.id.iv_result);
        ChallengeRecord model = getItem(position);

        //第几周
        tvWeek.setText(model.getWeekDesc());

        //课前、课中、课后
        String content = "课前";
        // Same mapping as the period switch in ChallengeAcceptAdapter: 1, 2 and 3 pick 课前, 课中 and
        // 课后, and an unmatched value such as 0 keeps the 课前 default.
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

        // A null or empty avatar string takes the else branch instead of being parsed.
        if (!TextUtils.isEmpty(model.getChaStuAvatar())) {
            sdvHead.setImageURI(Uri.parse(model.getChaStuAvatar()));
        } else {
            sdvHead.setImageURI("");
        }
        tvName.setText(model.getChaStuName());//发起挑战对象的姓名
        // String.valueOf turns each score into text, so an int score is not taken by setText as a
        // string resource id.
        tvOtherScore.setText(String.valueOf(model.getChaToStuScore()));//挑战对象的分数
        tvMeScore.setText(String.valueOf(model.getMyScore()));//我的分数

        // 0: draw, 1: win, 2: loss
        switch (model.getResult()) {
            // A result outside 0 to 2 matches no case, so ivResult is given no image in this call.
            case 0:
                ivResult.setImageResource(R.drawable.icon_pingju);
                break;
            case 1:
                ivResult.setImageResource(R.drawable.icon_success);
                break;
            case 2:
                ivResult.setImageResource(R.drawable.icon_lose);
                break;
            default:
                break;
        }
    }
}
