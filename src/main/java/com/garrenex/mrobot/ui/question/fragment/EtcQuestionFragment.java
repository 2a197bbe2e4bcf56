/*
 * Shows one either/or question page inside QuestionActivity. initTitleViews reads the EtcQuestion
 * at the argument index, fills in the title, picture, content and analysis, replays any saved
 * pick, and wires taps on the two option labels to selectOptionA and selectOptionB. Both pick
 * methods share the isRight snapshot and the etcInfo record, and each writes the pick back into
 * that record. The activity's mode is read at every step and decides what is shown, whether the
 * options lock and whether the title parts navigate. fillView receives its data later through
 * post, after initTitleViews returns.
 */
package com.garrenex.mrobot.ui.question.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.Injector;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcQuestion;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.FillEtcView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

/**
 * Either/or question with options A and B. The pick is stored back into etcInfo through
 * setMyChoise: 1 means A and 0 means B. In mode 3 a pick is only highlighted and can be
 * changed. In other modes it locks both options and is scored against isRight.
 */
public class EtcQuestionFragment extends TitleFragment {

    /**
     * Set in initTitleViews from the activity by index. onViewClick and buildTitleSpans read it
     * and its etcInfo without a null check, so they rely on initTitleViews having found a
     * question.
     */
    private EtcQuestion question;
    /**
     * Position of this page in the activity, taken from the "index" argument. buildTitleSpans adds
     * part offsets to it to pick a page to navigate to.
     */
    private int index;
    private EtcInfo etcInfo;
    private QuestionActivity questionActivity;
    /**
     * Plain text of the question content after one HTML pass. buildTitleSpans also searches for it
     * inside the title to choose the highlight range.
     */
    String contentText;
    String answerAnalysis;
    /**
     * Snapshot of etcInfo's isRight, taken once at init. 0 means B is the right answer, and any
     * other value means A is right.
     */
    private int isRight;

    @ViewId(value = R.id.title_txt)
    private TextView titleText;
    @ViewId(value = R.id.title_pic_image)
    private SimpleDraweeView titlePicImage;

    @ViewId(value = R.id.answer_analysis_lay)
    private LinearLayout answerAnalysisLayout;
    @ViewId(value = R.id.analysis_txt)
    private TextView analysisView;
    @ViewId(value = R.id.master_btn)
    private Button masterButton;
    @ViewId(value = R.id.play_video_lay)
    private View playVideoLayout;

    @ViewId(value = R.id.content_txt)
    private TextView contentView2;

    @ViewId(value = R.id.a_index_text)
    private TextView aIndexText;
    @ViewId(value = R.id.b_index_text)
    private TextView bIndexText;
    @ViewId(value = R.id.fill_lay)
    private FillEtcView fillView;

