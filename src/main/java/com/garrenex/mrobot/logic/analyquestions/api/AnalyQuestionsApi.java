/*
 * Builds and enqueues three question-type requests, each carrying the current user's token and the
 * app's fromType; the last two also send a tId. Each request takes an R.id value as its request
 * id, has this object as its callback, and is passed to enqueueTagged with that same id as the
 * tag. The first two parse the response as a single object, and the third reads a list of
 * TypeQuestionList from the result key.
 */
package com.garrenex.mrobot.logic.analyquestions.api;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.net.ApiRequest;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ListParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ObjectParser;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.model.TopQTypeList;
import com.garrenex.mrobot.logic.analyquestions.model.TypeQuestionList;
import com.garrenex.mrobot.util.ApiConstants;

import java.util.HashMap;
import java.util.Map;

public class AnalyQuestionsApi extends RequestEventManager {

    public AnalyQuestionsApi(Object subscriber) {
        super(subscriber);
    }

    public void loadTopQTypeList() {
        Map<String, Object> params = new HashMap<>();
        // The token is read at call time, so user info must already be set when any load method
        // runs.
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        // R.id.getTopQTypeList serves as both the request id and the enqueue tag.
        enqueueTagged(new ApiRequest(R.id.getTopQTypeList, ApiConstants.TOP_Q_TYPE_LIST_URL, params,
                new ObjectParser(TopQTypeList.class), this),R.id.getTopQTypeList);
    }

    public void loadTypeQuestionList(String tId) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("tId",tId);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        enqueueTagged(new ApiRequest(R.id.getTypeQuestionList, ApiConstants.TYPE_QUESTION_LIST_URL, params,
                new ObjectParser(TypeQuestionList.class), this),R.id.getTypeQuestionList);
    }

    /**
     * Sends the same parameters as loadTypeQuestionList to another URL. ListParser reads the
     * result key into a list of TypeQuestionList items rather than one object.
     */
    public void loadMoreVideos(String tId){
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("tId",tId);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        enqueueTagged(new ApiRequest(R.id.getmorevideo, ApiConstants.MORE_Q_TYPE_QUESTION_LIST_URL, params,
                new ListParser<>("result", TypeQuestionList.class), this),R.id.getmorevideo);
    }


}
