/*
 * Builds and queues the student-side class requests: listing classes, searching by class code,
 * joining, fetching tasks, classmates and notices, and starting or abandoning a challenge. Every
 * method follows one pattern. It puts the current user's token and the call's arguments into a
 * fresh map, then wraps them in an ApiRequest with an ApiConstants URL, a parser for the reply's
 * shape and this service. Finally it hands the request to the inherited enqueueTagged, using one
 * R.id value as both request id and tag.
 */
package com.garrenex.mrobot.logic.my.student.classapi;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.net.ApiRequest;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.logic.parser.ExtraParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ListParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ObjectParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.SingleParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.VoidParser;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ClassNoticeInfo;
import com.garrenex.mrobot.logic.my.student.model.ClassInfo;
import com.garrenex.mrobot.logic.my.student.model.MyPartners;
import com.garrenex.mrobot.logic.my.student.model.TasksForStu;
import com.garrenex.mrobot.logic.my.student.parser.ClassSearchParser;
import com.garrenex.mrobot.util.ApiConstants;

import java.util.HashMap;
import java.util.Map;

/***
 * 学生端 - 班级相关网络接口逻辑
 *
 */
public class StudentClassService extends RequestEventManager {

    /**
     * bindObj is passed straight to RequestEventManager; the service keeps no fields of its own.
     */
    public StudentClassService(Object bindObj) {
        super(bindObj);
    }

    /***
     * 当前用户班级信息列表查询
     * @param joinStatus 加入班级状态
     * @param pageIndex 页码
     * @param pageSize 每页条数
     */
    public void fetchClassInfoList(int joinStatus,int pageIndex,int pageSize){
        Map<String, Object> params = new HashMap<>();
        // The token is read fresh on each call, so a request carries whatever user info AppDroid
        // holds at that moment.
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        // No range check is made on joinStatus, pageIndex or pageSize, so zero or negative values
        // are sent as given.
        params.put("joinStatus", joinStatus);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        // SingleParser is given ClassInfo.class as the type to build from the reply.
        enqueueTagged(
                new ApiRequest(R.id.getClassInfoListForStu, ApiConstants.STUDENT_CLASS_LIST_URL, params,
                        new SingleParser(ClassInfo.class), this), R.id.getClassInfoListForStu);
    }

    /**
     * 通过班级编码查询班级信息
     * @param classCode 班级编码
     */
    public void searchClassByCode(String classCode){
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        params.put("scode", classCode);

        // The searched code is attached to the parser with addExtra so ClassSearchParser can place
        // it in the result's otherObj, telling the receiver which code a reply answers.
        enqueueTagged(
                new ApiRequest(R.id.searchClassInfoByCode, ApiConstants.SEARCH_STUDENT_CLASS_URL, params,
                        new ClassSearchParser().addExtra("scode", classCode), this), R.id.searchClassInfoByCode);
    }

    /**
     * 加入班级
     * @param classId 班级ID
     */
    public void joinClass(String classId){
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        params.put("classId", classId);
        // ExtraParser is constructed without any model class, unlike the list and object calls.
        enqueueTagged(
                new ApiRequest(R.id.joinTheClass, ApiConstants.JOIN_CLASS_STUDENT_URL, params,
                        new ExtraParser(), this), R.id.joinTheClass);
    }

    /**
     * 获取班级的任务列表
     * @param classId 班级ID
     */
    public void fetchClassTasks(String classId){
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        params.put("classId", classId);

        // ListParser is given the key stuTaskInfoList and the element type TasksForStu.
        enqueueTagged(
                new ApiRequest(R.id.getClassTasksForStu, ApiConstants.STUDENT_CLASS_TASKS_URL, params,
                        new ListParser("stuTaskInfoList", TasksForStu.class), this), R.id.getClassTasksForStu);

    }


    /**
     * 获取我的同班同学
     * @param classId 班级ID
     */
    public void fetchMyPartners(String classId){
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        params.put("classId", classId);

        // Same list pattern as fetchClassTasks, but under the key classMatesInfoList with
        // MyPartners as the element type.
        enqueueTagged(
                new ApiRequest(R.id.getMyPartners, ApiConstants.MY_PARTNERS_URL, params,
                        new ListParser("classMatesInfoList", MyPartners.class), this), R.id.getMyPartners);
    }

    /**
     * 发起挑战
     * @param fromName 发起方名字
     * @param toName 被挑战方名字
     * @param toStuId 被挑战方学生ID
     * @param chaResType 挑战类型
     * @param chaTitle 挑战内容
     * @param questionIds 发起的题目集合
     */
    public void startChallenge(String fromName, String toName, String toStuId, int chaResType,
                               String chaTitle, String questionIds){
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        params.put("chaStuName", fromName);
        params.put("chaToStuName", toName);
        params.put("chaToStuId", toStuId);
        // The int argument chaResType is sent as text under the key chaType, so 2 becomes "2". The
        // other strings, including questionIds, pass through unchanged, so joining several ids
        // into one string is left to the caller.
        params.put("chaType", String.valueOf(chaResType));
        params.put("chaContent", chaTitle);
        params.put("questionIds", questionIds);

        // VoidParser is used, so no data object is requested from this reply.
        enqueueTagged(
                new ApiRequest(R.id.startChallenge, ApiConstants.START_CHALLENGE_URL, params,
                        new VoidParser(), this), R.id.startChallenge);
    }

    /***
     * 放弃此次挑战
     * @param challengeId 挑战ID
     */
    public void giveUpChallenge(String challengeId){
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        params.put("challengeId", challengeId);

        enqueueTagged(
                new ApiRequest(R.id.giveupChallenge, ApiConstants.GIVEUP_CHALLENGE_URL, params,
                        new ExtraParser(), this), R.id.giveupChallenge);
    }


    /**
     * 获取班级的公告信息
     * @param classId 班级ID
     */
    public void fetchClassNotices(String classId){
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        params.put("classId", classId);

        // ObjectParser is given only ClassNoticeInfo.class, with no key name as the list calls
        // use.
        enqueueTagged(
                new ApiRequest(R.id.getClassNoticeInfo, ApiConstants.CLASS_NOTICE_INFO_URL, params,
                        new ObjectParser(ClassNoticeInfo.class), this), R.id.getClassNoticeInfo);
    }
}
