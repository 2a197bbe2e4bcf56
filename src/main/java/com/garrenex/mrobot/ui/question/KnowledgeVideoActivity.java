/*
 * Shows the videos of one knowledge point, passed in as the "kId" and "kName" extras, in a
 * pull-to-refresh list and opens the player for a tapped video. Loading is driven by messages: the
 * onLoading message or a pull calls loadKnowledgeVideos, and the getknowledgevideo message fills
 * or refreshes the adapter. A tapped item stores its cc id, title, URL and cover in fields. The
 * queryvideocc and paycc cases reuse those fields to launch MediaPlayActivity, so the fields must
 * be set before either reply is handled.
 */
package com.garrenex.mrobot.ui.question;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.knowledge.api.KnowledgeVideoApi;
import com.garrenex.mrobot.logic.learningplan.knowledge.model.KnowledgeCVideoInfo;
import com.garrenex.mrobot.logic.learningplan.knowledge.model.KnowledgeVideoInfo;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.question.adapter.KnowledgeVideoAdapter;
import com.garrenex.mrobot.util.MusicPlayer;

import java.util.List;

public class KnowledgeVideoActivity extends BaseActivity implements OnTaskClickListener {
    @ViewId(value = R.id.title_left_btn)
    private Button backButton;
    @ViewId(value = R.id.video_list_parent_txt)
    private TextView parentTxt;
    @ViewId(value = R.id.title_txt)
    private TextView titleTxt;
    @ViewId(value = R.id.title_right_btn)
    private Button rightButton4;
    @ViewId(value = R.id.video_list)
    private PullToRefreshListView videoList;

    /**
     * Created on the first successful load and then kept; later loads swap its items instead of
     * building a new adapter.
     */
    private KnowledgeVideoAdapter videoAdapter;
    private KnowledgeVideoApi videoPresenter;
    private String kId;//知识点ID
    private String kName;//知识点名称
    private AccountApi ccPresenter;
    /**
     * videoCcId, videoTitle, videoUrl and coverUrl hold the last tapped video; onTaskClick sets
     * them, and the queryvideocc and paycc cases read them to launch playback.
     */
    private String videoCcId;
    private String videoTitle;
    private String videoUrl;
    private String coverUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachLogics(videoPresenter);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        ccPresenter = new AccountApi(this);
        videoPresenter = new KnowledgeVideoApi(this);
        // kId is the argument of every video load; if the extra is absent it stays null and the
        // load receives null.
        kId = KnowledgeVideoActivity.this.getIntent().getStringExtra("kId");
        kName = KnowledgeVideoActivity.this.getIntent().getStringExtra("kName");

