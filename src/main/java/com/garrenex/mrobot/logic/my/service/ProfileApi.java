/*
 * Makes the profile area's server calls: wrong-question library, feedback, mock papers, plans,
 * referral codes, avatar, class tasks, messages, institutions, identity switch, QR-code login,
 * error reports and expiry date. Each method fills a parameter map, usually starting with the
 * signed-in user's token. It then builds an ApiRequest whose resource id is both the request id
 * and the queue tag, and picks a parser that decides whether the response becomes one model, a
 * list of models or nothing. The object passes itself as the request's callback target. Only
 * submitFeedback defers building its parameters until the request asks for them.
 */
package com.garrenex.mrobot.logic.my.service;

import com.android.volley.AuthFailureError;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.logic.parser.ExtraParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ErrorParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ListParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.LoginParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ObjectParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.SingleParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.VoidParser;
import com.garrenex.mrobot.framework.net.ApiRequest;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ClassMemberInfo;
import com.garrenex.mrobot.logic.my.model.ClassTaskInfo;
import com.garrenex.mrobot.logic.my.model.FeedBackInfo;
import com.garrenex.mrobot.logic.my.model.KnowledgeAnalysisInfo;
import com.garrenex.mrobot.logic.my.model.LearnStatisicalBean;
import com.garrenex.mrobot.logic.my.model.ListenerWordInfo;
import com.garrenex.mrobot.logic.my.model.MessageBean;
import com.garrenex.mrobot.logic.my.model.MonthWrongInfo;
import com.garrenex.mrobot.logic.my.model.OrgInfoByStuIdBean;
import com.garrenex.mrobot.logic.my.model.ReferrerInfo;
import com.garrenex.mrobot.logic.my.model.SimpleUserInfo;
import com.garrenex.mrobot.logic.my.model.SimulationPaperInfo;
import com.garrenex.mrobot.logic.my.model.WrongQuestion;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;
import com.garrenex.mrobot.util.ApiConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProfileApi extends RequestEventManager {
    public ProfileApi(Object dataObserver) {
        super(dataObserver);
    }


    /**
     * @param :
     * @return: void
     * @desc:获取错题库
     */

    public void getWrongLibrary() {

        // Most methods here assume a signed-in user and read the token without a null check.
        // uploadErrorInfo and getExpiryDate instead skip the request when there is no user info.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        // The list parser reads the "DateList" array of the response into MonthWrongInfo items.
        ApiRequest apiRequest = new ApiRequest(R.id.getWrongLibrary, ApiConstants.WRONG_LIBRARY_URL, params,
                new ListParser<>("DateList", MonthWrongInfo.class), this);
        enqueueTagged(apiRequest, R.id.getWrongLibrary);
    }

    /**
     * 按月份请求错题
     *
     * @param monthTimeStamp
     * @param pageIndex
     * @param pageSize
     */
    public void getWrongLibraryByMonth(long monthTimeStamp, int pageIndex, int pageSize) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        // The month is sent as a long timestamp. pageIndex and pageSize page through the
        // questions, which come back under "questionList".
        params.put("monthTimeStamp", monthTimeStamp);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        ApiRequest apiRequest = new ApiRequest(R.id.getWrongLibraryByMonth, ApiConstants.MONTH_WRONG_LIBRARY_URL, params,
                new ListParser<>("questionList", WrongQuestion.class), this);
        enqueueTagged(apiRequest, R.id.getWrongLibraryByMonth);
    }


    /**
     * @desc:获取意见反馈类型
     * @param:
     * @return: void
     */
    public void getFeedback() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        // Feedback types arrive as the "result" array, one FeedBackInfo each.
        ApiRequest apiRequest = new ApiRequest(R.id.getfeedback, ApiConstants.OPINION_LIST_URL, params,
                new ListParser<>("result", FeedBackInfo.class), this);
        enqueueTagged(apiRequest, R.id.getfeedback);
    }


    /**
     * @desc:获取易错知识点列表
     * @param:@param pageIndex
     * @return: void
     */
    public void getFallibleKnowledgePoints(int pageIndex, int pageSize) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        // Paged like the month query. Items come from the "WrongKnowledgeList" array.
        ApiRequest apiRequest = new ApiRequest(R.id.falliblepoints, ApiConstants.WRONG_KNOWLEDGE_LIST_URL, params,
                new ListParser<>("WrongKnowledgeList", KnowledgeAnalysisInfo.class), this);
        enqueueTagged(apiRequest, R.id.falliblepoints);

    }

    /**
     * @desc:提交意见反馈
     * @param:@param data
     * @return: void
     */
    public void submitFeedback(final Map<String, String> data, final String sysVersion, final String mobileModel, final String manufacturer) {

        // Parameters are null because getParams below builds them when the request body is made.
        // data and the device strings are therefore read at send time.
        ApiRequest apiRequest = new ApiRequest(R.id.submitfeedback, ApiConstants.SUBMIT_OPINION_URL,
                null,
                new ExtraParser(), this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, Object> params = new HashMap<>();
                params.put("token", AppDroid.getInstance().getUserInfo().getToken());
                params.put("fromType", ApiConstants.APP_FROM_TYPE);

                StringBuilder json = new StringBuilder("{");
                json.append("\"opinionResult\":").append("[");
                // Only the map's values go into the array and the keys are dropped. The order is
                // whatever the passed map's iterator gives.
                Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // 转义用户输入，避免破坏JSON结构
                    json.append("\"").append(entry.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
                    // A comma goes only between values, so an empty map gives
                    // {"opinionResult":[]}.
                    if (iterator.hasNext()) json.append(",");
                }
                json.append("]").append("}");
                // The whole JSON text, itself keyed "opinionResult", is sent as one string
                // parameter next to the device fields.
                params.put("opinionResult", json.toString());
                params.put("sysVersion", sysVersion);
                params.put("mobileModel", mobileModel);
                params.put("manufacturer", manufacturer);
                params.put("clientType", "ANDROID");
                // Unchecked raw cast that returns the Object-valued map as the declared String
                // map.
                return (Map) params;
            }
        };
        enqueueTagged(apiRequest, R.id.submitfeedback);
    }


    /**
     * 默认获取类型为1的模拟试卷
     *
     * @param pageIndex
     * @param pageSize
     */
    public void getSimulationExamListDefault(int pageIndex, int pageSize) {
        // Always asks for type 1 and delegates all request building to getSimulationExamList.
        getSimulationExamList(pageIndex, pageSize, 1);

    }

    /**
     * @param pageIndex
     * @param pageSize
     * @param type
     */
    public void getSimulationExamList(int pageIndex, int pageSize, int type) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("type", type);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        // Papers arrive under "SimulationPaperList". type is sent as an integer next to the paging
        // values.
        ApiRequest apiRequest = new ApiRequest(R.id.getsimulationexamlist, ApiConstants.SIMULATION_PAPER_LIST_URL, params,
                new ListParser<>("SimulationPaperList", SimulationPaperInfo.class), this);
        enqueueTagged(apiRequest, R.id.getsimulationexamlist);
    }

    /**
     * @desc:切换计划
     * @param:@param level
     * @return: void
     */

    public void changePlan(int level) {
        // Sends only the token and the level, with no fromType.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("level", level);
        ApiRequest apiRequest = new ApiRequest(R.id.changeplan, ApiConstants.CHANGE_PLAN_URL, params,
                new ExtraParser(), this);
        enqueueTagged(apiRequest, R.id.changeplan);
    }


    /**
     * @desc:获取推荐码
     * @return: void
     */
    public void getReferrer() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        // The response is mapped as one ReferrerInfo object, not a list.
        ApiRequest apiRequest = new ApiRequest(R.id.getreferrer, ApiConstants.REFERENCES_URL, params,
                new ObjectParser<>(ReferrerInfo.class), this);
        enqueueTagged(apiRequest, R.id.getreferrer);
    }

    /***
     * @desc:绑定推荐码
     * @param:@param codes
     * @return: void
     */
    public void bindReferences(String codes) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        // The code is sent under the key "reference". The reply is parsed into the same
        // ReferrerInfo model as getReferrer.
        params.put("reference", codes);
        ApiRequest apiRequest = new ApiRequest(R.id.bindreferences, ApiConstants.BIND_REFERENCES_URL, params,
                new ObjectParser<>(ReferrerInfo.class), this);
        enqueueTagged(apiRequest, R.id.bindreferences);
    }

    /***
     * @desc:上传头像
     * @param:@param picBase64
     * @return: void
     */
    public void uploadAvatar(String picBase64) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        // The image goes as the Base64 text given by the caller, with only the token beside it.
        params.put("picBase64", picBase64);
        ApiRequest apiRequest = new ApiRequest(R.id.uploadavatar, ApiConstants.UPLOAD_AVATAR_URL, params,
                new ExtraParser(), this);
        enqueueTagged(apiRequest, R.id.uploadavatar);
    }



    /***
     * @desc:获取班级下的任务
     * @param:@param classId
     * @return: void
     */
    public void getClassTasks(String classId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("classId", classId);
        // The class's tasks come back under "classTaskInfoList".
        ApiRequest apiRequest = new ApiRequest(R.id.getclasstask, ApiConstants.TEACHER_CLASS_TASKS_URL, params,
                new ListParser<>("classTaskInfoList", ClassTaskInfo.class), this);
        enqueueTagged(apiRequest, R.id.getclasstask);
    }

    /***
     * @desc:删除班级成员
     * @param:@param classId
     * @param:@param stuId
     * @return: void
     */
    public void deleteClassStudent(String classId,String stuId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        params.put("classId", classId);
        // The student id is sent under the key "studentId".
        params.put("studentId", stuId);
        ApiRequest apiRequest = new ApiRequest(R.id.deleteclassstu, ApiConstants.REMOVE_CLASS_MATE_URL, params,
                new ExtraParser(), this);
        enqueueTagged(apiRequest, R.id.deleteclassstu);
    }

    /***
     * @desc:获取任务完成情况
     * @param:@param taskId
     * @return: void
     */
    public void getTaskCheck(String taskId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("taskId", taskId);
        // Per-member completion rows come back under "doTaskDtlList" as ClassMemberInfo.
        ApiRequest apiRequest = new ApiRequest(R.id.gettaskcheck, ApiConstants.TASK_COMPLETE_INFO_URL, params,
                new ListParser<>("doTaskDtlList", ClassMemberInfo.class), this);
        enqueueTagged(apiRequest, R.id.gettaskcheck);
    }

    /***
     * @desc:布置班级任务
     * @param:@param classId
     * @param:@param ccVideoIds
     * @param:@param questionIds
     * @param:@param taskType
     * @param:@param taskContent
     * @param:@param taskRemark
     * @return: void
     */
    public void putTask(String classId, String ccVideoIds, String questionIds, int taskType, String taskContent, String taskRemark) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("classId", classId);
        params.put("questionIds", questionIds);
        params.put("taskType", taskType);
        params.put("taskContent", taskContent);
        // The video ids are sent under the key "ccvideoId". taskType is the only number in this
        // request.
        params.put("ccvideoId", ccVideoIds);
        params.put("taskRemark", taskRemark);
        ApiRequest apiRequest = new ApiRequest(R.id.puttask, ApiConstants.ASSIGN_CLASS_TASK_URL, params,
                new ExtraParser(), this);
        enqueueTagged(apiRequest, R.id.puttask);
    }

    /***
     * @desc:获取听错单词单词表
     * @param:@param pageIndex
     * @return: void
     */
    public void getListenerWords(int pageIndex) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("fromType", ApiConstants.APP_FROM_TYPE);

        params.put("pageIndex", pageIndex);
        // The page size is fixed at 10 and sent as a string, unlike the integer page sizes of the
        // other paged calls.
        params.put("pageSize", "10");
        ApiRequest apiRequest = new ApiRequest(R.id.getlistenerword, ApiConstants.TXQ_WRONG_INFO_LIST_URL, params,
                new ListParser<>("txqinfoList", ListenerWordInfo.class), this);
        enqueueTagged(apiRequest, R.id.getlistenerword);
    }

    /**
     * @desc:获取学情统计数据
     * @return: void
     */
    public void getStudyCount() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("fromType", ApiConstants.APP_FROM_TYPE);

        ApiRequest apiRequest = new ApiRequest(R.id.getstudycountinfo, ApiConstants.STUDY_COUNT_INFO_URL, params, new ObjectParser<>(LearnStatisicalBean.class),
                this);
        enqueueTagged(apiRequest, R.id.getstudycountinfo);
    }



    /**
     * @desc:获取信息列表
     * @param:@param pageIndex
     * @param:@param pageSize
     * @return: void
     */
    public void getMessageList(int pageIndex, int pageSize) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());

        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        // ObjectParser maps the whole reply into one MessageBean instead of extracting a list.
        ApiRequest apiRequest = new ApiRequest(R.id.getmessagelist, ApiConstants.NOTICE_LIST_URL, params, new ObjectParser<>(MessageBean.class),
                this);
        enqueueTagged(apiRequest, R.id.getmessagelist);
    }

    /**
     * @desc:通过用户id获取机构名称
     * @return: void
     */


    public void getOrgInfoByStuId() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Sends only the token, so the institution is looked up for the current user.
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());

        ApiRequest apiRequest = new ApiRequest(R.id.getorginfobystuid, ApiConstants.ORG_INFO_BY_STU_ID_URL, params, new ObjectParser<>(OrgInfoByStuIdBean.class),
                this);
        enqueueTagged(apiRequest, R.id.getorginfobystuid);
    }

    /**
     * @param orgNo :机构id
     * @desc:通过机构id获取机构名称
     */

    public void getOrgInfoByOrgNo(String orgNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("orgNo", orgNo);
        // getOrgInfoByStuId, this call and bindStuOrg all parse their reply into
        // OrgInfoByStuIdBean.
        ApiRequest apiRequest = new ApiRequest(R.id.getorginfobyorgno, ApiConstants.ORG_INFO_BY_ORG_NO_URL, params, new ObjectParser<>(OrgInfoByStuIdBean.class),
                this);
        enqueueTagged(apiRequest, R.id.getorginfobyorgno);
    }


    /**
     * @desc:学生绑定机构
     * @param:@param orgNo
     * @return: void
     */
    public void bindStuOrg(String orgNo) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("orgNo", orgNo);

        ApiRequest apiRequest = new ApiRequest(R.id.bindstuorg, ApiConstants.BIND_STU_ORG_URL, params, new ObjectParser<>(OrgInfoByStuIdBean.class),
                this);
        enqueueTagged(apiRequest, R.id.bindstuorg);
    }


    public void exchangeIdentity(int userType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        // userType is sent as an integer next to the token.
        params.put("userType", userType);
        ApiRequest apiRequest = new ApiRequest(R.id.exchangeIdentity, ApiConstants.EXCHANGE_IDENTITY_URL, params, new ExtraParser(),
                this);
        enqueueTagged(apiRequest, R.id.exchangeIdentity);
    }

    public void getUserInfoByPhone(String phone) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The only parameter is the phone number, with no token. SingleParser maps the reply to
        // one SimpleUserInfo.
        params.put("phone", phone);
        ApiRequest apiRequest = new ApiRequest(R.id.getUserInfoByPhone, ApiConstants.USER_INFO_BY_PHONE_URL, params,
                new SingleParser<>(SimpleUserInfo.class), this);
        enqueueTagged(apiRequest, R.id.getUserInfoByPhone);
    }

    public void getPowerCount() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        // VoidParser is used, so no model is built from this reply.
        ApiRequest apiRequest = new ApiRequest(R.id.getPowerCnt, ApiConstants.POWER_CNT_URL, params,
                new VoidParser(), this);
        enqueueTagged(apiRequest, R.id.getPowerCnt);
    }


    /**
     * 扫码登录的校验地址：设置 "mrobot.qrcode.url" 可指定另一个；应用指向另一台服务器（设置 mrobot.server.url）时，
     * 默认用那台服务器上的 QRCode/QRCodeVerify
     */
    static String qrCodeVerifyUrl() {
        // Lookup order: "mrobot.qrcode.url" if set. Otherwise, when "mrobot.server.url" is set,
        // ApiConstants.BASE_URL plus the QRCode/QRCodeVerify path is used, and the property only
        // selects that branch, not the value. Otherwise a fixed default address is used. The
        // properties are read again on every call.
        String url = System.getProperty("mrobot.qrcode.url");
        if (url == null) {
            url = System.getProperty("mrobot.server.url") == null ? "https://203.0.113.10:8059/QRCode/QRCodeVerify"
                    : ApiConstants.BASE_URL + "QRCode/QRCodeVerify";
        }
        return url;
    }

    public void codeLogin(String connectionId, String uuid) {

        Map<String, Object> params = new HashMap<String, Object>();
        // Keys here are capitalized and no token is sent. The user is identified by the id from
        // getuId.
        params.put("ConnectionId", connectionId);
        params.put("UUID", uuid);
        params.put("UID", AppDroid.getInstance().getUserInfo().getuId());

        // The URL is resolved when each login request is made, so changed system properties take
        // effect on the next call.
        ApiRequest apiLogin = new ApiRequest(R.id.codeLogin, qrCodeVerifyUrl(), params,
                new LoginParser(), this);
        enqueueTagged(apiLogin, R.id.codeLogin);
    }

    /***
     * @desc:发起纠错
     * @param:@param imgBase64
     * @param:@param errorRemark
     * @return: void
     */
    public void uploadErrorInfo(String imgBase64, String errorRemark, String sysVersion, String mobileModel, String manufacturer) {
        UserInfo userInfo = AppDroid.getInstance().getUserInfo();
        // With no user info nothing is queued, so no response for this id will arrive.
        if (userInfo != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("token", userInfo.getToken());
            params.put("imgBase64", imgBase64);
            params.put("errorRemark", errorRemark);
            params.put("sysVersion", sysVersion);
            params.put("mobileModel", mobileModel);
            params.put("manufacturer", manufacturer);
            ApiRequest apiRequest = new ApiRequest(R.id.upLoadErrorInfo, ApiConstants.UPLOAD_ERROR_INFO_URL, params,
                    new ErrorParser(), this);
            enqueueTagged(apiRequest, R.id.upLoadErrorInfo);
        }


    }

    public void getExpiryDate() {
        // The map is created before the user check. With no user, the method returns without
        // queuing a request.
        Map<String, Object> params = new HashMap<String, Object>();
        UserInfo userInfo = AppDroid.getInstance().getUserInfo();
        if (userInfo != null) {
            params.put("token", userInfo.getToken());
            // VoidParser is used, so no model is built from this reply.
            ApiRequest apiRequest = new ApiRequest(R.id.getExpiryDate, ApiConstants.EXPIRY_DATE_URL, params,
                    new VoidParser(), this);
            enqueueTagged(apiRequest, R.id.getExpiryDate);
        }
    }
}
