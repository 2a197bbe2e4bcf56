/* Stand-in server (not the real one): endpoints of one area; see StandInServer. */
package standin.server;

import static standin.server.ClassEndpoints.uid;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher class area: a teacher's classes, creating and dismissing one, its members and the join
 * requests the teachers audit, removing a student or a teacher, the class notice, a teacher's
 * search for classes to join, and the class tasks a teacher publishes and follows.
 * <p>
 * It works on the class area's seed keys ("classes", "classMembers", "invitations", "notices",
 * "classTasks"; see {@link ClassEndpoints}, whose row helpers it uses) and has none of its own.
 * The creator of a class (its "uId") is the one who may dismiss it, audit teachers and remove
 * them; any teacher in the class may audit and remove students, publish the notice and tasks.
 * A published task is a "classTasks" row, so the class's students get it in their task list.
 */
class TeacherEndpoints {

    /** The notice rule the client checks too: 1 to 500 of these characters, no spaces. */
    static final String NOTICE_PATTERN = "^([\\u4e00-\\u9fa5]|[A-Z]|[a-z]|[0-9]|[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]){1,500}$";

    static void register(StandInServer s) {
        // isCreated -1 all the teacher's classes, 1 those he created, 0 those he joined.
        s.on("teacher_class_list", call -> {
            JSONObject user = teacher(call.user());
            int isCreated = call.intParam("isCreated", -1);
            JSONArray list = new JSONArray();
            for (JSONObject m : ClassEndpoints.rows(s, "classMembers", "uId", uid(user))) {
                JSONObject c = s.find("classes", "classId", m.getString("classId"));
                if (c == null || m.getIntValue("userType") != 1 || m.getIntValue("joinStatus") != 1) {
                    continue;
                }
                boolean created = uid(user).equals(c.getString("uId"));
                if (isCreated != -1 && (isCreated == 1) != created) {
                    continue;
                }
                JSONObject creator = s.user(c.getString("uId"));
                JSONObject row = new JSONObject(true);
                row.put("classId", c.getString("classId"));
                row.put("className", c.getString("className"));
                row.put("classNum", c.getString("classNum"));
                row.put("isCreated", created ? "1" : "0");
                row.put("orgName", c.getString("orgName") == null ? "" : c.getString("orgName"));
                row.put("auditStatus", c.getIntValue("auditStatus"));
                row.put("classTdCode", c.getString("classNum"));
                row.put("classTeacher", creator == null ? "" : creator.getString("uName"));
                row.put("teacherMobile", creator == null ? "" : creator.getString("umobile"));
                row.put("classMode", c.getString("classMode") == null ? "" : c.getString("classMode"));
                list.add(row);
            }
            return StandInServer.Reply.ok(StandInServer.map("classInfoList", list));
        });

        // The next free class number, offered when a class is created.
        s.on("class_num", call -> {
            teacher(call.user());
            return StandInServer.Reply.ok(nextClassNum(s));
        });

        s.on("create_class", call -> {
            JSONObject user = teacher(call.user());
            String name = call.param("className", "").trim();
            String num = call.param("classNum", "").trim();
            if (name.isEmpty()) {
                throw new StandInServer.Fail("40080", "班级名称不能为空");
            }
            if (num.isEmpty() || s.find("classes", "classNum", num) != null) {
                throw new StandInServer.Fail("40081", "班级编号已存在");
            }
            JSONObject c = new JSONObject(true);
            c.put("classId", ClassEndpoints.nextId(s, "classes", "classId", "c"));
            c.put("className", name);
            c.put("classNum", num);
            c.put("orgName", "");
            c.put("uId", uid(user));
            c.put("classMode", call.param("classMode", ""));
            s.table("classes").add(c);
            JSONObject m = new JSONObject(true);
            m.put("classId", c.getString("classId"));
            m.put("uId", uid(user));
            m.put("userType", 1);
            m.put("joinStatus", 1);
            m.put("joinDate", ClassEndpoints.now());
            s.table("classMembers").add(m);
            return StandInServer.Reply.ok("创建成功", c.getString("classId"));
        });

        s.on("dismiss_class", call -> {
            JSONObject user = call.user();
            JSONObject c = ClassEndpoints.classRow(s, call.param("classId"));
            if (!uid(user).equals(c.getString("uId"))) {
                throw new StandInServer.Fail("40082", "只有创建者可以解散班级");
            }
            String classId = c.getString("classId");
            s.table("classes").remove(c);
            for (String table : new String[]{"classMembers", "classTasks", "notices", "invitations"}) {
                s.table(table).removeAll(ClassEndpoints.rows(s, table, "classId", classId));
            }
            return StandInServer.Reply.ok("班级已解散", null);
        });

        // userType -1 any / 0 students / 1 teachers; joinStatus 0 the join requests, 1 the members.
        s.on("class_member_list", call -> {
            JSONObject user = call.user();
            JSONObject c = ClassEndpoints.classRow(s, call.param("classId"));
            ClassEndpoints.teacherOf(s, c.getString("classId"), user);
            int userType = call.intParam("userType", -1);
            int joinStatus = call.intParam("joinStatus", 1);
            JSONArray rows = new JSONArray();
            for (JSONObject m : ClassEndpoints.rows(s, "classMembers", "classId", c.getString("classId"))) {
                if ((userType == -1 || m.getIntValue("userType") == userType) && m.getIntValue("joinStatus") == joinStatus) {
                    JSONObject row = memberRow(s, m);
                    if (row != null) {
                        rows.add(row);
                    }
                }
            }
            return StandInServer.Reply.ok(StandInServer.map("rows", ClassEndpoints.page(rows, call)));
        });

        // The members in the class of one type (0 students, 1 teachers).
        s.on("class_mates_list", call -> {
            JSONObject user = call.user();
            JSONObject c = ClassEndpoints.classRow(s, call.param("classId"));
            ClassEndpoints.inClass(s, c, user);
            JSONArray list = new JSONArray();
            for (JSONObject m : ClassEndpoints.members(s, c.getString("classId"), call.intParam("type", 0))) {
                JSONObject row = memberRow(s, m);
                if (row != null) {
                    list.add(row);
                }
            }
            return StandInServer.Reply.ok(StandInServer.map("classMatesInfoList", list));
        });

        // type 0 agrees, 1 rejects. Any teacher of the class audits students.
        s.on("audit_student", call -> {
            JSONObject user = call.user();
            JSONObject c = ClassEndpoints.classRow(s, call.param("classId"));
            ClassEndpoints.teacherOf(s, c.getString("classId"), user);
            return audit(call, ClassEndpoints.member(s, c.getString("classId"), call.param("stuId")), 0);
        });

        // Only the creator audits teachers.
        s.on("audit_teacher", call -> {
            JSONObject user = call.user();
            JSONObject c = ClassEndpoints.classRow(s, call.param("classId"));
            if (!uid(user).equals(c.getString("uId"))) {
                throw new StandInServer.Fail("40085", "只有创建者可以审核老师");
            }
            return audit(call, ClassEndpoints.member(s, c.getString("classId"), call.param("teacherId")), 1);
        });

        s.on("remove_class_mate", call -> {
            JSONObject user = call.user();
            JSONObject c = ClassEndpoints.classRow(s, call.param("classId"));
            ClassEndpoints.teacherOf(s, c.getString("classId"), user);
            JSONObject m = ClassEndpoints.member(s, c.getString("classId"), call.param("studentId"));
            if (m == null || m.getIntValue("userType") != 0 || m.getIntValue("joinStatus") != 1) {
                throw new StandInServer.Fail("40086", "该学生不在班级中");
            }
            m.put("joinStatus", 3);
            return StandInServer.Reply.ok("已移出班级", null);
        });

        s.on("remove_teacher", call -> {
            JSONObject user = call.user();
            JSONObject c = ClassEndpoints.classRow(s, call.param("classId"));
            if (!uid(user).equals(c.getString("uId"))) {
                throw new StandInServer.Fail("40087", "只有创建者可以移除老师");
            }
            String teacherId = call.param("teacherId", "");
            JSONObject m = ClassEndpoints.member(s, c.getString("classId"), teacherId);
            if (teacherId.equals(c.getString("uId")) || m == null || m.getIntValue("userType") != 1
                    || m.getIntValue("joinStatus") != 1) {
                throw new StandInServer.Fail("40087", "不能移除该老师");
            }
            m.put("joinStatus", 3);
            return StandInServer.Reply.ok("已移出班级", null);
        });

        s.on("publish_class_notice", call -> {
            JSONObject user = call.user();
            JSONObject c = ClassEndpoints.classRow(s, call.param("classId"));
            ClassEndpoints.teacherOf(s, c.getString("classId"), user);
            String content = call.param("content", "");
            if (!content.matches(NOTICE_PATTERN)) {
                throw new StandInServer.Fail("40088", "公告内容格式不正确");
            }
            JSONObject n = new JSONObject(true);
            n.put("id", ClassEndpoints.nextId(s, "notices", "id", "n"));
            n.put("classId", c.getString("classId"));
            n.put("uId", uid(user));
            n.put("title", call.param("title", ""));
            n.put("content", content);
            n.put("publishDate", ClassEndpoints.now());
            s.table("notices").add(n);
            return StandInServer.Reply.ok("公告已发布", null);
        });

        // Classes whose name holds the keyword or whose number is it, with the teacher's standing:
        // "0" none, "1" in it, "2" applying, "3" rejected or left (may apply again), "4" invited.
        s.on("search_teacher_class", call -> {
            JSONObject user = teacher(call.user());
            String keyword = call.param("keyword", "").trim();
            String classNum = call.param("classNum", "").trim();
            JSONArray rows = new JSONArray();
            for (Object o : s.table("classes")) {
                JSONObject c = (JSONObject) o;
                String name = c.getString("className") == null ? "" : c.getString("className");
                boolean hit = !keyword.isEmpty() && (name.contains(keyword) || keyword.equals(c.getString("classNum")))
                        || !classNum.isEmpty() && classNum.equals(c.getString("classNum"));
                if (!hit) {
                    continue;
                }
                String classId = c.getString("classId");
                JSONObject m = ClassEndpoints.member(s, classId, uid(user));
                String status = m == null ? "0"
                        : m.getIntValue("joinStatus") == 1 ? "1"
                        : m.getIntValue("joinStatus") == 0 ? "2" : "3";
                if (!"1".equals(status) && !"2".equals(status) && ClassEndpoints.openInvitation(s, classId, uid(user)) != null) {
                    status = "4";
                }
                JSONObject row = ClassEndpoints.classInfo(s, c, user);
                row.put("userStatus", status);
                rows.add(row);
            }
            return StandInServer.Reply.ok(StandInServer.map("rows", ClassEndpoints.page(rows, call)));
        });

        s.on("join_class_teacher", call -> {
            JSONObject user = teacher(call.user());
            JSONObject c = ClassEndpoints.classRow(s, call.param("classId"));
            JSONObject m = ClassEndpoints.member(s, c.getString("classId"), uid(user));
            if (m != null && m.getIntValue("joinStatus") == 1) {
                throw new StandInServer.Fail("40089", "您已在该班级中");
            }
            if (m != null && m.getIntValue("joinStatus") == 0) {
                throw new StandInServer.Fail("40090", "您已申请加入该班级，请等待审核");
            }
            if (m == null) {
                m = new JSONObject(true);
                m.put("classId", c.getString("classId"));
                m.put("uId", uid(user));
                s.table("classMembers").add(m);
            }
            m.put("userType", 1);
            m.put("joinStatus", 0);
            m.put("joinDate", ClassEndpoints.now());
            return StandInServer.Reply.ok("申请已提交，等待审核", null);
        });

        // The class's tasks, the newest first, with how many of its students have done each.
        s.on("teacher_class_tasks", call -> {
            JSONObject user = call.user();
            JSONObject c = ClassEndpoints.classRow(s, call.param("classId"));
            ClassEndpoints.teacherOf(s, c.getString("classId"), user);
            List<JSONObject> students = ClassEndpoints.members(s, c.getString("classId"), 0);
            List<JSONObject> tasks = new ArrayList<>(ClassEndpoints.rows(s, "classTasks", "classId", c.getString("classId")));
            tasks.sort((a, b) -> String.valueOf(b.getString("taskTime")).compareTo(String.valueOf(a.getString("taskTime"))));
            JSONArray list = new JSONArray();
            for (JSONObject t : tasks) {
                int done = 0;
                for (JSONObject m : students) {
                    if (ClassEndpoints.taskScore(s, t, m.getString("uId")) != null) {
                        done++;
                    }
                }
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"taskId", "taskName", "taskRemark", "taskTime", "questionIds", "taskContent"}) {
                    row.put(key, t.getString(key) == null ? "" : t.getString(key));
                }
                row.put("taskType", t.getIntValue("taskType"));
                row.put("doStuNum", done);
                row.put("totalStuNum", students.size());
                list.add(row);
            }
            return StandInServer.Reply.ok(StandInServer.map("classTaskInfoList", list));
        });

        // taskType 0: a knowledge point's questions (taskContent is the kId); 1: questions of a
        // question type (taskContent the tId, questionIds the questions).
        s.on("assign_class_task", call -> {
            JSONObject user = call.user();
            JSONObject c = ClassEndpoints.classRow(s, call.param("classId"));
            ClassEndpoints.teacherOf(s, c.getString("classId"), user);
            int taskType = call.intParam("taskType", -1);
            String content = call.param("taskContent", "");
            String questionIds = call.param("questionIds", "");
            String taskName = null;
            if (taskType == 0) {
                JSONObject point = SelfLearnEndpoints.findPoint(s.table("knowledgeTree"), content);
                taskName = point == null ? null : point.getString("kName") + "练习";
            } else if (taskType == 1 && !questionIds.isEmpty()) {
                JSONObject type = questionType(s, content);
                taskName = type == null ? null : type.getString("tName");
            }
            if (taskName == null) {
                throw new StandInServer.Fail("40091", "任务内容无效");
            }
            JSONObject t = new JSONObject(true);
            t.put("taskId", ClassEndpoints.nextId(s, "classTasks", "taskId", "ct"));
            t.put("classId", c.getString("classId"));
            t.put("uId", uid(user));
            t.put("taskName", taskName);
            t.put("taskRemark", call.param("taskRemark", ""));
            t.put("taskTime", ClassEndpoints.now());
            t.put("taskType", taskType);
            t.put("questionIds", questionIds);
            t.put("taskContent", content);
            t.put("ccvideoId", call.param("ccvideoId", ""));
            t.put("scores", new JSONObject(true));
            s.table("classTasks").add(t);
            return StandInServer.Reply.ok("任务已布置", null);
        });
    }

    /** Agrees to (type 0) or rejects (type 1) a join request of the given user type. */
    static StandInServer.Reply audit(StandInServer.Call call, JSONObject m, int userType) throws StandInServer.Fail {
        if (m == null || m.getIntValue("userType") != userType || m.getIntValue("joinStatus") != 0) {
            throw new StandInServer.Fail("40084", "申请不存在或已处理");
        }
        int type = call.intParam("type", -1);
        if (type == 0) {
            m.put("joinStatus", 1);
            m.put("joinDate", ClassEndpoints.now());
            return StandInServer.Reply.ok("已同意", null);
        }
        if (type == 1) {
            m.put("joinStatus", 2);
            return StandInServer.Reply.ok("已拒绝", null);
        }
        throw new StandInServer.Fail("40056", "参数错误");
    }

    /** A member row as the client's ClassMemberInfo; null when the user is gone. */
    static JSONObject memberRow(StandInServer s, JSONObject m) {
        JSONObject u = s.user(m.getString("uId"));
        if (u == null) {
            return null;
        }
        String avatar = u.getString("uAvatar") == null ? "" : u.getString("uAvatar");
        String login = u.getString("lastLoginTime");
        JSONObject row = new JSONObject(true);
        row.put("userId", m.getString("uId"));
        row.put("userType", m.getIntValue("userType"));
        row.put("userName", u.getString("uName"));
        row.put("headPortrait", avatar);
        row.put("stuAvatar", avatar);
        row.put("lastLoginTime", login);
        row.put("joinDate", m.getString("joinDate"));
        return row;
    }

    static JSONObject questionType(StandInServer s, String tId) {
        for (Object o : s.table("questionTypes")) {
            JSONArray children = ((JSONObject) o).getJSONArray("childType");
            for (Object c : children == null ? new JSONArray() : children) {
                if (tId.equals(((JSONObject) c).getString("tId"))) {
                    return (JSONObject) c;
                }
            }
        }
        return null;
    }

    static String nextClassNum(StandInServer s) {
        long max = 100000;
        for (Object o : s.table("classes")) {
            try {
                max = Math.max(max, Long.parseLong(((JSONObject) o).getString("classNum")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    static JSONObject teacher(JSONObject user) throws StandInServer.Fail {
        if (!"1".equals(user.getString("loginUserType"))) {
            throw new StandInServer.Fail("40083", "只有老师可以使用该功能");
        }
        return user;
    }
}
