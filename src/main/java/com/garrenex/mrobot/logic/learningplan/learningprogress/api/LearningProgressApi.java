/*
 * Builds and queues the requests behind the weekly learning-progress screens: the week list, the
 * tasks of one week, the video and question task details, and a notice fetch. Each method puts the
 * current user's token into a fresh parameter map, adds its own arguments, and passes an
 * ApiRequest with a URL constant and a parser to enqueueTagged. The same resource id serves as
 * both the request id and the tag. The parser decides the result's shape: a list of
 * LearningProgress or LearningTaskTypeInfo, a single SolveProblemChildInfo or
 * QuestionTaskDetailInfo, or no model for the notice call.
 */
package com.garrenex.mrobot.logic.learningplan.learningprogress.api;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.net.ApiRequest;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ListParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ObjectParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.VoidParser;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningProgress;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningTaskTypeInfo;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.QuestionTaskDetailInfo;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.SolveProblemChildInfo;
import com.garrenex.mrobot.util.ApiConstants;

import java.util.HashMap;
import java.util.Map;

public class LearningProgressApi extends RequestEventManager {

    public LearningProgressApi(Object activity) {
        super(activity);
    }

    /**
     * 一周学习进度接口
     */
    public void loadWeeklyPlan() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());

        // The list parser is built with the key "weekPlanConList" and LearningProgress as the
        // element class.
        ApiRequest apiRequest = new ApiRequest(R.id.getweeklyplandesclistv2,
                ApiConstants.WEEKLY_PLAN_DESC_LIST_URL, params,
                new ListParser("weekPlanConList",
                        LearningProgress.class), this);
        enqueueTagged(apiRequest, R.id.getweeklyplandesclistv2);
    }

    /**
     * 一周学习进度详情任务接口
     */
    public void loadWeeklyPlanTasks(String weekId, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("weekId", weekId);
        // type is stored as an Integer in the map, while weekId goes in as a string.
        params.put("type", type);

        // Unlike loadWeeklyPlan, this list parser is given only the element class, with no key.
        ApiRequest apiRequest = new ApiRequest(R.id.getweeklyplantasksinfov2,
                ApiConstants.WEEKLY_PLAN_TASKS_INFO_URL, params,
                new ListParser(LearningTaskTypeInfo.class), this);
        enqueueTagged(apiRequest, R.id.getweeklyplantasksinfov2);
    }

    /**
     * 一周学习进度详情 - 我的解惑 - 网课视频任务 二级详情
     */
    public void loadVideoTaskDetail(String curWeekId, String wptaskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("curWeekId", curWeekId);
        params.put("wptaskId", wptaskId);

        // ObjectParser maps the response to a single SolveProblemChildInfo instead of a list.
        ApiRequest apiRequest = new ApiRequest(R.id.getgvideotaskdetailinfov2,
                ApiConstants.GVIDEO_TASK_DETAIL_URL, params,
                new ObjectParser(SolveProblemChildInfo.class), this);
        enqueueTagged(apiRequest, R.id.getgvideotaskdetailinfov2);
    }

    /**
     * 一周学习进度详情 - 我的解惑 - 试题专练 二级详情
     */
    public void loadQuestionTaskDetail(String wptaskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("wptaskId", wptaskId);

        // The parser maps the response to a single QuestionTaskDetailInfo object.
        ApiRequest apiRequest = new ApiRequest(R.id.getquestiontaskdetailinfo,
                ApiConstants.QUESTION_TASK_DETAIL_URL, params,
                new ObjectParser(QuestionTaskDetailInfo.class), this);
        enqueueTagged(apiRequest, R.id.getquestiontaskdetailinfo);
    }

    /**
     * Fetches notice info; unlike the weekly-plan calls, it also sends fromType, and its
     * VoidParser maps the response to no model class.
     */
    public void loadNoticeInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        ApiRequest apiRequest = new ApiRequest(R.id.getnoticeinfo,
                ApiConstants.NOTICE_INFO_URL, params,
                new VoidParser(), this);
        enqueueTagged(apiRequest, R.id.getnoticeinfo);
    }
}
