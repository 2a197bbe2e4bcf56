/*
 * Requests the video list for one knowledge point. loadKnowledgeVideos builds a parameter map from
 * the current user's token, the given kId and the app's fromType constant, then queues an
 * ApiRequest whose results a ListParser maps to KnowledgeVideoInfo objects.
 */
package com.garrenex.mrobot.logic.learningplan.knowledge.api;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.net.ApiRequest;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ListParser;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.knowledge.model.KnowledgeVideoInfo;
import com.garrenex.mrobot.util.ApiConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取知识点视频
 */
public class KnowledgeVideoApi extends RequestEventManager {


    public KnowledgeVideoApi(Object activity) {
        super(activity);
    }


    /**
     * 获取知识点视频接口
     *
     * @param kId 知识点Id
     */
    public void loadKnowledgeVideos(String kId) {
        Map<String, Object> params = new HashMap<>();
        // The token is read from the app singleton at call time, so the request carries whichever
        // user is current then.
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("kId", kId);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);

        // The parser is built with the key "resultArray" and the element class KnowledgeVideoInfo.
        ApiRequest apiRequest = new ApiRequest(R.id.getknowledgevideo,
                ApiConstants.KNOWLEDGE_VIDEO_LIST_URL, params,
                new ListParser("resultArray", KnowledgeVideoInfo.class), this);
        // The same id is used for the request and for its tag.
        enqueueTagged(apiRequest, R.id.getknowledgevideo);
    }
}
