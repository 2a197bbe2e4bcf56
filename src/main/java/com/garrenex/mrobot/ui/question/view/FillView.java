/*
 * Shows one fill-in field per option of a FillQuestion and marks each answer right or wrong
 * against the accepted variants. setData builds the rows and stores each row's expected answer in
 * the row view's tag. refreshViews redraws all rows from the OptionInfo list that the text
 * watchers write into. OK confirms a row; for question types 2, 4, 5 and 7 each row is treated as
 * confirmed on refresh, which reveals the answer and locks the field, while type 3 keeps each
 * field editable with no verdict.
 */
package com.garrenex.mrobot.ui.question.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.OptionInfo;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FillView extends LinearLayout implements View.OnClickListener {

    private LayoutInflater inflater;
    private FillQuestion question;
    /**
     * Set while one row is checked and read straight after, so it only carries the result for the
     * row just checked.
     */
    private boolean allCorrect = false;
    private int questionType;

    /**
     * Kept per row index so refreshViews can detach a watcher while it writes the stored answer
     * back into the field.
     */
    private Map<Integer, OptionWatcher> optionWatchers = new HashMap<>();

    public FillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public FillView(Context context) {
        this(context, null);
    }

    public FillView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        setOrientation(VERTICAL);
    }

    /**
     * Call once: it builds one row per option in order, so row i, its OK tag i and
     * getOptions().get(i) line up, then it draws the initial state.
     */
    public void setData(FillQuestion question, int questionType,
                        final View teacherGuideLayout, QuestionActivity activity) {
        this.question = question;
        this.questionType = questionType;

        int size = this.question.getOptions().size();

        for (int i = 0; i < size; i++) {
            OptionInfo info = this.question.getOptions().get(i);

            View view = inflater.inflate(R.layout.layout_fill_view, null);
            EditText contentEdit = (EditText) view.findViewById(R.id.input_edt);
            OptionWatcher ow = new OptionWatcher(i);
            optionWatchers.put(i, ow);
            contentEdit.addTextChangedListener(ow);
            Button okBtn = (Button) view.findViewById(R.id.ok_btn);
            if (questionType == 3) {
                okBtn.setVisibility(GONE);
            } else {
                okBtn.setVisibility(VISIBLE);
            }
            okBtn.setTag(i);
            okBtn.setOnClickListener(this);
            // Empty expected content becomes "noanswer", which refreshViews splits on "|" like any
            // other list of answers.
            if (TextUtils.isEmpty(info.getOptionContent())) {
                view.setTag("noanswer");
            } else {
                view.setTag(info.getOptionContent());
            }
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = AppUtils.dpToPx(getContext(), 15);
            addView(view, layoutParams);
        }
        refreshViews();
    }

    /**
     * Confirms a row only if it has text; an empty field shows a toast and stays open, otherwise
     * hasClickOk lets refreshViews show the verdict.
     */
    @Override
    public void onClick(View v) {
        int index = 0;
        if (null != v.getTag())
            index = Integer.parseInt(v.getTag().toString());
        OptionInfo info = this.question.getOptions().get(index);
        if (TextUtils.isEmpty(info.getMyOption())) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.dwgc_not_empty));
            return;
        } else {
            info.setHasClickOk(true);
            refreshViews();
        }
    }

    /**
     * Redraws every row from its OptionInfo; setData and OK call it but the watchers do not, so
     * typing updates only the model.
     */
    private void refreshViews() {

        int childCount = getChildCount();

        OptionInfo info;
        List<Button> buttonList = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            ViewGroup childView = (ViewGroup) getChildAt(i);
            View correctLayout = childView.findViewById(R.id.correct_lay);
            TextView correctTxt = (TextView) childView
                    .findViewById(R.id.correct_txt);
            TextView indexTxt = (TextView) childView
                    .findViewById(R.id.index_txt);
            EditText contentEdit = (EditText) childView
                    .findViewById(R.id.input_edt);
            Button okBtn = (Button) childView.findViewById(R.id.ok_btn);
            TextView answerTipTv = (TextView) childView
                    .findViewById(R.id.answer_tip_txt);

            buttonList.add(okBtn);
            info = this.question.getOptions().get(i);

            correctTxt.setText(info.getOptionContent());
            indexTxt.setText((i + 1) + ".");
            // setText fires afterTextChanged, so the watcher is removed first and the restored
            // text is not written back.
            contentEdit.removeTextChangedListener(optionWatchers.get(i));
            if (!TextUtils.isEmpty(info.getMyOption())) {
                contentEdit.setText(info.getMyOption());
            } else {
                contentEdit.setText("");
            }
            contentEdit.addTextChangedListener(optionWatchers.get(i));

            if (questionType == 3) {
                correctLayout.setVisibility(GONE);
                answerTipTv.setVisibility(GONE);
                okBtn.setVisibility(GONE);
                contentEdit.setEnabled(true);
            } else {
                Boolean showcorrect = false;
                if (questionType == 0 || questionType == 1 || questionType == 6 || questionType == 8) {
                    showcorrect = true;
                }

                // For types 0, 1, 6 and 8 a row with no text stays open with OK visible.
                if (showcorrect && TextUtils.isEmpty(info.getMyOption())) {
                    // 尚未作答时保持可编辑，不显示答案
                    correctLayout.setVisibility(GONE);
                    answerTipTv.setVisibility(GONE);
                    contentEdit.setEnabled(true);
                    okBtn.setVisibility(VISIBLE);
                } else {

                    // These types reveal the answer and confirm each row on refresh, so the
                    // verdict shows and the field locks without OK.
                    if (questionType == 4 || questionType == 5
                            || questionType == 7 || questionType == 2) {
                        correctLayout.setVisibility(VISIBLE);
                        info.setHasClickOk(true);
                    } else {
                        correctLayout.setVisibility(GONE);
                    }

                    // 如果没有点确定按钮，则不显示回答正确与否
                    if (!info.isHasClickOk()) {
                        answerTipTv.setVisibility(GONE);
                    } else {
                        answerTipTv.setVisibility(VISIBLE);

                        Pattern pc = Pattern.compile("\\|");
                        // The row's tag holds the accepted variants; each is trimmed and passed
                        // through removeSpecialChars, then compared with the typed text treated
                        // the same way; e.g. tag "3|three" accepts " three ".
                        String[] strs = pc.split(childView.getTag().toString());
                        for (int j = 0; j < strs.length; j++) {
                            // Empty typed text compares as "", so it matches only a variant that
                            // reduces to "".
                            if (AppUtils.removeSpecialChars(strs[j].trim()).equals(TextUtils.isEmpty(info.getMyOption()) ? "" : AppUtils.removeSpecialChars(info.getMyOption().trim()))) {
                                allCorrect = true;
                                break;
                            } else {
                                allCorrect = false;
                            }
                        }
                        if (allCorrect) {
                            // Only the listed types set the right marker; for types 2, 4, 5 and 7
                            // a correct answer leaves the tip's text and background unset here.
                            if (questionType == 0 || questionType == 1
                                    || questionType == 6 || questionType == 3
                                    || questionType == 8) {
                                answerTipTv
                                        .setBackgroundResource(R.drawable.fill_right_bg);
                                answerTipTv.setText(getResources().getString(
                                        R.string.index_right));
                            }
                        } else {
                            answerTipTv
                                    .setBackgroundResource(R.drawable.fill_wrong_bg);
                            answerTipTv.setText(getResources().getString(
                                    R.string.index_wrong));
                        }

                        contentEdit.setEnabled(false);
                        okBtn.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * Writes the field's text into its row's MyOption on each edit.
     */
    private class OptionWatcher implements TextWatcher {

        private int position;

        public OptionWatcher(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            OptionInfo optionInfo = question.getOptions().get(position);
            optionInfo.setMyOption(s.toString());
        }

    }
}
