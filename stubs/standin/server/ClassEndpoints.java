/* Stand-in server (not the real one): endpoints of one area; see StandInServer. */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Student class area: the student's classes, class search, detail and join requests, class
 * notices, invitations into a class (sent by a teacher of the class, answered by the invitee),
 * the user search a teacher invites from, the class tasks of a student and who has done a task,
 * classmates and the challenges between them with both scores.
 * <p>
 * Seed keys, shared with the teacher area (rows are plain, joined by classId and uId):
 * <ul>
 * <li>"classes" {classId, className, classNum, orgName, uId: its creator, a teacher}</li>
 * <li>"classMembers" {classId, uId, userType 0 student / 1 teacher, joinStatus 0 applying /
 * 1 in the class / 2 rejected / 3 left, joinDate}</li>
 * <li>"invitations" {id, classId, uId: the invitee, inviterId, inviteType "0" as a student /
 * "1" as a teacher, inviteStatus 0 open / 1 agreed / 2 rejected, time}</li>
 * <li>"notices" {id, classId, uId, title, content, publishDate}; the latest one is the class's</li>
 * <li>"classTasks" {taskId, classId, uId, taskName, taskRemark, taskTime, taskType 0 knowledge
 * (taskContent is the kId) / 1 question type (questionIds), questionIds, taskContent, ccvideoId,
 * scores: {uId: score} of the students who had done it}; a task done since is an answer the
 * question area keeps in "answerSubmits" with theType "0" and the task's id as theId</li>
 * <li>"challenges" {challengeId, chaType "task" (a plan task) / "knowledge", classId, taskId,
 * weekId, taskType (the task's kind: 2, 4, 5 questions, 3 dictation), taskProperty 1/2/3 (before,
 * in, after class), weekDesc, taskDesc, kId, chaStuId, chaStuName, chaToStuId, chaToStuName,
 * chaScore, chaToScore (null until sent), status 0 open / 1 done / 2 refused, time}</li>
 * </ul>
 * A student reaches his classes only once bound to an organisation ({@link #orgBound}); else 40016.
 */
class ClassEndpoints {

    static void register(StandInServer s) {
        s.on("student_class_list", call -> {
            JSONObject user = call.user();
            checkOrgBound(s, user);
            int joinStatus = call.intParam("joinStatus", 1);
            JSONArray rows = new JSONArray();
            for (JSONObject m : rows(s, "classMembers", "uId", uid(user))) {
                JSONObject c = s.find("classes", "classId", m.getString("classId"));
                if (c != null && m.getIntValue("joinStatus") == joinStatus) {
                    rows.add(classInfo(s, c, user));
                }
            }
            return StandInServer.Reply.ok(StandInServer.map("rows", page(rows, call)));
        });

        s.on("search_student_class", call -> {
            JSONObject user = call.user();
            checkOrgBound(s, user);
            String code = call.param("scode", "").trim();
            JSONArray list = new JSONArray();
            for (Object o : s.table("classes")) {
                JSONObject c = (JSONObject) o;
                if (!code.isEmpty() && code.equals(c.getString("classNum"))) {
                    list.add(classInfo(s, c, user));
                }
            }
            return StandInServer.Reply.ok(StandInServer.map("classInfoList", list));
        });

        s.on("class_detail_info", call -> {
            JSONObject user = call.user();
            JSONObject c = classRow(s, call.param("classId"));
            JSONObject data = classInfo(s, c, user);
            JSONArray teachers = new JSONArray();
            for (JSONObject m : members(s, c.getString("classId"), 1)) {
                JSONObject t = s.user(m.getString("uId"));
                if (t != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("teacherName", t.getString("uName"));
                    row.put("teacherTel", t.getString("umobile"));
                    teachers.add(row);
                }
            }
            data.put("teacherList", teachers);
            return StandInServer.Reply.ok(data);
        });

        s.on("join_class_student", call -> {
            JSONObject user = call.user();
            student(user);
            JSONObject c = classRow(s, call.param("classId"));
            JSONObject m = member(s, c.getString("classId"), uid(user));
            if (m != null && m.getIntValue("joinStatus") == 1) {
                throw new StandInServer.Fail("40019", "您已是该班级成员");
            }
            if (m != null && m.getIntValue("joinStatus") == 0) {
                throw new StandInServer.Fail("40018", "您已申请加入该班级，请等待老师审核");
            }
            if (m == null) {
                m = new JSONObject(true);
                m.put("classId", c.getString("classId"));
                m.put("uId", uid(user));
                m.put("userType", 0);
                s.table("classMembers").add(m);
            }
            // A rejected or former member applies again.
            m.put("joinStatus", 0);
            m.put("joinDate", now());
            return StandInServer.Reply.ok("申请已提交，等待老师审核", null);
        });

        s.on("class_notice_info", call -> {
            call.user();
            JSONObject c = classRow(s, call.param("classId"));
            JSONObject latest = null;
            for (JSONObject n : rows(s, "notices", "classId", c.getString("classId"))) {
                if (latest == null || n.getString("publishDate").compareTo(latest.getString("publishDate")) >= 0) {
                    latest = n;
                }
            }
            if (latest == null) {
                throw new StandInServer.Fail("40007", "暂无公告");
            }
            JSONObject data = new JSONObject(true);
            data.put("content", latest.getString("content"));
            data.put("publishDate", latest.getString("publishDate"));
            return StandInServer.Reply.ok(data);
        });

        s.on("invited_list", call -> {
            JSONObject user = call.user();
            int status = call.intParam("inviteStatus", 0);
            String type = call.param("inviteType", "0");
            JSONArray rows = new JSONArray();
            for (JSONObject inv : rows(s, "invitations", "uId", uid(user))) {
                if (inv.getIntValue("inviteStatus") == status && type.equals(inv.getString("inviteType"))) {
                    JSONObject c = s.find("classes", "classId", inv.getString("classId"));
                    JSONObject inviter = s.user(inv.getString("inviterId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", inv.getString("id"));
                    row.put("inviteType", inv.getString("inviteType"));
                    row.put("teacherName", inviter == null ? "" : inviter.getString("uName"));
                    row.put("className", c == null ? "" : c.getString("className"));
                    row.put("classId", inv.getString("classId"));
                    rows.add(row);
                }
            }
            return StandInServer.Reply.ok(StandInServer.map("rows", page(rows, call)));
        });

        s.on("join_invited_student", call -> answerInvitation(s, call, "0"));
        s.on("join_invited_teacher", call -> answerInvitation(s, call, "1"));

        s.on("invite_student", call -> invite(s, call, "0"));
        s.on("invite_teacher", call -> invite(s, call, "1"));

        s.on("student_info_by_keyword", call -> searchUsers(s, call, "0"));
        s.on("teacher_info_by_keyword", call -> searchUsers(s, call, "1"));

        s.on("student_class_tasks", call -> {
            JSONObject user = call.user();
            JSONObject c = classRow(s, call.param("classId"));
            inClass(s, c, user);
            JSONArray list = new JSONArray();
            for (JSONObject t : rows(s, "classTasks", "classId", c.getString("classId"))) {
                String score = taskScore(s, t, uid(user));
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"taskId", "taskName", "taskRemark", "taskTime", "questionIds", "taskContent"}) {
                    row.put(key, t.getString(key));
                }
                row.put("taskType", t.getIntValue("taskType"));
                row.put("taskStatus", score == null ? "0" : "1");
                row.put("taskScore", score == null ? "" : score);
                list.add(row);
            }
            return StandInServer.Reply.ok(StandInServer.map("stuTaskInfoList", list));
        });

        s.on("task_complete_info", call -> {
            JSONObject user = call.user();
            JSONObject task = s.find("classTasks", "taskId", call.param("taskId"));
            if (task == null) {
                throw new StandInServer.Fail("40060", "任务不存在");
            }
            JSONObject c = classRow(s, task.getString("classId"));
            inClass(s, c, user);
            JSONArray list = new JSONArray();
            for (JSONObject m : members(s, c.getString("classId"), 0)) {
                JSONObject stu = s.user(m.getString("uId"));
                if (stu == null) {
                    continue;
                }
                String score = taskScore(s, task, m.getString("uId"));
                JSONObject row = new JSONObject(true);
                row.put("userId", m.getString("uId"));
                row.put("stuAvatar", stu.getString("uAvatar"));
                row.put("studentName", stu.getString("uName"));
                String login = stu.getString("lastLoginTime");
                row.put("lastLoginTime", login);
                row.put("addTime", m.getString("joinDate"));
                row.put("taskStatus", score == null ? 0 : 1);
                row.put("taskScore", score == null ? "" : score);
                list.add(row);
            }
            return StandInServer.Reply.ok(StandInServer.map("doTaskDtlList", list));
        });

        s.on("remove_class_task", call -> {
            JSONObject user = call.user();
            JSONObject task = s.find("classTasks", "taskId", call.param("taskId"));
            if (task == null) {
                throw new StandInServer.Fail("40060", "任务不存在");
            }
            teacherOf(s, task.getString("classId"), user);
            s.table("classTasks").remove(task);
            return StandInServer.Reply.ok("删除成功", null);
        });

        s.on("my_partners", call -> {
            JSONObject user = call.user();
            JSONObject c = classRow(s, call.param("classId"));
            inClass(s, c, user);
            JSONArray list = new JSONArray();
            for (JSONObject m : members(s, c.getString("classId"), 0)) {
                JSONObject mate = s.user(m.getString("uId"));
                if (mate != null && !uid(user).equals(m.getString("uId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("studentId", mate.getString("uId"));
                    row.put("studentName", mate.getString("uName"));
                    row.put("stuAvatar", mate.getString("uAvatar") == null ? "" : mate.getString("uAvatar"));
                    list.add(row);
                }
            }
            return StandInServer.Reply.ok(StandInServer.map("classMatesInfoList", list));
        });

        s.on("start_challenge_v2", call -> {
            JSONObject user = call.user();
            JSONObject c = classRow(s, call.param("classId"));
            JSONObject opponent = opponent(s, c, user, call.param("chaToStuId"));
            String taskId = call.param("taskId", "");
            JSONObject where = planTask(s, user, taskId);
            if (where == null) {
                throw new StandInServer.Fail("40034", "任务不存在");
            }
            JSONObject task = where.getJSONObject("task");
            if (task.getIntValue("cTaskType") == 1) {
                throw new StandInServer.Fail("40041", "视频任务不能发起挑战");
            }
            if (planTask(s, opponent, taskId) == null) {
                throw new StandInServer.Fail("40042", "对方的学习计划中没有该任务");
            }
            JSONObject ch = challenge(s, user, opponent, "task");
            ch.put("classId", c.getString("classId"));
            ch.put("taskId", taskId);
            ch.put("weekId", where.getString("weekId"));
            ch.put("weekDesc", where.getString("weekDesc"));
            ch.put("taskType", task.getIntValue("cTaskType"));
            ch.put("taskProperty", where.getIntValue("taskProperty"));
            ch.put("taskDesc", task.getString("taskTitle"));
            return StandInServer.Reply.ok(StandInServer.map("challengeId", ch.getString("challengeId")));
        });

        s.on("start_challenge", call -> {
            JSONObject user = call.user();
            String kId = call.param("chaContent", "");
            if (kId.isEmpty()) {
                throw new StandInServer.Fail("40043", "请选择知识点");
            }
            // This call names no class: any class the two share will do.
            JSONObject shared = null;
            for (JSONObject m : rows(s, "classMembers", "uId", uid(user))) {
                JSONObject c = s.find("classes", "classId", m.getString("classId"));
                JSONObject other = member(s, m.getString("classId"), call.param("chaToStuId"));
                if (c != null && m.getIntValue("joinStatus") == 1 && other != null && other.getIntValue("joinStatus") == 1) {
                    shared = c;
                    break;
                }
            }
            if (shared == null) {
                throw new StandInServer.Fail("40040", "只能挑战同班同学");
            }
            JSONObject opponent = opponent(s, shared, user, call.param("chaToStuId"));
            JSONObject ch = challenge(s, user, opponent, "knowledge");
            ch.put("classId", shared.getString("classId"));
            ch.put("kId", kId);
            ch.put("questionIds", call.param("questionIds", ""));
            return StandInServer.Reply.ok(ch.getString("challengeId"));
        });

        s.on("submit_challenge", call -> {
            JSONObject user = call.user();
            int score = call.intParam("score", -1);
            if (score < 0 || score > 100) {
                throw new StandInServer.Fail("40046", "成绩无效");
            }
            challengeScore(s, user, call.param("challengeId"), score);
            return StandInServer.Reply.ok(null);
        });

        s.on("giveup_challenge", call -> {
            JSONObject user = call.user();
            JSONObject ch = s.find("challenges", "challengeId", call.param("challengeId"));
            if (ch == null || !uid(user).equals(ch.getString("chaToStuId"))) {
                throw new StandInServer.Fail("40044", "挑战不存在");
            }
            if (ch.getIntValue("status") != 0 || ch.get("chaToScore") != null) {
                throw new StandInServer.Fail("40045", "该挑战已结束");
            }
            ch.put("status", 2);
            return StandInServer.Reply.ok("已拒绝挑战", null);
        });

        s.on("challenge_record_list", call -> {
            JSONObject user = call.user();
            String me = uid(user);
            String classId = call.param("classId", "");
            boolean done = call.intParam("type", 0) == 1;
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.table("challenges")) {
                JSONObject ch = (JSONObject) o;
                if (!classId.equals(ch.getString("classId")) || !"task".equals(ch.getString("chaType"))) {
                    continue;
                }
                if (done ? ch.getIntValue("status") == 1 && (me.equals(ch.getString("chaStuId")) || me.equals(ch.getString("chaToStuId")))
                        : ch.getIntValue("status") == 0 && me.equals(ch.getString("chaToStuId")) && ch.get("chaToScore") == null) {
                    found.add(ch);
                }
            }
            // The newest first.
            found.sort((a, b) -> String.valueOf(b.getString("time")).compareTo(String.valueOf(a.getString("time"))));
            JSONArray rows = new JSONArray();
            for (JSONObject ch : found) {
                rows.add(recordRow(s, ch, me));
            }
            return StandInServer.Reply.ok(StandInServer.map("rows", page(rows, call)));
        });
    }

    // [start] challenges

    static JSONObject challenge(StandInServer s, JSONObject user, JSONObject opponent, String type) {
        JSONObject ch = new JSONObject(true);
        ch.put("challengeId", nextId(s, "challenges", "challengeId", "ch"));
        ch.put("chaType", type);
        ch.put("chaStuId", uid(user));
        ch.put("chaStuName", user.getString("uName"));
        ch.put("chaToStuId", uid(opponent));
        ch.put("chaToStuName", opponent.getString("uName"));
        ch.put("chaScore", null);
        ch.put("chaToScore", null);
        ch.put("status", 0);
        ch.put("time", now());
        s.table("challenges").add(ch);
        return ch;
    }

    /** A classmate of the user in the class, both in it as students, to challenge. */
    static JSONObject opponent(StandInServer s, JSONObject c, JSONObject user, String uId) throws StandInServer.Fail {
        inClass(s, c, user);
        JSONObject m = member(s, c.getString("classId"), uId);
        JSONObject other = s.user(uId);
        if (other == null || m == null || m.getIntValue("joinStatus") != 1 || m.getIntValue("userType") != 0) {
            throw new StandInServer.Fail("40040", "只能挑战同班同学");
        }
        if (uid(user).equals(uId)) {
            throw new StandInServer.Fail("40040", "不能挑战自己");
        }
        return other;
    }

    /**
     * A leaf task of the user's plan with where it is: {task, weekId, weekDesc, taskProperty (the
     * group's taskType: 1 before class, 2 in class, 3 after class)}; null when not in the plan.
     */
    static JSONObject planTask(StandInServer s, JSONObject user, String taskId) {
        for (Object id : PlanEndpoints.weekIds(s, user)) {
            JSONObject week = s.find("planWeeks", "weekId", id);
            if (week == null) {
                continue;
            }
            for (Object g : week.getJSONArray("taskTypes")) {
                JSONObject group = (JSONObject) g;
                for (Object t : group.getJSONArray("taskList")) {
                    JSONObject task = (JSONObject) t;
                    List<Object> leaves = new ArrayList<>();
                    JSONArray children = task.getJSONArray("taskChildList");
                    if (children == null || children.isEmpty()) {
                        leaves.add(task);
                    } else {
                        leaves.addAll(children);
                    }
                    for (Object leaf : leaves) {
                        if (taskId.equals(((JSONObject) leaf).getString("taskId"))) {
                            JSONObject where = new JSONObject(true);
                            where.put("task", leaf);
                            where.put("weekId", week.getString("weekId"));
                            where.put("weekDesc", week.getString("weekDesc"));
                            where.put("taskProperty", group.getIntValue("taskType"));
                            return where;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Records one side's score of a challenge (each side sends it once); with both scores in, the
     * challenge is done. Also for answers sent on a knowledge challenge's id.
     */
    static void challengeScore(StandInServer s, JSONObject user, String challengeId, int score) throws StandInServer.Fail {
        JSONObject ch = s.find("challenges", "challengeId", challengeId);
        String me = uid(user);
        String side = ch == null ? null
                : me.equals(ch.getString("chaStuId")) ? "chaScore"
                : me.equals(ch.getString("chaToStuId")) ? "chaToScore" : null;
        if (side == null) {
            throw new StandInServer.Fail("40044", "挑战不存在");
        }
        if (ch.getIntValue("status") == 2) {
            throw new StandInServer.Fail("40045", "该挑战已结束");
        }
        if (ch.get(side) != null) {
            throw new StandInServer.Fail("40047", "已提交过挑战成绩");
        }
        ch.put(side, score);
        if (ch.get("chaScore") != null && ch.get("chaToScore") != null) {
            ch.put("status", 1);
        }
    }

    /** A challenge as the viewer sees it: the other side's name, both scores, the result. */
    static JSONObject recordRow(StandInServer s, JSONObject ch, String me) {
        boolean challenger = me.equals(ch.getString("chaStuId"));
        String otherId = challenger ? ch.getString("chaToStuId") : ch.getString("chaStuId");
        JSONObject other = s.user(otherId);
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"challengeId", "taskId", "weekId", "weekDesc", "taskDesc"}) {
            row.put(key, ch.getString(key));
        }
        row.put("taskType", ch.getIntValue("taskType"));
        row.put("taskProperty", ch.getIntValue("taskProperty"));
        row.put("chaStuId", otherId);
        row.put("chaStuName", challenger ? ch.getString("chaToStuName") : ch.getString("chaStuName"));
        row.put("chaStuAvatar", other == null || other.getString("uAvatar") == null ? "" : other.getString("uAvatar"));
        Integer mine = challenger ? ch.getInteger("chaScore") : ch.getInteger("chaToScore");
        Integer theirs = challenger ? ch.getInteger("chaToScore") : ch.getInteger("chaScore");
        row.put("myScore", mine == null ? 0 : mine);
        row.put("chaToStuScore", theirs == null ? 0 : theirs);
        if (mine != null && theirs != null) {
            // 0 draw, 1 win, 2 loss.
            row.put("result", mine.equals(theirs) ? 0 : mine > theirs ? 1 : 2);
        }
        return row;
    }

    // [end] challenges

    // [start] invitations and user search

    static StandInServer.Reply invite(StandInServer s, StandInServer.Call call, String type) throws StandInServer.Fail {
        JSONObject user = call.user();
        JSONObject c = classRow(s, call.param("classId"));
        teacherOf(s, c.getString("classId"), user);
        JSONObject invitee = s.user(call.param("inviteeId"));
        if (invitee == null || !type.equals(invitee.getString("loginUserType"))) {
            throw new StandInServer.Fail("40051", "0".equals(type) ? "该用户不是学生" : "该用户不是老师");
        }
        JSONObject m = member(s, c.getString("classId"), uid(invitee));
        if (m != null && m.getIntValue("joinStatus") == 1) {
            throw new StandInServer.Fail("40052", "该用户已在班级中");
        }
        if (openInvitation(s, c.getString("classId"), uid(invitee)) != null) {
            throw new StandInServer.Fail("40053", "已邀请过该用户");
        }
        JSONObject inv = new JSONObject(true);
        inv.put("id", nextId(s, "invitations", "id", "inv"));
        inv.put("classId", c.getString("classId"));
        inv.put("uId", uid(invitee));
        inv.put("inviterId", uid(user));
        inv.put("inviteType", type);
        inv.put("inviteStatus", 0);
        inv.put("time", now());
        s.table("invitations").add(inv);
        return StandInServer.Reply.ok("邀请已发送", null);
    }

    /** inviteStatus of the call: 0 agrees, 1 rejects. */
    static StandInServer.Reply answerInvitation(StandInServer s, StandInServer.Call call, String type) throws StandInServer.Fail {
        JSONObject user = call.user();
        JSONObject inv = s.find("invitations", "id", call.param("inviteId"));
        if (inv == null || !uid(user).equals(inv.getString("uId")) || !type.equals(inv.getString("inviteType"))) {
            throw new StandInServer.Fail("40054", "邀请不存在");
        }
        if (inv.getIntValue("inviteStatus") != 0) {
            throw new StandInServer.Fail("40055", "该邀请已处理");
        }
        int answer = call.intParam("inviteStatus", -1);
        if (answer == 1) {
            inv.put("inviteStatus", 2);
            return StandInServer.Reply.ok("已拒绝邀请", null);
        }
        if (answer != 0) {
            throw new StandInServer.Fail("40056", "参数错误");
        }
        JSONObject c = classRow(s, inv.getString("classId"));
        JSONObject m = member(s, c.getString("classId"), uid(user));
        if (m == null) {
            m = new JSONObject(true);
            m.put("classId", c.getString("classId"));
            m.put("uId", uid(user));
            s.table("classMembers").add(m);
        }
        m.put("userType", "1".equals(type) ? 1 : 0);
        m.put("joinStatus", 1);
        m.put("joinDate", now());
        inv.put("inviteStatus", 1);
        return StandInServer.Reply.ok("您已加入" + c.getString("className"), null);
    }

    static JSONObject openInvitation(StandInServer s, String classId, String uId) {
        for (JSONObject inv : rows(s, "invitations", "uId", uId)) {
            if (classId.equals(inv.getString("classId")) && inv.getIntValue("inviteStatus") == 0) {
                return inv;
            }
        }
        return null;
    }

    /**
     * Users of one role whose name or phone holds the keyword, with their standing in the class:
     * "4" invited, else the member row's joinStatus, "-1" for none. auditStatus -1 keeps all.
     */
    static StandInServer.Reply searchUsers(StandInServer s, StandInServer.Call call, String role) throws StandInServer.Fail {
        call.user();
        JSONObject c = classRow(s, call.param("classId"));
        String keyword = call.param("keyword", "").trim();
        int audit = call.intParam("auditStatus", -1);
        JSONArray rows = new JSONArray();
        for (Object o : s.table("users")) {
            JSONObject u = (JSONObject) o;
            String name = u.getString("uName") == null ? "" : u.getString("uName");
            String tel = u.getString("umobile") == null ? "" : u.getString("umobile");
            if (keyword.isEmpty() || !role.equals(u.getString("loginUserType"))
                    || !(name.contains(keyword) || tel.contains(keyword))) {
                continue;
            }
            JSONObject m = member(s, c.getString("classId"), uid(u));
            String status = openInvitation(s, c.getString("classId"), uid(u)) != null ? "4"
                    : m == null ? "-1" : String.valueOf(m.getIntValue("joinStatus"));
            if (audit != -1 && !String.valueOf(audit).equals(status)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("userId", uid(u));
            row.put("userName", name);
            row.put("userTel", tel);
            row.put("joinStatus", status);
            rows.add(row);
        }
        return StandInServer.Reply.ok(StandInServer.map("rows", page(rows, call)));
    }

    // [end] invitations and user search

    /**
     * A student's score on a class task, or null while not done: the seeded score, else his first
     * answer sent for the task (the answer sheet sends a class task's answers with theType "0" and
     * the task's id).
     */
    static String taskScore(StandInServer s, JSONObject task, String uId) {
        JSONObject scores = task.getJSONObject("scores");
        if (scores != null && scores.getString(uId) != null) {
            return scores.getString(uId);
        }
        for (JSONObject a : rows(s, "answerSubmits", "theId", task.getString("taskId"))) {
            if (uId.equals(a.getString("uId")) && "0".equals(a.getString("theType"))) {
                return String.valueOf(Math.round(a.getDoubleValue("score")));
            }
        }
        return null;
    }

    /** A student bound to an organisation: a bound row (1) of the profile area's "orgBindings". */
    static boolean orgBound(StandInServer s, JSONObject user) {
        for (JSONObject b : rows(s, "orgBindings", "uId", uid(user))) {
            if (b.getIntValue("bindStatus") == 1) {
                return true;
            }
        }
        return false;
    }

    static void checkOrgBound(StandInServer s, JSONObject user) throws StandInServer.Fail {
        if (!orgBound(s, user)) {
            throw new StandInServer.Fail("40016", "您还没有绑定机构");
        }
    }

    /** The class as the list, search and detail show it, with the user's standing in it. */
    static JSONObject classInfo(StandInServer s, JSONObject c, JSONObject user) {
        String classId = c.getString("classId");
        JSONObject creator = s.user(c.getString("uId"));
        JSONObject m = member(s, classId, uid(user));
        String in = m == null ? "0" : m.getIntValue("joinStatus") == 1 ? "1" : m.getIntValue("joinStatus") == 0 ? "2" : "0";
        if (!"1".equals(in) && openInvitation(s, classId, uid(user)) != null) {
            in = "4";
        }
        JSONObject row = new JSONObject(true);
        row.put("classId", classId);
        row.put("className", c.getString("className"));
        row.put("classNum", c.getString("classNum"));
        row.put("orgName", c.getString("orgName"));
        row.put("createName", creator == null ? "" : creator.getString("uName"));
        row.put("createTel", creator == null ? "" : creator.getString("umobile"));
        row.put("isCurStuIn", in);
        return row;
    }

    static JSONObject classRow(StandInServer s, String classId) throws StandInServer.Fail {
        JSONObject c = s.find("classes", "classId", classId);
        if (c == null) {
            throw new StandInServer.Fail("40020", "班级不存在");
        }
        return c;
    }

    static JSONObject member(StandInServer s, String classId, String uId) {
        for (JSONObject m : rows(s, "classMembers", "classId", classId)) {
            if (m.getString("uId").equals(uId)) {
                return m;
            }
        }
        return null;
    }

    /** Rows of the class's members of one type (0 students, 1 teachers) who are in it. */
    static List<JSONObject> members(StandInServer s, String classId, int userType) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : rows(s, "classMembers", "classId", classId)) {
            if (m.getIntValue("userType") == userType && m.getIntValue("joinStatus") == 1) {
                out.add(m);
            }
        }
        return out;
    }

    static void inClass(StandInServer s, JSONObject c, JSONObject user) throws StandInServer.Fail {
        JSONObject m = member(s, c.getString("classId"), uid(user));
        if (m == null || m.getIntValue("joinStatus") != 1) {
            throw new StandInServer.Fail("40021", "您不在该班级中");
        }
    }

    static void teacherOf(StandInServer s, String classId, JSONObject user) throws StandInServer.Fail {
        JSONObject m = member(s, classId, uid(user));
        if (m == null || m.getIntValue("joinStatus") != 1 || m.getIntValue("userType") != 1) {
            throw new StandInServer.Fail("40050", "您不是该班级的老师");
        }
    }

    static void student(JSONObject user) throws StandInServer.Fail {
        if (!"0".equals(user.getString("loginUserType"))) {
            throw new StandInServer.Fail("40022", "只有学生可以申请加入班级");
        }
    }

    static String uid(JSONObject user) {
        return user.getString("uId");
    }

    static List<JSONObject> rows(StandInServer s, String table, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table(table)) {
            JSONObject row = (JSONObject) o;
            if (value != null && value.equals(row.getString(field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** A page of rows: pageIndex from 0 and pageSize, as the class screens send them. */
    static JSONArray page(JSONArray rows, StandInServer.Call call) {
        int size = Math.max(1, call.intParam("pageSize", 10));
        int index = Math.max(0, call.intParam("pageIndex", 0));
        JSONArray out = new JSONArray();
        for (int i = index * size; i < rows.size() && i < (index + 1) * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static String nextId(StandInServer s, String table, String field, String prefix) {
        int n = s.table(table).size() + 1;
        while (s.find(table, field, prefix + n) != null) {
            n++;
        }
        return prefix + n;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
