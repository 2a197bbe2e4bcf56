/*
 * Fetches a dictation task's items and posts the pupil's answers for that task. Each call builds
 * an ApiRequest whose resource id is both the request id and the queue tag, and passes this object
 * as the callback target. The submit call builds its parameters only when the request asks for
 * them. buildAnswerJson supplies one JSON object per item, and the loop joins them into the answer
 * array.
 */
package com.garrenex.mrobot.logic.listenWrite.service;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ListParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ObjectParser;
import com.garrenex.mrobot.framework.net.ApiRequest;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.listenWrite.model.ListenWriteInfo;
import com.garrenex.mrobot.logic.listenWrite.model.ListenWriteQuestionInfo;
import com.garrenex.mrobot.util.ApiConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenWriteApi extends RequestEventManager {

    public ListenWriteApi(Object dataObserver) {
        super(dataObserver);
    }

    /***
     * @desc:获取听写任务信息
     * @param:@param wptaskId
     * @return: void
     */
    public void getListenWriteTaskInfo(String wptaskId){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        params.put("wptaskId",wptaskId);
        // The list parser reads the array under "txqinfoList" in the response and maps each entry
        // to a ListenWriteInfo.
        ApiRequest apiRequest = new ApiRequest(R.id.getlistenwritetaskinfov2, ApiConstants.LISTEN_WRITE_TASK_INFO_URL,params,
                new ListParser<>("txqinfoList",ListenWriteInfo.class), this);
        enqueueTagged(apiRequest, R.id.getlistenwritetaskinfov2);
    }

    /***
     * @desc:听写提交答案
     * @param:@param wptaskId
     * @param:@param datas
     * @return: void
     */
    public void submitListenWriteAnswers(final String wptaskId, final List<ListenWriteInfo> datas){
        // Parameters are null here because getParams is overridden below. The token and the answer
        // JSON are read when the request body is built, not when this method runs.
        ApiRequest apiRequest = new ApiRequest(R.id.submitlistenwritequestionanswerv2, ApiConstants.SUBMIT_LISTEN_WRITE_ANSWER_URL,
                null,
                new ObjectParser<>(ListenWriteQuestionInfo.class), this){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("token", AppDroid.getInstance().getUserInfo().getToken());
                params.put("wptaskId", wptaskId);

                StringBuilder json = new StringBuilder("{");
                json.append("\"result\":").append("[");
                for (ListenWriteInfo data: datas){
                    // Only right after the opening bracket is the last character '[', so a comma
                    // goes before every object but the first. Two items give
                    // {"result":[{...},{...}]}, and an empty list gives {"result":[]}.
                    if (json.charAt(json.length() - 1) != '[') json.append(",");
                    json.append(buildAnswerJson(data));
                }
                json.append("]").append("}");
                params.put("answerResult", json.toString());
                // Unchecked raw cast that lets the Object-valued map be returned as the String map
                // this override declares.
                return (Map) params;
            }
        };
        enqueueTagged(apiRequest, R.id.submitlistenwritequestionanswerv2);
    }




    /**
     * Builds one answer object. qId 12 with answer "cat" yields {"qId": "12","options": ["cat"]}.
     * A null or empty answer is written as "", so the options array always holds exactly one
     * string.
     */
    private String buildAnswerJson(ListenWriteInfo data){
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"" + "qId"+"\"" + ": ").append("\"" + data.getqId() + "\",");

        builder.append("\"" + "options"+"\"" + ": [");
        String answers = data.getAnswer();
        if (TextUtils.isEmpty(answers)) {
            answers="";
        }
        builder.append("\"" + answers+ "\"");
        builder.append("]").append("}");

        return builder.toString();
    }

}
