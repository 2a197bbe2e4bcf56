/*
 * Requests the published app version description from the server. requestVersion builds a
 * parameter map from the current user's token, the app's fixed from-type and the caller's client
 * type. It then queues a request whose response is parsed into a VersionInfo.
 */
package com.garrenex.mrobot.logic.version.logic;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.net.ApiRequest;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ObjectParser;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.version.model.VersionInfo;
import com.garrenex.mrobot.util.ApiConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * <h3>获取app版本信息</h3>
 */
public class VersionLogic extends RequestEventManager {


    public VersionLogic(Object tag) {
        super(tag);
    }

    /**
     * 获取线上的app版本描述信息
     *
     * @param clientType 客户端类型
     */
    public void requestVersion(String clientType) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", AppDroid.getInstance().getUserInfo().getToken());
        paramsMap.put("fromType",ApiConstants.APP_FROM_TYPE);
        paramsMap.put("clientType", clientType);
        // R.id.version is used both as the request id and as the tag given to enqueueTagged, and
        // this manager is passed to the request as well.
        enqueueTagged(new ApiRequest(R.id.version,
                ApiConstants.VERSION_INFO_URL, paramsMap, new ObjectParser(
                VersionInfo.class), this), R.id.version);
    }


}
