/*
 * Opens the right screen for a class task. handleTaskAction switches on an integer type. Most
 * types show a loading dialog and ask LearningProgressApi to load task details, while type 3 opens
 * ListenWriteActivity at once. openTask takes a loaded QuestionTaskDetailInfo and starts
 * QuestionActivity with a Bundle chosen by its string type. weekId and taskId come from the
 * constructor, but challengeId is set only in handleTaskAction. Call handleTaskAction before
 * openTask so the challenge id is carried and the challenge pages are closed.
 */
package com.garrenex.mrobot.logic.myclass.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.learningprogress.api.LearningProgressApi;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.QuestionTaskDetailInfo;
import com.garrenex.mrobot.ui.myclass.BeChallengedActivity;
import com.garrenex.mrobot.ui.question.ListenWriteActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;

/**
 * 任务跳转至对应题型的处理
 */
public class TaskJumpHandler {
    String weekId;
    String taskId;
    /**
     * Null until handleTaskAction runs; an empty or null value means the task is not part of a
     * challenge.
     */
    String challengeId;// 约战信息Id
    BaseActivity activity;
    LearningProgressApi progressPresenter;

    public TaskJumpHandler(String weekId, String taskId, BaseActivity activity,
                           LearningProgressApi progressPresenter) {
        this.weekId = weekId;
        this.taskId = taskId;
        this.activity = activity;
        this.progressPresenter = progressPresenter;
    }

    // 处理任务
    public void handleTaskAction(final int qType, String challengeId) {
        // Stored before the switch so that a later openTask or finishChallengeActivities call sees
        // it, even for type values the switch ignores.
        this.challengeId = challengeId;
        switch (qType) {
            case 1:
                activity.showLoadingDialog(activity.getString(R.string.loading_text));
                // Only type 1 passes weekId. Types 2, 4 and 5 load details by taskId alone.
                progressPresenter.loadVideoTaskDetail(weekId, taskId);
                break;
            case 2:
                activity.showLoadingDialog(activity.getString(R.string.loading_text));
                progressPresenter.loadQuestionTaskDetail(taskId);
                break;
            case 3:
                // 单词听写
                Intent i = new Intent(activity, ListenWriteActivity.class);
                // Type 3 shows no loading dialog. It sends the task id under "wptaskId" and
                // forwards challengeId straight to the new activity.
                i.putExtra("wptaskId", taskId);
                i.putExtra("taskName", "单词听写");
                i.putExtra("challengeId", challengeId);
                activity.startActivity(i);
                break;
            case 4:
            case 5:
                activity.showLoadingDialog(activity.getString(R.string.loading_text));
                progressPresenter.loadQuestionTaskDetail(taskId);
                break;
            // Any other type value does nothing apart from the challengeId stored above.
            default:
                break;
        }
    }

    /**
     * Finishes pages from the top of AppDroid's page stack and removes each one until the top page
     * is a BeChallengedActivity. For example, with the stack BeChallengedActivity, A, B, the loop
     * closes B, then A, and stops. This relies on a BeChallengedActivity being on the stack
     * whenever challengeId is set.
     */
    void finishChallengeActivities() {
        if (TextUtils.isEmpty(challengeId)) return;// 非约战
        BaseActivity page = AppDroid.getInstance().getTopPage();
        while (!(page instanceof BeChallengedActivity)) {
            page.finish();
            AppDroid.getInstance().removePage(page);
            page = AppDroid.getInstance().getTopPage();
        }
    }

    // 任务详细信息
    public void openTask(QuestionTaskDetailInfo taskInfo) {
        // A null taskInfo does nothing, and no pages are closed.
        if (taskInfo != null) {
            // Pages are closed before the new activity starts, so the question screen opens
            // directly above BeChallengedActivity.
            finishChallengeActivities();
            String qType = taskInfo.getqType();
            final String qId = taskInfo.getqId();
            String qName = taskInfo.getqName();
            Bundle args = new Bundle();
            // taskId and challengeId go into every branch's Bundle.
            args.putString("taskId", taskId);
            args.putString("challengeId", challengeId);
            // An unmatched qType starts nothing, but any challenge pages have already been closed
            // above.
            if ("Kpoint".equals(qType)) {
                // 知识点
                args.putString("kId", qId);
                args.putString("kName", qName);
                QuestionActivity.start(activity, QuestionActivity.ACTION_FROM_6, args);
            } else if ("Ipss".equals(qType)) {
                // 视频+问答
                args.putString("tId", "");
                args.putString("qId", qId);
                args.putString("sName", "");
                args.putString("videoId", "");
                args.putString("videoImg", "");
                args.putString("videoUrl", "");
                args.putInt("sType", 4);
                args.putInt("isFromTask", 1);
                QuestionActivity.start(activity, QuestionActivity.ACTION_FROM_8, args);
            } else if ("Npss".equals(qType)) {
                // Here qId is passed as "sId", and weekId is passed as "curWeekId".
                args.putString("sId", qId);
                args.putString("sName", qName);
                args.putString("curWeekId", weekId);
                args.putInt("sType", 5);
                QuestionActivity.start(activity, QuestionActivity.ACTION_FROM_0, args);
            } else if ("4".equals(qType)) {
                // Types "4" and "5" both open ACTION_FROM_3 with the paper id and name. They
                // differ only in taskNum, 2 versus 1.
                args.putString("paperId", qId);
                args.putString("paperName", qName);
                args.putInt("taskNum", 2);
                QuestionActivity.start(activity, QuestionActivity.ACTION_FROM_3, args);
            } else if ("5".equals(qType)) {
                args.putString("paperId", qId);
                args.putString("paperName", qName);
                args.putInt("taskNum", 1);
                QuestionActivity.start(activity, QuestionActivity.ACTION_FROM_3, args);
            }
        }
    }
}
