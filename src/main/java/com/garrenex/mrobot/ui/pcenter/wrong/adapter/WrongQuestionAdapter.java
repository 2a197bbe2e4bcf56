/*
 * Binds wrong questions from a paged list to rows, rendering the question's HTML content as styled
 * text and choosing an icon by question type.
 */
package com.garrenex.mrobot.ui.pcenter.wrong.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.adapter.PagedAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.WrongQuestion;

import java.util.List;

public class WrongQuestionAdapter extends PagedAdapter<WrongQuestion> {

    public WrongQuestionAdapter(Context context, List<WrongQuestion> data, int res, LinearPageCursor pageCursor) {
        super(context, data, res, pageCursor);

    }

    @Override
    protected void bindView(int position, View view) {
        // iv_type and tv_left must exist in the row layout passed to the constructor.
        ImageView typeView = (ImageView) findView(view, R.id.iv_type);
        TextView questionView = (TextView) findView(view, R.id.tv_left);

        WrongQuestion question = getItem(position);

        // Parsed twice: the first pass decodes escaped entities into markup text and the second
        // renders that markup. For example, "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>", then a bold
        // x.
        Spanned result = Html.fromHtml(question.getqContent());
        questionView.setText(Html.fromHtml(result.toString()));

        // Cleared before the type check because row views are reused; without this, a row whose
        // type has no icon would keep the previous question's icon.
        typeView.setImageDrawable(null);
        // only reading (2) and listening (3) questions get a type icon
        if (question.getqType() == 0
                || question.getqType() == 1) {
        } else if (question.getqType() == 2) {
            typeView.setImageResource(R.drawable.icon_yuedu);
        } else if (question.getqType() == 3) {
            typeView.setImageResource(R.drawable.icon_tingli);
        } else if (question.getqType() == 4) {

        } else if (question.getqType() == 5) {

        } else if (question.getqType() == 6) {

        } else if (question.getqType() == 7) {

        } else if (question.getqType() == 8) {

        }
    }
}