        titleTxt.setText(getText(R.string.knowledge_video));
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.drawable.back_bg);
        parentTxt.setText(kName);
        rightButton4.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // A pull reloads the whole list for kId; the getknowledgevideo case ends the refresh.
        videoList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                videoPresenter.loadKnowledgeVideos(kId);
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.onLoading:
                // The first load uses the same request as a pull-to-refresh.
                videoPresenter.loadKnowledgeVideos(kId);
                break;
            case R.id.getknowledgevideo:
                // Ends the pull spinner before checking the result, so it also stops when the load
                // fails.
                videoList.onRefreshComplete();
                if (handleResult(msg)) {
                    hideLoading();
                    List<KnowledgeVideoInfo> videoinfos = (List<KnowledgeVideoInfo>) ((InfoResult) msg.obj).getExtraObj();
                    // The first result builds the adapter and registers this activity as its
                    // listener, so item taps reach onTaskClick; later results replace the items
                    // and redraw the list.
                    if (videoAdapter == null) {
                        videoAdapter = new KnowledgeVideoAdapter(this, videoinfos, R.layout.activity_ledge_video_list_item);
                        videoAdapter.setListener(this);
                        videoList.setAdapter(videoAdapter);
                    } else {
                        videoAdapter.setItems(videoinfos);
                        videoAdapter.notifyDataSetChanged();
                    }

                } else {
                    showLoadingFailure();
                }
                break;
            case R.id.queryvideocc:
                dismissLoading();
                if (handleResult(msg)) {
                    // The reply carries the cc amount needed to play. Zero or less plays straight
                    // away; any positive amount first asks the user to confirm.
                    int amounts = (int) ((InfoResult) msg.obj).getExtraObj();
                    if (amounts <= 0) {
                        MediaPlayActivity.launch(this, videoCcId, videoTitle, videoUrl, coverUrl);
                    } else {
                        showCcDialog(amounts);
                    }
                }
                break;
            case R.id.paycc:
                dismissLoading();
                InfoResult infoResult = (InfoResult) msg.obj;
                // On success the returned value becomes the user's stored cc amount before
                // playback starts; for example, a reply of 40 sets it to 40.
                if (infoResult.isSuccess()) {
                    int mount = (int) infoResult.getExtraObj();
                    AppDroid.getInstance().getUserInfo().setCcAmount(mount);
                    MediaPlayActivity.launch(this, videoCcId, videoTitle, videoUrl, coverUrl);
                } else {
                    // Only error code "30019" shows a message; any other failure only closes the
                    // loading dialog.
                    if (infoResult.getErrorCode().equals("30019")) {
                        showMessage(getString(R.string.cc_nomal));
                    }
                }
                break;
        }
    }

    /**
     * 播放视频花费的cc
     */
    private void showCcDialog(int ccamount) {
        // The dialog is shown before its window is changed, so the custom layout set below
        // replaces the default alert content instead of being replaced by it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        MusicPlayer.play(this, R.raw.ui_warning);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The width is 80% of the display width; for example, 1080 px gives 864 px.
        params.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_skill);
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle_dialog);
        Button btn_ok = (Button) window.findViewById(R.id.btn_ok_dialog);
        TextView dialog_text = (TextView) window.findViewById(R.id.dialog_text);
        btn_ok.setText(R.string.ok);
        btn_cancle.setText(R.string.submit_cancel);
        // The cost is formatted into the bofang_video_CC string, so that string must take one
        // integer argument.
        dialog_text.setText(String.format(getString(R.string.bofang_video_CC), ccamount));
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Payment uses the last tapped videoCcId; the paycc case dismisses this loading
                // dialog and plays the video on success.
                showLoadingDialog(getString(R.string.requesting));
                ccPresenter.payCcAmount(videoCcId, 0);
                dialog.dismiss();
            }
        });
    }

    /**
     * item点击事件的处理(扩展)
     */
    @Override
    public void onTaskClick(View v, Object item) {
        // Both cases store the tapped video's fields and launch the player directly, with kName as
        // the title. They differ only in the item type the adapter passes: KnowledgeVideoInfo for
        // the cover image and KnowledgeCVideoInfo for a grid child.
        switch (v.getId()) {
            case R.id.video_bg_img:
                KnowledgeVideoInfo videoInfo = (KnowledgeVideoInfo) item;
                videoCcId = videoInfo.getkVideoCCId();
                videoTitle = kName;
                videoUrl = videoInfo.getkVideoUrl();
                coverUrl = videoInfo.getkVideoCoverUrl();
                MediaPlayActivity.launch(this, videoCcId, videoTitle, videoUrl, coverUrl);
                break;

            case R.id.img_grid_child:
                KnowledgeCVideoInfo cvideoInfo = (KnowledgeCVideoInfo) item;
                videoCcId = cvideoInfo.getcVideoCCId();
                videoTitle = kName;
                videoUrl = cvideoInfo.getcVideoUrl();
                coverUrl = cvideoInfo.getcVideoCoverUrl();
                MediaPlayActivity.launch(this, videoCcId, videoTitle, videoUrl, coverUrl);
                break;

            default:
                // Taps on any other view are ignored.
                break;
        }

    }
}
