/*
 * Enqueues three knowledge requests, each carrying the user's token and fromType. Each request
 * takes an R.id value as its request id and this object as its callback, and is passed to
 * enqueueTagged with that same id as the tag. loadTopLevelKnowledge parses one TopLevelKnowledge
 * object. The other two send a kId and parse with ChildKnowledgeParser, and only one of them gives
 * the parser a requestPosition.
 */
package com.garrenex.mrobot.logic.knowledgeleaning.api;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.net.ApiRequest;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ObjectParser;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.knowledgeleaning.model.TopLevelKnowledge;
import com.garrenex.mrobot.logic.knowledgeleaning.parser.ChildKnowledgeParser;
import com.garrenex.mrobot.util.ApiConstants;

import java.util.HashMap;
import java.util.Map;

public class KnowledgeLearningApi extends RequestEventManager {
    public KnowledgeLearningApi(Object subscriber) {
        super(subscriber);
    }

    public void loadTopLevelKnowledge() {
        Map<String, Object> params = new HashMap<>();
        // The token is read when the call runs, so user info must be present before any load here.
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        enqueueTagged(new ApiRequest(R.id.getTopLevelKnowledge, ApiConstants.TOP_LEVEL_KNOWLEDGE_URL, params,
                        new ObjectParser(TopLevelKnowledge.class), this),R.id.getTopLevelKnowledge
        );
    }

    //知识学习二级及其之后
    public void loadChildLevelKnowledge(String kId, int requestPosition) {
        // requestPosition goes only to the parser, not into the request parameters, so the server
        // never receives it.
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("kId", kId);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        enqueueTagged(new ApiRequest(R.id.getChildLevelKnowledge, ApiConstants.CHILD_LEVEL_KNOWLEDGE_URL, params,
                        new ChildKnowledgeParser(requestPosition), this),R.id.getChildLevelKnowledge
        );
    }

    //根据知识点id获取其子知识点
    public void loadChildKnowledge(String id) {
        // Sends the same kId parameter as loadChildLevelKnowledge, but to a different URL, under a
        // different request id, and with a parser that gets no position.
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("kId", id);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        enqueueTagged(new ApiRequest(R.id.childLevelKnowledge, ApiConstants.CHILD_LEVEL_KNOWLEDGE_ALL_URL, params,
                        new ChildKnowledgeParser(), this),R.id.childLevelKnowledge
        );
    }
}
