/*
 * Backs an expandable list of wrong questions grouped by month. Each group header shows the month,
 * that month's total wrong-question count and an arrow for its expanded state. Each child row
 * shows one question's type label, its text and an optional picture. Every group gets one extra
 * child row after its questions, holding a "more" button that is hidden once all of the month's
 * questions are loaded. getChildrenCount adds that row, getChildType marks it as type 1, and
 * bindChildView uses isLastChild to tell it apart from question rows.
 */
package com.garrenex.mrobot.ui.my.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.ui.BaseExpandableAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.MonthWrongInfo;
import com.garrenex.mrobot.logic.my.model.WrongQuestion;
import com.garrenex.mrobot.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 错题本浏览界面adpater
 */
public class WrongQuestionAdapter extends BaseExpandableAdapter<MonthWrongInfo, WrongQuestion> {
    private int mode;

    public WrongQuestionAdapter(Context context, List<MonthWrongInfo> groups,
            List<List<WrongQuestion>> childrens, int groupLayoutId,
            Map<Integer, Integer> childLayoutIds, int mode) {
        super(context, groups, childrens, groupLayoutId, childLayoutIds);
        this.mode = mode;
    }

    @Override
    protected void bindGroupView(int groupPosition, boolean isExpanded, View view) {
        TextView titleMsg = findView(view, R.id.title_date_desc);
        TextView countText = findView(view, R.id.wrong_question_num);

        // Formats the month timestamp, read as epoch milliseconds, as a four-digit year and a
        // two-digit month with the year and month characters, in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy" + "年MM月");
        titleMsg.setText(
                df.format(new Date(getGroup(groupPosition).getMonthTimeStamp())));
        // Concatenating with an empty string turns the int count into text, so setText does not
        // treat it as a string resource id.
        countText.setText(getGroup(groupPosition).getWrongAmount() + "");
        ImageView imageView = findView(view, R.id.right_arrow_img);
        // The arrow image is set on every bind to follow the expanded state.
        if (isExpanded) {
            imageView.setImageResource(R.drawable.show_img);
        } else {
            imageView.setImageResource(R.drawable.hide_img);
        }
    }

    @Override
    protected void bindChildView(int groupPosition, int childPosition, boolean isLastChild,
            View view) {
        View contentLayout = null;
        TextView moreChild = findView(view, R.id.more_child_btn);
        // The last child is always the extra row added by getChildrenCount, so question rows never
        // reach this branch.
        if (isLastChild) {
            // Hidden when every wrong question for the month is already loaded, for example 10
            // loaded of a wrong amount of 10. With 8 of 10 loaded it stays visible.
            if (getGroup(groupPosition).getQuestionList().size() ==
                    getGroup(groupPosition).getWrongAmount()) {
                moreChild.setVisibility(View.GONE);
            } else {
                moreChild.setVisibility(View.VISIBLE);
            }

        } else {
            TextView qtypeText = findView(view, R.id.question_type);
            TextView qname = findView(view, R.id.question_name);
            SimpleDraweeView qpic = findView(view, R.id.question_img);
            contentLayout = findView(view, R.id.question_item);
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            // Only the first question row gets a 5 dp top margin and only the last gets a 5 dp
            // bottom margin, framing the group's questions. With a single question the first
            // branch wins, so that row gets only the top margin. Margins are set on every bind
            // because layout params stay with recycled views.
            if (childPosition == 0) {
                layoutParams.setMargins(AppUtils.dpToPx(context, 10),
                        AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 10), 0);
            } else if (childPosition == getGroup(groupPosition).getQuestionList().size() - 1) {
                layoutParams.setMargins(AppUtils.dpToPx(context, 10), 0,
                        AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 5));
            } else {
                layoutParams.setMargins(AppUtils.dpToPx(context, 10), 0,
                        AppUtils.dpToPx(context, 10), 0);
            }
            // The content is parsed twice: the first pass decodes escaped entities into markup and
            // the second renders it, so "&lt;b&gt;x&lt;/b&gt;" ends up as a bold x.
            qname.setText(Html.fromHtml(Html.fromHtml(
                    (getGroup(groupPosition)).getQuestionList().get(childPosition).getqContent())
                    .toString()));

            // Maps question type codes 0 to 8 to label strings, with 6 and 7 sharing one label.
            if ((getGroup(groupPosition)).getQuestionList().get(childPosition).getqType() == 0) {
                qtypeText.setText(context.getString(R.string.select));
            } else if ((getGroup(groupPosition)).getQuestionList()
                    .get(childPosition).getqType() == 1) {
                qtypeText.setText(context.getString(R.string.tian));
            } else if ((getGroup(groupPosition)).getQuestionList()
                    .get(childPosition).getqType() == 2) {
                qtypeText.setText(context.getString(R.string.read));
            } else if ((getGroup(groupPosition)).getQuestionList()
                    .get(childPosition).getqType() == 3) {
                qtypeText.setText(context.getString(R.string.listener));
            } else if ((getGroup(groupPosition)).getQuestionList()
                    .get(childPosition).getqType() == 4) {
                qtypeText.setText(context.getString(R.string.ren));
            } else if ((getGroup(groupPosition)).getQuestionList()
                    .get(childPosition).getqType() == 5) {
                qtypeText.setText(context.getString(R.string.wan));
            } else if ((getGroup(groupPosition)).getQuestionList()
                    .get(childPosition).getqType() == 6) {
                qtypeText.setText(context.getString(R.string.ti));
            } else if ((getGroup(groupPosition)).getQuestionList()
                    .get(childPosition).getqType() == 7) {
                qtypeText.setText(context.getString(R.string.ti));
            } else if ((getGroup(groupPosition)).getQuestionList()
                    .get(childPosition).getqType() == 8) {
                qtypeText.setText(context.getString(R.string.gai));
            }
            // The picture is hidden when the item has no picture URL. Otherwise it is made visible
            // again, because a recycled row may have hidden it.
            if (TextUtils.isEmpty((getGroup(groupPosition)).getQuestionList().get(childPosition)
                    .getqContentPicUrl())) {
                qpic.setVisibility(View.GONE);
            } else {
                qpic.setVisibility(View.VISIBLE);
                qpic.setImageURI(Uri.parse(AppUtils.encodeUrlFileName((getGroup(groupPosition))
                        .getQuestionList().get(childPosition).getqContentPicUrl())));
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One more than the base count to make room for the trailing "more" row. A group with a
        // base count of 3 reports 4 children, at positions 0 to 3.
        return super.getChildrenCount(groupPosition) + 1;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The trailing row sits at the child count minus one. With 4 children, position 3 is type
        // 1 and positions 0 to 2 are type 0, which keeps the two row layouts apart when views are
        // recycled.
        int count = getChildrenCount(groupPosition) - 1;
        if (childPosition == count)
            return 1;
        return 0;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
