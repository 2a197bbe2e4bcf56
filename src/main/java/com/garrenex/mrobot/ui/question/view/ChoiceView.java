/*
 * Builds a vertical list with one inflated row per option of a ChoiceQuestion, tagging each row
 * with its option id. refreshItemStates restyles every row from the current mode and the
 * question's chosen option id. Clicking a row stores that id in the question and refreshes the
 * list with click feedback. Child i is paired with option i and labelled with the i-th entry of
 * the a_z string array.
 */
package com.garrenex.mrobot.ui.question.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.OptionInfo;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;
import com.garrenex.mrobot.util.ScaleAnimUtil;

import java.util.List;

public class ChoiceView extends LinearLayout implements View.OnClickListener {
    /**
     * Loaded from R.array.a_z; row i uses indexLetters[i], so a question with more options than
     * entries fails with ArrayIndexOutOfBoundsException.
     */
    String[] indexLetters;//A,B,C,D,E
    private ChoiceQuestion question;
    private LayoutInflater inflater;
    private ImageView powerImage;
    /**
     * Activity mode copied in setQuestion; it decides in refreshItemStates whether rows stay
     * clickable and how right and wrong answers are marked.
     */
    private int mode;

    public ChoiceView(Context context) {
        this(context, null);
    }

    public ChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        setOrientation(LinearLayout.VERTICAL);
        indexLetters = getResources().getStringArray(R.array.a_z);
    }

    public void setQuestion(final ChoiceQuestion q, int mode, View rootView, QuestionActivity activity) {
        this.question = q;
        this.mode = mode;
        List<OptionInfo> optionInfos = q.getOptions();
        // Rows are added after any existing children, and refreshItemStates maps child i to
        // options.get(i), so the child count must match the option count.
        for (final OptionInfo optionInfo : optionInfos) {
            // Inflated without a parent, so the layout params are supplied explicitly to addView
            // with a 15 dp top margin.
            View v = inflater.inflate(R.layout.layout_choice_view, null);
            v.setTag(optionInfo.getOptionId());
            v.setOnClickListener(this);
            SimpleDraweeView szropPicView = (SimpleDraweeView) v.findViewById(R.id.content_pic_view);
            // The preview listener is attached only when the option has a picture URL at setup
            // time.
            if (!TextUtils.isEmpty(optionInfo.getOptionPicUrl())) {
                szropPicView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PicturePreviewActivity.launch(getContext(), 1, AppUtils.getImageUrl(optionInfo.getOptionPicUrl()));
                    }
                });
            }

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = AppUtils.dpToPx(getContext(), 15.0F);
            addView(v, params);
        }
        // Initial pass with justClicked false, so a question that already has an answer shows its
        // marks without sound or animation.
        refreshItemStates(false, null);
        requestLayout();
    }

    /**
     * 刷新item
     *
     * @param justClicked 是否是刚点击选择,是 -> 需要加动画; 否 -> 表示刚进来
     */
    private void refreshItemStates(boolean justClicked, View baseView) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup childView = (ViewGroup) getChildAt(i);
            TextView indexTxt = (TextView) childView.findViewById(R.id.index_txt);
            TextView contentTxt = (TextView) childView.findViewById(R.id.content_txt);
            RelativeLayout linearLayout = (RelativeLayout) childView.findViewById(R.id.llayout_choice_item_id);
            //图片组件
            SimpleDraweeView szxpPicView = (SimpleDraweeView) childView.findViewById(R.id.content_pic_view);

            indexTxt.setBackgroundResource(R.drawable.choice_index_bg);
            indexTxt.setText(indexLetters[i]);
            OptionInfo optionInfo = question.getOptions().get(i);

            if (!TextUtils.isEmpty(optionInfo.getOptionContent())) {
                contentTxt.setVisibility(View.VISIBLE);
                contentTxt.setText(indexLetters[i] + "." + optionInfo.getOptionContent());
            } else {
                contentTxt.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(optionInfo.getOptionPicUrl())) {
                szxpPicView.setVisibility(View.VISIBLE);
                szxpPicView.setImageURI(Uri.parse(AppUtils.getImageUrl(optionInfo.getOptionPicUrl())));
            } else {
                szxpPicView.setVisibility(View.GONE);
            }

            // Mode 3 only highlights the chosen row and keeps every row clickable, so the choice
            // can be changed freely and right or wrong is never shown.
            if (mode == 3) {
                if (childView.getTag().toString().equals(question.getMyOptionId())) {
                    indexTxt.setEnabled(false);
                    contentTxt.setEnabled(false);
                    linearLayout.setBackgroundResource(R.drawable.shape_learning_question_choic_item_bg_selected);
                    contentTxt.setTextColor(Color.WHITE);
                } else {
                    indexTxt.setEnabled(true);
                    contentTxt.setEnabled(true);
                    linearLayout.setBackgroundResource(android.R.color.transparent);
                    contentTxt.setTextColor(getResources().getColor(R.color.c_question_choice_item_text));
                }
                childView.setOnClickListener(this);
            } else {
                // modes in which an unanswered question can still be answered
                boolean answerable = mode == 0 || mode == 1 || mode == 6 || mode == 8;
                // In modes 0, 1, 6 and 8 an unanswered question stays clickable; once an option id
                // is stored, the next refresh falls into the branch that locks the rows.
                if (answerable && TextUtils.isEmpty(question.getMyOptionId())) {
                    indexTxt.setEnabled(true);
                    contentTxt.setEnabled(true);
                    childView.setOnClickListener(this);
                } else {
                    if (childView.getTag().toString().equals(question.getMyOptionId())) {
                        indexTxt.setEnabled(false);
                        contentTxt.setEnabled(false);
                        // For example, in mode 1 with B correct, clicking C stores C's id; row C
                        // gets the wrong background and index_wrong label, plays ui_no and pulses
                        // at 1.2, while row B stays plain because mode 1 is not a reveal mode.
                        if (optionInfo.getIsAnswer() == 1) {
                            indexTxt.setBackgroundResource(R.drawable.choice_right_bg);
                            linearLayout.setBackgroundResource(R.drawable.shape_learning_question_choic_item_bg_right);
                            contentTxt.setTextColor(Color.WHITE);
                            indexTxt.setText(getResources().getString(com.garrenex.mrobot.highSchoolExamSchool.R.string.index_right));
                            if (justClicked) {
                                MusicPlayer.play(getContext(), R.raw.ui_yes);
                                ScaleAnimUtil.pulseView(indexTxt, 1.4f);
                                int[] loc = new int[2];
                                baseView.getLocationInWindow(loc);
                                powerImage = new ImageView(AppDroid.getInstance().getApplicationContext());
                                powerImage.setImageResource(R.drawable.power_no_text);
                            }
                        } else {
                            indexTxt.setBackgroundResource(R.drawable.choice_wrong_bg);
                            linearLayout.setBackgroundResource(R.drawable.shape_learning_question_choic_item_bg_wrong);
                            contentTxt.setTextColor(Color.WHITE);
                            indexTxt.setText(getResources().getString(com.garrenex.mrobot.highSchoolExamSchool.R.string.index_wrong));
                            if (justClicked) {
                                MusicPlayer.play(getContext(), R.raw.ui_no);
                                ScaleAnimUtil.pulseView(indexTxt, 1.2f);
                            }
                        }
                    } else if (mode == 4 || mode == 5 || mode == 7 || mode == 2) {
                        if (optionInfo.getIsAnswer() == 1) {
                            indexTxt.setEnabled(false);
                            contentTxt.setEnabled(true);
                            indexTxt.setTextColor(getResources().getColor(R.color.white));
                            indexTxt.setBackgroundResource(R.drawable.choice_right_bg);
                            linearLayout.setBackgroundResource(R.drawable.shape_learning_question_choic_item_bg_right);
                            contentTxt.setTextColor(Color.WHITE);
                        } else {
                            indexTxt.setEnabled(true);
                            contentTxt.setEnabled(true);
                        }
                    }
                    // Every row loses its click listener here, which locks the answer once it is
                    // recorded.
                    childView.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the option id set in setQuestion, and v is the clicked row that is passed on
        // as the base view for the feedback.
        String myOptionId = v.getTag().toString();
        question.setMyOptionId(myOptionId);
        refreshItemStates(true, v);
    }
}
