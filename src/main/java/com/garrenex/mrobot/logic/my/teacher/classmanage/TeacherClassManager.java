/*
 * Sends a teacher's class-management calls to the server: listing, creating, dismissing and
 * searching classes, loading members, auditing and inviting students and teachers, posting notices
 * and removing teachers. Every method follows the same steps. It puts the current session token
 * from AppDroid into a new parameter map, adds its own fields, and builds an ApiRequest from a
 * request id, an endpoint from ApiConstants, a parser and this manager. It then hands the request
 * to the inherited sendRequest with the same id. No fields are kept between calls, so the methods
 * can be called in any order.
 */
package com.garrenex.mrobot.logic.my.teacher.classmanage;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.net.ApiRequest;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.logic.parser.ExtraParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ErrorParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ListParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ObjectParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.SingleParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.VoidParser;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ClassMemberInfo;
import com.garrenex.mrobot.logic.my.student.model.ClassInfo;
import com.garrenex.mrobot.logic.my.teacher.model.TeacherClass;
import com.garrenex.mrobot.logic.myclass.model.SearchUser;
import com.garrenex.mrobot.util.ApiConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师—班级 相关业务
 */
public class TeacherClassManager extends RequestEventManager {
    /**
     * The lock is passed unchanged to RequestEventManager; this class adds no state of its own.
     */
    public TeacherClassManager(Object lock) {
        super(lock);
    }

    // 获取老师班级信息列表
    public void loadTeacherClasses() {
        Map<String, Object> params = new HashMap<>();
        // The token is read again on each call, so a request always carries whichever user is
        // logged in at that moment. If getUserInfo returned null, this line would throw a
        // NullPointerException before anything is sent.
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        // isCreated is always sent as the integer -1; this method takes no filter argument.
        params.put("isCreated", -1);

        // The same id goes into the ApiRequest and into sendRequest, so the response can be
        // matched to this call by R.id.getClassInfoListForTeacher.
        final int rid = R.id.getClassInfoListForTeacher;
        // ListParser reads the array under the key "classInfoList" and turns each element into a
        // TeacherClass.
        ApiRequest<List<TeacherClass>> request =
                new ApiRequest<>(rid, ApiConstants.TEACHER_CLASS_LIST_URL,
                        params, new ListParser<>("classInfoList", TeacherClass.class), this);
        sendRequest(request, rid);
    }

    // 创建班级
    public void createClass(String className, String classNum, String teacherName, String teacherMobile, String classMode) {
        // The caller supplies classNum; this method does not call loadClassNum itself.
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);// 来源

        params.put("classNum", classNum);
        params.put("className", className);
        params.put("teacherName", teacherName);
        // The teacherMobile argument is sent under the key "mobile", not "teacherMobile".
        params.put("mobile", teacherMobile);
        params.put("classMode", classMode);

