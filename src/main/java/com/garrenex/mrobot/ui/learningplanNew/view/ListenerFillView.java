/*
 * Builds a vertical stack with one inflated row per ListenWriteInfo, each row holding an EditText
 * for the typed answer and a VoiceView that plays that item's remote audio. Every VoiceView shares
 * the single VoicePlayManager created in init. Typing in a row flows through an AnswerWatcher,
 * which writes the text straight back into the ListenWriteInfo at that row's index. So the list
 * handed to setDataSource holds the user's answers once editing starts.
 */
package com.garrenex.mrobot.ui.learningplanNew.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.listenWrite.model.ListenWriteInfo;
import com.garrenex.mrobot.logic.media.MusicPlayer;
import com.garrenex.mrobot.ui.question.VoicePlayManager;
import com.garrenex.mrobot.ui.question.view.VoiceView;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

public class ListenerFillView extends LinearLayout{
    private LayoutInflater inflater;
    private List<ListenWriteInfo> infos;
    /**
     * One manager instance is shared by every VoiceView bound in setDataSource.
     */
    VoicePlayManager voiceCallback;

    public ListenerFillView(Context context) {
        super(context, null);
        init();
    }

    public ListenerFillView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        init();
    }

    public ListenerFillView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor calls this, so the inflater and voice manager exist before setDataSource
     * runs.
     */
    private void init() {
        inflater = LayoutInflater.from(getContext());
        setOrientation(LinearLayout.VERTICAL);
        voiceCallback = new VoicePlayManager();
    }

    public void setDataSource(List<ListenWriteInfo> infos) {
        // The list must be stored before the loop, because each AnswerWatcher reads
        // infos.get(index) in its constructor.
        this.infos = infos;
        for (int i = 0; i < infos.size(); i++) {
            ListenWriteInfo info = infos.get(i);
            // Inflating with a null parent drops the root layout params from the XML, so the
            // params built below are applied when the row is added.
            View child = inflater.inflate(R.layout.activity_listen_list_item, null);
            EditText editExt = (EditText) child.findViewById(R.id.listen_write);
            editExt.addTextChangedListener(new AnswerWatcher(i));
            editExt.setHintTextColor(getResources().getColor(R.color.c_dedede));
            VoiceView listen_btn = (VoiceView) child.findViewById(R.id.listen_btn);
            // The voice URL's file name is encoded through AppUtils before the view binds it as a
            // remote source.
            listen_btn.bind(VoiceView.MediaFrom.REMOTE, AppUtils.encodeUrlFileName(info.getVoiceUrl()), voiceCallback);
            LinearLayout.LayoutParams cLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each row gets a 15dp top margin, and only the last row also gets a 15dp bottom
            // margin; with three rows that gives 15dp above each row and 15dp below the final one.
            cLayoutParams.topMargin = AppUtils.dpToPx(getContext(), 15.0F);
            if (i == infos.size() - 1) {
                cLayoutParams.bottomMargin = AppUtils.dpToPx(getContext(), 15.0F);
            }
            addView(child, cLayoutParams);

            // This listener limits input to the 26 lower-case letters, the 26 upper-case letters
            // and the space, so digits and punctuation typed into the answer field are rejected.
            DigitsKeyListener keylistener = new DigitsKeyListener() {

                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }

                @Override
                protected char[] getAcceptedChars() {
                    char[] data = ("abcdefghijklmnopqrstuvwxyz" + " " + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
                    return data;
                }
            };
            editExt.setKeyListener(keylistener);
        }
    }
    /**
     * This stops playback on the shared MusicPlayer instance, not only a voice started from
     * this view.
     */
    public void stopVoice(){
        MusicPlayer.getInstance().stop();
    }

    /**
     * Each watcher keeps the ListenWriteInfo object it was built for, so edits keep going to that
     * object even if the infos field is later replaced.
     */
    private class AnswerWatcher implements TextWatcher {
        private ListenWriteInfo info;

        public AnswerWatcher(int index) {
            this.info = infos.get(index);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The whole current text is stored on every change, so clearing the field stores an
            // empty string as the answer.
            info.setAnswer(s.toString());
        }
    }


}
