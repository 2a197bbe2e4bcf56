/*
 * Shows one knowledge point's name and description, taken from the launching intent, above a grid
 * of its videos; tapping a video opens the media player. The static start method copies the
 * caller's bundle into the intent, and onViewsReady reads the "kContent", "kId" and "kName" extras
 * and creates the video presenter. onMessage relies on that setup: on the loading message it asks
 * the presenter for this knowledge id's videos, and on the video result it flattens them into one
 * list for the grid adapter. The presenter is passed to detachLogics in onDestroy.
 */
package com.garrenex.mrobot.ui.learningplanNew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.RequestController;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.knowledge.api.KnowledgeVideoApi;
import com.garrenex.mrobot.logic.learningplan.knowledge.model.KnowledgeCVideoInfo;
import com.garrenex.mrobot.logic.learningplan.knowledge.model.KnowledgeVideoInfo;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.learningplanNew.adapter.KnowledgeVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityKnowLedgeAnalysisV2 extends BaseActivity {
    @ViewId(value = R.id.gv_video)
    GridView gridVideo;
    @ViewId(value = R.id.tv_kName)
    TextView kNameView;
    @ViewId(value = R.id.tv_kContent)
    TextView kContentView;
    String knowledgeId;

    private KnowledgeVideoApi presenter;
    KnowledgeVideoAdapter adapter;

    /**
     * A null bundle still starts the activity, but onViewsReady reads the extras directly, so
     * callers are expected to pass a bundle holding "kContent", "kId" and "kName".
     */
    public static void start(Context context, Bundle extras) {
        Intent starter = new Intent(context, ActivityKnowLedgeAnalysisV2.class);
        if (extras != null) {
            starter.putExtras(extras);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_analysis_v2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachLogics(new RequestController[]{presenter});
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true,getString(R.string.knowledge_analysis),false);
        initBackButton();
        Bundle extras = getIntent().getExtras();
        final String kContent = extras.getString("kContent");
        // Kept in a field because the loading message, which arrives later in onMessage, needs it
        // to request the videos.
        knowledgeId = extras.getString("kId");
        final String kName = extras.getString("kName");
        
        kNameView.setText(kName);
        kContentView.setText(kContent);

        presenter = new KnowledgeVideoApi(this);

        // The grid only gets items once the adapter exists, so the adapter is set before any click
        // can reach it; every video is opened with the knowledge point's name as its title.
        gridVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KnowledgeCVideoInfo item = adapter.getItem(position);
                MediaPlayActivity.start(ActivityKnowLedgeAnalysisV2.this,item.getcVideoCCId(),kName,item.getcVideoUrl(),item.getcVideoCoverUrl());
            }
        });

    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        int what = msg.what;
        switch (what){
            case R.id.onLoading:
                // Uses the presenter and knowledge id set in onViewsReady, so this message is only
                // handled correctly after that method has run.
                presenter.loadKnowledgeVideos(knowledgeId);
                break;
            case R.id.getknowledgevideo:
                // A rejected result shows the loading-failure view, and the grid keeps whatever it
                // showed before.
                if (handleResult(msg)){
                    hideLoading();
                    List<KnowledgeVideoInfo> videoInfos = (List<KnowledgeVideoInfo>) ((InfoResult)msg.obj).getExtraObj();
                    List<KnowledgeCVideoInfo> cVideos = new ArrayList<>();
                    // 每个知识点视频转换为列表项，其后追加它的子视频
                    if (videoInfos!=null && videoInfos.size()>0){
                        // For example, video A with children a1 and a2 followed by video B with no
                        // children becomes the list [A, a1, a2, B]; a top-level video is copied
                        // field by field into the child type so both kinds share one item type.
                        for (KnowledgeVideoInfo info : videoInfos){
                            KnowledgeCVideoInfo cV = new KnowledgeCVideoInfo();
                            cV.setcVideoCCId(info.getkVideoCCId());
                            cV.setcVideoCoverUrl(info.getkVideoCoverUrl());
                            cV.setcVideoUrl(info.getkVideoUrl());
                            cVideos.add(cV);
                            if (info.getcVideoList()!=null)
                            cVideos.addAll(info.getcVideoList());
                        }
                    }

                    // The first result creates and attaches the adapter; later results swap the
                    // items in the same adapter, and an empty or null result clears the grid.
                    if (adapter == null){
                        adapter = new KnowledgeVideoAdapter(this,cVideos,R.layout.item_knowledge_video);
                        gridVideo.setAdapter(adapter);
                    }else {
                        adapter.setItems(cVideos);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    showLoadingFailure();
                }
                break;
        }
    }

}
