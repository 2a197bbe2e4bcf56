/*
 * Sends challenge and class-invitation calls to the server: starting a challenge, listing
 * challenges, submitting a score, listing and answering invitations, and deleting a class task.
 * Each method copies the TeacherClassManager pattern. It starts a map with the current session
 * token, adds its fields, builds an ApiRequest with an R.id request id, an ApiConstants endpoint,
 * a parser and this manager, and passes it to sendRequest with the same id. The manager keeps no
 * state between calls.
 */
package com.garrenex.mrobot.logic.myclass.challenge;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.net.ApiRequest;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ErrorParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.SingleParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.RawObjectParser;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myclass.model.ChallengeRecord;
import com.garrenex.mrobot.logic.myclass.model.ClassInvitation;
import com.garrenex.mrobot.util.ApiConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 约战、班级邀请相关
 */
public class ChallengeManager extends RequestEventManager {
    /**
     * The lock is forwarded unchanged to RequestEventManager.
     */
    public ChallengeManager(Object lock) {
        super(lock);
    }

    // 发起约战
    public void startChallenge(String challengeToStuId, String challengeToStuName,
                               String taskId, final String classId) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        // The challenger's name is read from the logged-in user's info. No challenger id is added
        // to the map, so only the token identifies the sender.
        params.put("chaStuName", AppDroid.getInstance().getUserInfo().getuName());// 挑战者
        params.put("chaToStuId", challengeToStuId);
        params.put("chaToStuName", challengeToStuName);
        params.put("taskId", taskId);
        params.put("classId", classId);
        final int rid = R.id.startChallengeV2;
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.START_CHALLENGE_V2_URL,
                        params, new RawObjectParser(), this);
        sendRequest(request, rid);
    }


    // 加载约战列表
    public void loadChallengeRecords(final int type,
                                     final int pageIndex,
                                     final int pageSize,
                                     final String classId) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        // type is passed through as given and only selects which records the server returns;
        // pageIndex and pageSize page through them.
        params.put("type", type);
        params.put("classId", classId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        final int rid = R.id.challengeRecordList;
        ApiRequest<List<ChallengeRecord>> request =
                new ApiRequest<>(rid, ApiConstants.CHALLENGE_RECORD_LIST_URL,
                        params, new SingleParser(ChallengeRecord.class), this);
        sendRequest(request, rid);
    }


    // 提交约战成绩
    public void submitChallenge(final String challengeId, final int score) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("challengeId", challengeId);
        // The score is sent as a plain int, with no range check here.
        params.put("score", score);
        final int rid = R.id.submitChallenge;
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.SUBMIT_CHALLENGE_URL,
                        params, new ErrorParser(), this);
        sendRequest(request, rid);
    }

    // 加载班级邀请列表
    public void loadInvitations(final int inviteStatus,
                                final int inviteType,
                                final int pageIndex,
                                final int pageSize) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);
        // inviteStatus and inviteType are list filters here. In the two join methods, inviteStatus
        // instead carries the user's answer.
        params.put("inviteStatus", inviteStatus);
        params.put("inviteType", inviteType);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        final int rid = R.id.getInvitedList;
        ApiRequest<List<ClassInvitation>> request =
                new ApiRequest<>(rid, ApiConstants.INVITED_LIST_URL,
                        params, new SingleParser(ClassInvitation.class), this);
        sendRequest(request, rid);
    }

    // 老师回应加入班级的邀请
    public void joinInvitedTeacher(String inviteId, int inviteStatus) {
        // joinInvitedTeacher and joinInvitedStudent send the same two fields. Only the endpoint
        // and request id differ.
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("inviteId", inviteId);
        params.put("inviteStatus", inviteStatus);

        final int rid = R.id.joinClassInvitedTeacher;
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.JOIN_INVITED_TEACHER_URL,
                        params, new ErrorParser(), this);
        sendRequest(request, rid);
    }

    // 学生回应加入班级的邀请
    public void joinInvitedStudent(String inviteId, int inviteStatus) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        params.put("inviteId", inviteId);
        params.put("inviteStatus", inviteStatus);

        final int rid = R.id.joinClassInvitedStu;
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.JOIN_INVITED_STUDENT_URL,
                        params, new ErrorParser(), this);
        sendRequest(request, rid);
    }

    // 删除班级任务
    public void deleteTask(String taskId) {
        Map<String, Object> params = new HashMap<>();
        final String token = AppDroid.getInstance().getUserInfo().getToken();
        params.put("token", token);

        // A task is deleted by taskId alone, with no class id, and the result goes through
        // ErrorParser.
        params.put("taskId", taskId);

        final int rid = R.id.deleteTask;
        ApiRequest<Void> request =
                new ApiRequest<>(rid, ApiConstants.REMOVE_CLASS_TASK_URL,
                        params, new ErrorParser(), this);
        sendRequest(request, rid);
    }
}