        final int rid = R.id.createNewClass;
        // The request is typed Void with a VoidParser, so no result object is declared for a
        // created class.
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.CREATE_CLASS_URL,
                        params, new VoidParser(), this);
        sendRequest(request, rid);
    }

    // 加载班级号
    public void loadClassNum() {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);// 来源

        final int rid = R.id.getClassNum;
        // Like createClass, this request is typed Void with a VoidParser, so no typed field for
        // the class number is declared here.
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.CLASS_NUM_URL,
                        params, new VoidParser(), this);
        sendRequest(request, rid);
    }

    // 解散指定班级
    public void dismissClass(String classId) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        params.put("classId", classId);

        final int rid = R.id.dismissClass;
        // This request uses ExtraParser and is still declared ApiRequest<Void>; auditStudent is
        // built the same way.
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.DISMISS_CLASS_URL,
                        params, new ExtraParser(), this);
        sendRequest(request, rid);
    }

    // 老师 同意|拒绝->学生 加入班级
    public void auditStudent(String classId, String studentId, int result) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("classId", classId);
        // The student id is sent as "stuId", while auditTeacher sends "teacherId" to its own
        // endpoint.
        params.put("stuId", studentId);
        // result is passed through unchecked as "type"; no range is enforced here.
        params.put("type", result);
        final int rid = R.id.auditStudent;
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.AUDIT_STUDENT_URL,
                        params, new ExtraParser(), this);
        sendRequest(request, rid);
    }

    // 按类型加载指定班级的成员信息
    public void loadClassMembersByType(int requestId, String classId, int type) {
        // Unlike the other methods, this one takes its request id from the caller, so several
        // member lists loaded at once can be told apart.
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("classId", classId);
        params.put("type", type);
        ApiRequest<List<ClassMemberInfo>> request =
                new ApiRequest<>(requestId, ApiConstants.CLASS_MATES_LIST_URL,
                        params, new ListParser<>("classMatesInfoList", ClassMemberInfo.class), this);
        sendRequest(request, requestId);
    }

    /**
     * Posts a notice with a title and content to one class. The request uses ErrorParser and has
     * no result type, the same as joinClass, auditTeacher, the invite methods and removeTeacher.
     */
    public void publishClassNotice(String classId, String title, String content) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("classId", classId);
        params.put("title", title);
        params.put("content", content);

        final int rid = R.id.publishClassNotice;
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.PUBLISH_CLASS_NOTICE_URL,
                        params, new ErrorParser(), this);
        sendRequest(request, rid);

    }

    // 查询班级
    public void searchClasses(String keyword, String classNum, int pageIndex, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        // keyword and classNum are both sent; either may be the value the server matches on.
        params.put("keyword", keyword);
        params.put("classNum", classNum);
        // pageIndex and pageSize are passed through as given for paging.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        final int rid = R.id.searchClassListForTeacher;
        ApiRequest<List<ClassInfo>> request =
                new ApiRequest<>(rid, ApiConstants.SEARCH_TEACHER_CLASS_URL,
                        params, new SingleParser<>(ClassInfo.class, keyword), this);
        sendRequest(request, rid);
    }

    // 老师申请加入班级
    public void joinClass(String classId) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("classId", classId);

        final int rid = R.id.joinClassTeacher;
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.JOIN_CLASS_TEACHER_URL,
                        params, new ErrorParser(), this);
        sendRequest(request, rid);

    }

    // 获取班级信息
    public void getClassDetail(String classId) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("classId", classId);

        final int rid = R.id.getClassDetail;
        // ObjectParser maps the response to a single ClassInfo, not to a list.
        ApiRequest<ClassInfo> request =
                new ApiRequest<>(rid, ApiConstants.CLASS_DETAIL_INFO_URL,
                        params, new ObjectParser<>(ClassInfo.class), this);
        sendRequest(request, rid);

    }

    // 获取班级成员列表
    public void loadClassMemberList(String classId,
                                    int userType,
                                    int jsStatus,
                                    int pageIndex, int pageSize) {
        // Delegates with the fixed id R.id.getClassMemberList. Call loadClassMembers directly to
        // use a different id for a second list.
        loadClassMembers(R.id.getClassMemberList, classId, userType, jsStatus, pageIndex, pageSize);
    }

    // 获取班级成员(老师/学生)
    public void loadClassMembers(int rid, String classId,
                                 final int userType,
                                 final int jsStatus,
                                 final int pageIndex,
                                 final int pageSize) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("classId", classId);
        params.put("userType", userType);
        // jsStatus is sent under the key "joinStatus".
        params.put("joinStatus", jsStatus);
        // isInvited is always sent as -1; callers cannot change it.
        params.put("isInvited", -1);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        ApiRequest<List<ClassMemberInfo>> request =
                new ApiRequest<>(rid, ApiConstants.CLASS_MEMBER_LIST_URL,
                        params, new SingleParser<>(ClassMemberInfo.class), this);
        sendRequest(request, rid);

    }

    // 老师 同意|拒绝->老师 加入班级
    public void auditTeacher(String classId, String teacherId, int result) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("classId", classId);
        // This call sends a teacher id to the teacher-audit endpoint. It uses ErrorParser, whereas
        // auditStudent uses ExtraParser.
        params.put("teacherId", teacherId);
        params.put("type", result);

        final int rid = R.id.auditTeacher;
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.AUDIT_TEACHER_URL,
                        params, new ErrorParser(), this);
        sendRequest(request, rid);

    }

    // 按关键字查询老师
    public void searchTeachers(String keyword, final String classId, final int teacherStatus, int pageIndex, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("keyword", keyword);
        params.put("classId", classId);
        // teacherStatus is sent as "auditStatus". searchStudents sends the same keys and differs
        // only in its endpoint and request id.
        params.put("auditStatus", teacherStatus);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        final int rid = R.id.getTeacherInfoByKeyword;
        ApiRequest<List<SearchUser>> request =
                new ApiRequest<>(rid, ApiConstants.TEACHER_INFO_BY_KEYWORD_URL,
                        params, new SingleParser<>(SearchUser.class, keyword), this);
        sendRequest(request, rid);

    }

    // 按关键字查询学生
    public void searchStudents(String keyword, final String classId, final int studentStatus, int pageIndex, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("keyword", keyword);
        params.put("classId", classId);
        // studentStatus goes out as "auditStatus", matching searchTeachers.
        params.put("auditStatus", studentStatus);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        final int rid = R.id.getStudentInfoByKeyword;
        ApiRequest<List<SearchUser>> request =
                new ApiRequest<>(rid, ApiConstants.STUDENT_INFO_BY_KEYWORD_URL,
                        params, new SingleParser<>(SearchUser.class, keyword), this);
        sendRequest(request, rid);

    }

    // 邀请老师 加入班级
    public void inviteTeacher(String classId, String teacherId) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("classId", classId);
        // Both invite methods use the key "inviteeId"; only the endpoint and request id tell a
        // teacher invite from a student invite.
        params.put("inviteeId", teacherId);

        final int rid = R.id.inviteJoinClassTeacher;
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.INVITE_TEACHER_URL,
                        params, new ErrorParser(), this);
        sendRequest(request, rid);

    }

    // 邀请学生 加入班级
    public void inviteStudent(String classId, String studentId) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("classId", classId);
        params.put("inviteeId", studentId);


        final int rid = R.id.inviteJoinClassStu;
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.INVITE_STUDENT_URL,
                        params, new ErrorParser(), this);
        sendRequest(request, rid);

    }

    // 指定班级移出老师
    public void removeTeacher(String classId, String teacherId) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("classId", classId);
        params.put("teacherId", teacherId);

        // Removing a teacher sends only classId and teacherId with the token, and the result goes
        // through ErrorParser.
        final int rid = R.id.removeTeacher;
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.REMOVE_TEACHER_URL,
                        params, new ErrorParser(), this);
        sendRequest(request, rid);
    }

}