    /**
     * Taken from the activity when the fragment attaches and handed on to fillView.setData.
     */
    private View questionContainer;
    private String videoUrl;
    private String videoId;
    private String videoAnalysisUrl;
    private String videoKey;
    private ImageView resultImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_etc_question, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast makes QuestionActivity a hard requirement for the host. Any other activity
        // throws ClassCastException here.
        questionActivity = (QuestionActivity) activity;
        questionContainer = questionActivity.getPowerView();
    }

    @Override
    protected void initTitleViews(View contentView) {
        super.initTitleViews(contentView);
        // Arguments must have been set on the fragment. A missing "index" key reads as 0.
        index = getArguments().getInt("index");
        question = (EtcQuestion) questionActivity.getViewQuestion(index);
        // With no question, the page keeps its layout defaults and the option labels get no click
        // listeners.
        if (question == null) return;

        // Both options are reset to plain, enabled and unselected labels before a saved pick is
        // replayed over them.
        aIndexText.setText(R.string.a_string);
        bIndexText.setText(R.string.b_string);

        aIndexText.setEnabled(true);
        bIndexText.setEnabled(true);

        aIndexText.setBackgroundResource(R.drawable.choice_index_bg);
        bIndexText.setBackgroundResource(R.drawable.choice_index_bg);

        fillView.setVisibility(View.GONE);
        etcInfo = (EtcInfo) question.getQuestion();

        // Newlines become <br> first because HTML rendering folds them into spaces. toString then
        // drops all styling and leaves plain text.
        contentText = Html.fromHtml(etcInfo.getqContent().replace("\n", "<br>")).toString();
        answerAnalysis = etcInfo.getAnswerAnalysis();
        isRight = etcInfo.getIsRight();

        Injector.inject(this, fillView);
        // Restore an earlier answer: 0 selects B and 1 selects A. Any other value leaves both
        // unselected. Restoring runs the same path as a tap, so outside mode 3 it replays the
        // sound and locks the options.
        if (etcInfo.getMyChoise() == 0) {
            selectOptionB();
        } else if (etcInfo.getMyChoise() == 1) {
            selectOptionA();

        }

        // post queues setData on the UI thread, so it runs after initTitleViews returns and after
        // any replayed pick has already set fillView's visibility.
        fillView.post(new Runnable() {
            @Override
            public void run() {
                fillView.setData(etcInfo, questionActivity.mode, questionContainer, questionActivity);
            }
        });

        if (!TextUtils.isEmpty(question.getqTitle())) {
            titleText.setMovementMethod(LinkMovementMethod.getInstance());
            titleText.setTextColor(getResources().getColor(R.color.black));
            // The title is reduced to plain text before buildTitleSpans, so span offsets match
            // characters. The SPANNABLE buffer and LinkMovementMethod let its ClickableSpans
            // receive taps.
            titleText.setText(buildTitleSpans(Html.fromHtml(question.getqTitle().replace("\n", "<br>")).toString()),
                    TextView.BufferType.SPANNABLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        final String titlePicUrl = question.getqTitlePicUrl();
        if (!TextUtils.isEmpty(titlePicUrl)) {
            // The same encoded URL is used for the thumbnail and for the full-screen preview, so
            // both load one address.
            titlePicImage.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(titlePicUrl)));
            titlePicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicturePreviewActivity.launch(getActivity(), 1, AppUtils.encodeUrlFileName(titlePicUrl));
                }
            });
        } else {
            titlePicImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contentText)) {
            // contentText is already one pass decoded. A second pass renders markup that was
            // escaped in the source. For example, "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>" after
            // the first pass and a bold "x" after this one.
            contentView2.setText(Html.fromHtml(Html.fromHtml(contentText).toString()));
        } else {
            contentView2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(answerAnalysis)) {
            // Unlike the content, the analysis is shown as plain text with its markup removed.
            analysisView.setText(Html.fromHtml(answerAnalysis).toString());
        }
        // Modes 0, 1, 3 and 8 hide the analysis. Modes 2, 4 and 5 show it and lock both options.
        // Any other mode keeps the layout's default visibility.
        switch (questionActivity.mode) {
            case 0:
            case 1:
            case 3:
            case 8:
                answerAnalysisLayout.setVisibility(View.GONE);
                masterButton.setVisibility(View.GONE);
                playVideoLayout.setVisibility(View.GONE);
                break;
            case 2:
            case 5:
                answerAnalysisLayout.setVisibility(View.VISIBLE);
                masterButton.setVisibility(View.GONE);
                playVideoLayout.setVisibility(View.GONE);
                aIndexText.setEnabled(false);
                bIndexText.setEnabled(false);
                break;
            case 4:
                answerAnalysisLayout.setVisibility(View.VISIBLE);
                masterButton.setVisibility(View.GONE);
                playVideoLayout.setVisibility(View.GONE);
                aIndexText.setEnabled(false);
                bIndexText.setEnabled(false);


                break;
        }
        // Listeners are attached in every mode. Outside mode 3, a pick disables both labels, and a
        // disabled view does not fire its click listener, so only one scored pick is possible.
        aIndexText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOptionA();
            }
        });
        bIndexText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOptionB();
            }
        });
    }

    /**
     * Picks A. Outside mode 3, isRight == 0 marks A as wrong: A turns red and the "no" sound
     * plays. Otherwise A turns green. fillView stays hidden in every case where A is picked.
     */
    void selectOptionA() {
        // Mode 3 only highlights the pick. The labels keep their text, both stay enabled and no
        // sound plays, so the pick can be changed any number of times.
        if (questionActivity.mode == 3) {
            aIndexText.setBackgroundResource(R.drawable.etc_choice_green_bg);
            bIndexText.setBackgroundResource(R.drawable.choice_index_bg);
            fillView.setVisibility(View.GONE);
        } else {
            // Locks both labels before showing the result, so a second tap cannot change a scored
            // pick.
            aIndexText.setEnabled(false);
            bIndexText.setEnabled(false);
            // Example: with isRight 0, B is the right answer, so picking A shows the wrong label
            // in red. With isRight 1, A gets the right label in green.
            if (isRight == 0) {
                MusicPlayer.play(getActivity(), R.raw.ui_no);
                aIndexText.setBackgroundResource(R.drawable.etc_choice_red_bg);
                bIndexText.setBackgroundResource(R.drawable.choice_index_bg);
                aIndexText.setText(R.string.index_wrong);
                bIndexText.setText(getString(R.string.b_string));
                fillView.setVisibility(View.GONE);
            } else {
                MusicPlayer.play(getActivity(), R.raw.ui_yes);
                aIndexText.setBackgroundResource(R.drawable.etc_choice_green_bg);
                bIndexText.setBackgroundResource(R.drawable.choice_index_bg);
                aIndexText.setText(R.string.index_right);
                bIndexText.setText(getString(R.string.b_string));
                int[] position = new int[2];
                aIndexText.getLocationInWindow(position);
                resultImage = new ImageView(AppDroid.getInstance().getApplicationContext());
                resultImage.setImageResource(R.drawable.power_no_text);
            }
        }
        // Written after the visual update in every branch. When initTitleViews replays a saved
        // pick, this writes back the same value.
        etcInfo.setMyChoise(1);
    }

    /**
     * Picks B, the mirror of selectOptionA. isRight == 0 makes B the right answer, and only then,
     * or in mode 3, is fillView shown.
     */
    void selectOptionB() {
        // In mode 3, picking B shows fillView whatever isRight holds, unlike the scored branch.
        if (questionActivity.mode == 3) {
            aIndexText.setBackgroundResource(R.drawable.choice_index_bg);
            bIndexText.setBackgroundResource(R.drawable.etc_choice_green_bg);
            fillView.setVisibility(View.VISIBLE);
        } else {
            aIndexText.setEnabled(false);
            bIndexText.setEnabled(false);
            if (isRight == 0) {
                MusicPlayer.play(getActivity(), R.raw.ui_yes);
                aIndexText.setBackgroundResource(R.drawable.choice_index_bg);
                bIndexText.setBackgroundResource(R.drawable.etc_choice_green_bg);
                aIndexText.setText(R.string.a_string);
                bIndexText.setText(R.string.index_right);
                fillView.setVisibility(View.VISIBLE);
            } else {
                MusicPlayer.play(getActivity(), R.raw.ui_no);
                aIndexText.setBackgroundResource(R.drawable.choice_index_bg);
                bIndexText.setBackgroundResource(R.drawable.etc_choice_red_bg);
                aIndexText.setText(R.string.a_string);
                bIndexText.setText(R.string.index_wrong);
            }
        }
        // 0 matches the replay check in initTitleViews, which calls selectOptionB for that value.
        etcInfo.setMyChoise(0);

    }

    /**
     * Runs on a tap. master_btn has no case and does
     * nothing.
     */
    @OnClick(ids = {R.id.master_btn, R.id.play_video_lay})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.play_video_lay: {
                EtcInfo info = (EtcInfo) question.getQuestion();
                // The play URL and the analysis URL both come from getAnswerVideoAnalysis, and the
                // id and key go to the player as null. Nothing launches when that URL is empty.
                String videoUrl = info.getAnswerVideoAnalysis();
                String videoAnalysisUrl = info.getAnswerVideoAnalysis();
                if (!TextUtils.isEmpty(videoUrl)) {
                    this.videoUrl = videoUrl;
                    this.videoId = null;
                    this.videoAnalysisUrl = videoAnalysisUrl;
                    this.videoKey = null;
                    MediaPlayActivity.launch(getActivity(), this.videoUrl, this.videoId, videoAnalysisUrl, this.videoKey);
                }
            }
            break;
        }
    }



    /**
     * Title parts are separated by '|'; each part links to its question and the current part is highlighted.
     */
    private SpannableStringBuilder buildTitleSpans(String s) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The character class matches a literal '|', since a bare | is alternation in a regex.
        // split drops trailing empty parts, so a title made only of '|' yields no parts and no
        // spans.
        String[] StringArray = s.split("[|]");
        // The separators are dropped and the parts are joined back to back: "ab|cd" becomes
        // "abcd".
        for (int i = 0; i < StringArray.length; i++) {
            String Temp = StringArray[i];
            result.append(Temp);
        }
        if (StringArray.length > 0)
            for (int i = 0; i < StringArray.length; i++) {
                String item = StringArray[i];
                final int currentIndex = i;
                // indexOf finds the first occurrence, so a part repeated in the title maps to the
                // first copy's range. Example: in "ab|cd|ef", part "cd" spans 2 to 4 of "abcdef".
                final int index = result.toString().indexOf(item);
                // If the whole content text appears inside the joined title, the highlight uses
                // that range instead of the current part.
                int idx = result.toString().indexOf(contentText);

                // Mode 4 titles are not clickable, so there is no navigation from the title.
                if (questionActivity.mode != 4) {
                    result.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Navigates by offset from this page. With index 5 and orderIndex 1,
                            // tapping part 0 goes to page 4 and tapping part 2 goes to page 6.
                            questionActivity.setCurrentQuestion(EtcQuestionFragment.this.index + (currentIndex - etcInfo.getOrderIndex()));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Draws links black and without underline, so the parts look like
                            // plain title text.
                            super.updateDrawState(ds);
                            ds.setColor(Color.BLACK);
                            ds.setUnderlineText(false);
                        }
                    }, index, index + item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Only the part whose position equals etcInfo's orderIndex gets the highlight
                // colour.
                if (etcInfo.getOrderIndex() == i) {
                    int start, end;
                    if (idx == -1) {
                        start = index;
                        end = index + StringArray[etcInfo.getOrderIndex()].length();
                    } else {
                        start = idx;
                        end = idx + contentText.length();
                    }
                    int L = result.length();
                    // The bounds check stops setSpan from getting a range outside the text and
                    // skips empty ranges, for example a start of -1 when indexOf finds nothing.
                    if (start >= 0 && start <= L &&
                            end >= 0 && end <= L && start < end) {
                        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.etc_title_color));
                        result.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }

        return result;
    }
}
