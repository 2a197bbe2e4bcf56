/*
 * Shows a grid of videos for one question type, identified by the "tId" extra. When the framework
 * sends the loading message, loadMoreVideos is called. The returned list of TypeQuestionList items
 * is wrapped in a CommonVideoAdapter. Tapping a cell starts MediaPlayActivity with that item's
 * video id, name and URL and no cover image.
 */
package com.garrenex.mrobot.ui.analyquestions;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.api.AnalyQuestionsApi;
import com.garrenex.mrobot.logic.analyquestions.model.TypeQuestionList;
import com.garrenex.mrobot.ui.selflearn.child.questiontype.adapter.CommonVideoAdapter;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;

import java.util.List;

public class TypeQuestionVideoActivity extends BaseActivity {
    @ViewId(value = R.id.video_list)
    private GridView videoGrid;
    private CommonVideoAdapter videoAdapter;
    private AnalyQuestionsApi videoLogic;
    private String typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_more_video);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // Read in onViewsReady rather than onCreate; it must be set before the loading message
        // calls loadMoreVideos.
        typeId = getIntent().getStringExtra("tId");
        videoLogic = new AnalyQuestionsApi(this);
        setTitleText(true, getString(R.string.tongyong_jie_ti_jiqiao), false);
        leftButton.setBackgroundResource(R.drawable.back_bg);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid only has items after videoAdapter is set in the getmorevideo case, so
                // this listener never runs before the result arrives. The cover argument is null.
                MediaPlayActivity.start(TypeQuestionVideoActivity.this, videoAdapter.getItem(position).getTVideoCCId()
                        , videoAdapter.getItem(position).gettVideoName(), videoAdapter.getItem(position).gettVideoUrl(), null);
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.onLoading:
                videoLogic.loadMoreVideos(typeId);
                break;
            case R.id.getmorevideo:
                if (handleResult(msg)) {
                    hideLoading();
                    // The extra object is cast unchecked to a list, each element holding one
                    // video's id, name and URL.
                    List<TypeQuestionList> list = (List<TypeQuestionList>) ((InfoResult) msg.obj).getExtraObj();
                    videoAdapter = new CommonVideoAdapter(this, list, R.layout.activity_type_more_video_item);
                    videoGrid.setAdapter(videoAdapter);
                } else {
                    // A failed result shows the failure view, and the grid keeps no adapter.
                    showLoadingFailure();
                }
                break;
        }
    }
}
