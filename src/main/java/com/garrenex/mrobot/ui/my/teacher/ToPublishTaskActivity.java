/*
 * Collects an optional remark for a task chosen on an earlier screen and posts the task for a
 * class. launch packs the class, video, question, type and content values into the intent, and
 * onViewsReady reads them back and wires the publish button to the request. onMessage handles the
 * reply by broadcasting a refresh and returning to the class management screen.
 */
package com.garrenex.mrobot.ui.my.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.service.ProfileApi;

public class ToPublishTaskActivity extends BaseActivity {
    
    ProfileApi publishLogic;
    
    @ViewId(value = R.id.et_remark)
    EditText remarkInput;
    
    @ViewId(value = R.id.tv_path)
    TextView pathText;
    
    // 班级ID
    String classId;
    
    // 视频的CC_id
    String ccVideoId;
    
    // 题目ID
    String questionIds;
    
    int taskType;
    
    String taskContent;
    
    /**
     * Extra keys here must match the ones read in onViewsReady; the video id goes under
     * "ccvideoId" and the title under "path".
     */
    public static void launch(Context context, String classId, String ccVideoId, String questionIds, int taskType, String taskContent, String titleName) {
        Intent intent = new Intent(context, ToPublishTaskActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("ccvideoId", ccVideoId);
        intent.putExtra("questionIds", questionIds);
        intent.putExtra("taskType", taskType);
        intent.putExtra("taskContent", taskContent);
        intent.putExtra("path", titleName);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_publish_task);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleRes(true, R.string.task_remark, false);
        initBackButton();
        Intent intent = this.getIntent();
        classId = intent.getStringExtra("classId");
        ccVideoId = intent.getStringExtra("ccvideoId");
        questionIds = intent.getStringExtra("questionIds");
        // A launch without a task type sends -1 to the server.
        taskType = intent.getIntExtra("taskType", -1);
        taskContent = intent.getStringExtra("taskContent");
        String titleName = intent.getStringExtra("path");
        pathText.setText(titleName);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before the publish button is wired; its replies arrive as puttask in onMessage.
        publishLogic = showDefaultLoading(new ProfileApi(this));
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog(getString(R.string.now_put_task));
                // The remark is read at click time, so an empty box posts an empty string.
                publishLogic.putTask(classId, ccVideoId, questionIds, taskType, taskContent, remarkInput.getText().toString());
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.puttask:
                dismissLoading();
                if (handleResult(msg)) {
                    // Lets task-selection screens that listen for this action close themselves.
                    sendBroadcast(new Intent("action.refreshFriend.task"));
                    Intent intent = new Intent(this, ClassManageActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing class management screen in this
                    // task to the front and finishes everything above it, including this one,
                    // instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
        }
    }

}
