/*
 * Loads a list of feedback options, lets the user toggle them, and submits the selection together
 * with free text and device details. Toggled options and the typed text are collected in the
 * answers map. List positions map to option content, and the key "other" maps to the EditText
 * contents. The submit button checks that map before calling ProfileApi.submitFeedback with the OS
 * release, product and manufacturer strings. A successful submit reply shows a message and closes
 * the screen.
 */
package com.garrenex.mrobot.ui.my;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.my.model.FeedBackInfo;
import com.garrenex.mrobot.ui.my.adapter.FeedBackAdapter;
import com.garrenex.mrobot.ui.question.view.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * function:我-意见反馈
 */
public class FeedBackActivity extends BaseActivity {
   @ViewId(value = R.id.feed_back_list)
    private NoScrollListView feedList;
   private FeedBackAdapter adapter;

    @ViewId(value = R.id.feed_back_edit)
    private EditText feedEdit;
    /**
     * Keys are list positions written as strings, such as "0" or "2", mapped to that option's
     * content, plus "other" for the typed text.
     */
    private Map<String,String> answers = new HashMap<>();
    @ViewId(value = R.id.tv_remain)
    TextView remainText;
    private ProfileApi presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true,getString(R.string.feed_back), true);
        rightButton.setText(R.string.pcenter_feedback_submit);
        presenter = new ProfileApi(this);
        leftButton.setBackgroundResource(R.drawable.back_bg);
        feedEdit.setHintTextColor(getResources().getColor(R.color.c_99cfd9e7));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.this.finish();
            }
        });
        feedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FeedBackAdapter feedBackAdapter = adapter;
                // Boolean.TRUE.equals treats a missing entry as unchecked; tapping position 2
                // twice first adds "2" to answers, then removes it.
                if (Boolean.TRUE.equals(feedBackAdapter.getCheckedStates().get(position))){
                    feedBackAdapter.getCheckedStates().put(position,false);
                    feedBackAdapter.setCheckedStates(feedBackAdapter.getCheckedStates());
                    answers.remove(""+position);
                }else{
                    feedBackAdapter.getCheckedStates().put(position,true);
                    feedBackAdapter.setCheckedStates(feedBackAdapter.getCheckedStates());
                    answers.put(""+position, feedBackAdapter.getItems().get(position).getoContent());
                }
                // The list is redrawn so the toggled check state becomes visible.
                FeedBackActivity.this.adapter.notifyDataSetChanged();
            }
        });

        feedEdit.addTextChangedListener(feedTextChangeListener);

        // The device values are read once and declared final so the click listener below can use
        // them.
        final String release= android.os.Build.VERSION.RELEASE;// 系统版本号
        final String model=android.os.Build.PRODUCT;
        final String brand=android.os.Build.MANUFACTURER; //手机品牌
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage(FeedBackActivity.this.getString(R.string.loading_text));
                // Submission needs at least one entry, and "other" must be either absent or
                // non-blank after trimming; text that was typed and then cleared leaves "other" as
                // "", which blocks submission even with options checked.
                if (answers.size() > 0 && (!answers.containsKey("other") || (answers.containsKey("other") && !TextUtils.isEmpty(answers.get("other").trim())))){
                    presenter.submitFeedback(answers,release,model,brand);
                }else{
                    showMessage( FeedBackActivity.this.getString( R.string.check_feedback ))  ;
                }
            }
        });
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what){
            case R.id.onLoading:
                // The options are fetched when the base activity posts its loading message.
                presenter.getFeedback();
                break;
            case R.id.getfeedback:
                if (handleResult(message)){
                    hideLoading();
                    InfoResult result = (InfoResult) message.obj;
                    List<FeedBackInfo> list = (List<FeedBackInfo>) result.getExtraObj();
                    // Each successful reply builds a new adapter from the returned list.
                    adapter = new FeedBackAdapter(this,list,R.layout.activity_feed_back_list_item);
                    feedList.setAdapter(adapter);
                }else{
                    showLoadingFailure();
                }
                break;
            case R.id.submitfeedback:
                // The loading state is dismissed first; on failure the screen stays open.
                dismissLoading();
                if (handleResult(message)){
                    showMessage(this.getString(R.string.feed_back_success));
                    FeedBackActivity.this.finish();
                }
                break;
        }
    }

    private TextWatcher feedTextChangeListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows the current length against 50, for example "12/50" for twelve
            // characters.
            remainText.setText(feedEdit.getText().length()+"/50");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit overwrites "other" with the full current text.
            FeedBackActivity.this.answers.put("other",s.toString());
        }
    };
}
