/*
 * Binds each paged message row. It sets the content text and a type label whose rounded background
 * is recolored by type id, then collapses or expands the content according to the row's expand
 * flag. The three label colors are read once in the constructor and reused for every row.
 */
package com.garrenex.mrobot.ui.pcenter.setting.messages;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.adapter.PagedAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.MessageBean;

import java.util.List;

public class MessageAdapter extends PagedAdapter<MessageBean.RowsBean> {
	
	/**
	 * These view fields are reassigned on every bindView call and hold only the most recently
	 * bound row's views.
	 */
	private TextView typeText;
	private TextView contentText;
	private LinearLayout moreTagLayout;
	private int color3;
	private int color2;
	private int color1;


	public MessageAdapter(Context context, List<MessageBean.RowsBean> data, int resource, LinearPageCursor cursor) {
		super(context, data, resource, cursor);
        color1 = context.getResources().getColor(R.color.c_learning_group_icon_bg_1);
	    color3 = context.getResources().getColor(R.color.c_learning_group_icon_bg_3);
		color2 = context.getResources().getColor(R.color.c_learning_group_icon_bg_2);
	}

	@Override
	protected void bindView(int position, View convertView) {
		typeText = (TextView) findView(convertView, R.id.txtv_msgType);
		contentText = (TextView) findView(convertView, R.id.txtv_msgContent);
		contentText = (TextView) findView(convertView, R.id.txtv_msgContent);
		moreTagLayout = (LinearLayout) findView(convertView, R.id.llayout_moreTag);

		MessageBean.RowsBean message = items.get(position);
		// Concatenating with an empty string turns a null content into the text "null".
		contentText.setText(""+message.getContent());

		// mutate() gives this view its own drawable state, so recoloring it does not change the
		// background shared with other rows. The cast requires the label's background to be a
		// GradientDrawable.
		GradientDrawable drawable = (GradientDrawable)typeText.getBackground().mutate();


		if (message.getTypeId() == 1) {
			drawable.setColor(color1);
			typeText.setText("系统消息");
		} else if (message.getTypeId()==2) {
			drawable.setColor(color3);
			typeText.setText("班级任务");
		} else if (message.getTypeId()==3){
			drawable.setColor(color2);
			typeText.setText("挑战结果");
		} else {
			// Only the label changes here, so a reused view keeps whatever color its previous row
			// set.
			typeText.setText("其他");

		}

		// Expanded rows lift the two-line limit and hide the more tag, and INVISIBLE keeps the
		// tag's space so the row layout does not shift.
		if(message.isExpand()){
			contentText.setMaxLines(999);
			moreTagLayout.setVisibility(View.INVISIBLE);
		} else {
			contentText.setMaxLines(2);
			moreTagLayout.setVisibility(View.VISIBLE);
		}

	}


}
