/* Stand-in server (not the real one): endpoints of one area; see StandInServer. */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Learning plan area: the notice page, a user's weeks, a week's tasks with their child lists and
 * the user's progress, the detail of a video or question task, and a task's score report.
 * <p>
 * Seed keys: "planWeeks" holds every week with its task tree (task groups by taskType, each task
 * either a leaf with its kind cTaskType 1 video / 2, 4, 5 questions / 3 dictation, or a parent with
 * taskChildList); a video task has "video" {ccId, name, cover, url}, a question task "question"
 * {qType, qId, qName}. "planUsers" maps a uId to its plan: "weekIds" in order, and "notice", the
 * path of its notice page when it has one. Scores reported per user are kept in "planScores"
 * {uId: {taskId: score}}. Paths of files (videos, covers, notices) are relative to the server.
 */
class PlanEndpoints {

    static void register(StandInServer s) {
        s.on("notice_info", call -> {
            JSONObject plan = plan(s, call.user());
            String notice = plan == null ? null : plan.getString("notice");
            // No notice: the reply carries no data, so the client opens no dialog.
            return StandInServer.Reply.ok(notice == null || notice.isEmpty() ? null : s.baseUrl() + notice);
        });

        s.on("weekly_plan_desc_list", call -> {
            JSONArray weekIds = weekIds(s, call.user());
            JSONArray list = new JSONArray();
            for (int i = 0; i < weekIds.size(); i++) {
                JSONObject week = s.find("planWeeks", "weekId", weekIds.getString(i));
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"weekId", "weekDesc", "jcqhTitle", "jcqhCon", "zhxlTitle", "zhxlCon"}) {
                    row.put(key, week.getString(key));
                }
                // The plan's last week is the one being learned now.
                row.put("thisWeek", i == weekIds.size() - 1 ? 1 : 0);
                list.add(row);
            }
            return StandInServer.Reply.ok(StandInServer.map("weekPlanConList", list));
        });

        s.on("weekly_plan_tasks_info", call -> {
            JSONObject user = call.user();
            JSONObject week = userWeek(s, user, call.param("weekId", ""));
            // type 1 lists the tasks a challenge can be started on: those that are answered and
            // scored (questions and dictation), not the videos.
            boolean toSelect = call.intParam("type", 0) == 1;
            JSONObject scores = scores(s, user);
            JSONArray groups = new JSONArray();
            for (Object g : week.getJSONArray("taskTypes")) {
                JSONObject group = (JSONObject) g;
                JSONArray taskList = new JSONArray();
                for (Object t : group.getJSONArray("taskList")) {
                    JSONObject task = (JSONObject) t;
                    JSONObject row = taskRow(task, scores, toSelect);
                    if (row != null) {
                        taskList.add(row);
                    }
                }
                if (!taskList.isEmpty()) {
                    JSONObject out = new JSONObject(true);
                    out.put("taskType", group.getIntValue("taskType"));
                    out.put("taskList", taskList);
                    groups.add(out);
                }
            }
            return StandInServer.Reply.ok(groups);
        });

        s.on("gvideo_task_detail", call -> {
            JSONObject user = call.user();
            userWeek(s, user, call.param("curWeekId", ""));
            JSONObject task = userTask(s, user, call.param("wptaskId", ""));
            JSONObject video = task.getJSONObject("video");
            if (video == null) {
                throw new StandInServer.Fail("40031", "该任务不是视频任务");
            }
            JSONObject data = new JSONObject(true);
            data.put("gvideoId", video.getString("ccId"));
            data.put("gvideoName", video.getString("name"));
            data.put("gvideoCoverUrl", s.baseUrl() + video.getString("cover"));
            data.put("gvideoUrl", s.baseUrl() + video.getString("url"));
            return StandInServer.Reply.ok(data);
        });

        s.on("question_task_detail", call -> {
            JSONObject task = userTask(s, call.user(), call.param("wptaskId", ""));
            JSONObject question = task.getJSONObject("question");
            if (question == null) {
                throw new StandInServer.Fail("40032", "该任务不是试题任务");
            }
            return StandInServer.Reply.ok(question);
        });

        s.on("update_task_power", call -> {
            JSONObject user = call.user();
            JSONObject task = userTask(s, user, call.param("wptaskId", ""));
            double score;
            try {
                score = Double.parseDouble(call.param("score", ""));
            } catch (NumberFormatException e) {
                throw new StandInServer.Fail("40033", "成绩无效");
            }
            if (score < 0 || score > 100) {
                throw new StandInServer.Fail("40033", "成绩无效");
            }
            credit(s, user, task, score);
            return StandInServer.Reply.ok(null);
        });
    }

    /** Records a score on a plan task: the best counts; the power it earns more than before is added. */
    static void credit(StandInServer s, JSONObject user, JSONObject task, double score) {
        String taskId = task.getString("taskId");
        JSONObject scores = scores(s, user);
        double before = scores.containsKey(taskId) ? scores.getDoubleValue(taskId) : -1;
        if (score > before) {
            int gained = power(task, score) - (before < 0 ? 0 : power(task, before));
            scores.put(taskId, score);
            user.put("power", user.getIntValue("power") + gained);
        }
    }

    /** The user's plan entry, or null when the user has none. */
    static JSONObject plan(StandInServer s, JSONObject user) {
        JSONObject users = s.db.getJSONObject("planUsers");
        return users == null ? null : users.getJSONObject(user.getString("uId"));
    }

    static JSONArray weekIds(StandInServer s, JSONObject user) {
        JSONObject plan = plan(s, user);
        JSONArray ids = plan == null ? null : plan.getJSONArray("weekIds");
        return ids == null ? new JSONArray() : ids;
    }

    /** A week of the user's plan; 40030 when the week is not in it. */
    static JSONObject userWeek(StandInServer s, JSONObject user, String weekId) throws StandInServer.Fail {
        JSONObject week = weekIds(s, user).contains(weekId) ? s.find("planWeeks", "weekId", weekId) : null;
        if (week == null) {
            throw new StandInServer.Fail("40030", "没有该周的学习计划");
        }
        return week;
    }

    /** A leaf task (one that is opened and scored) in any week of the user's plan. */
    static JSONObject userTask(StandInServer s, JSONObject user, String taskId) throws StandInServer.Fail {
        for (Object id : weekIds(s, user)) {
            JSONObject week = s.find("planWeeks", "weekId", id);
            for (Object g : week.getJSONArray("taskTypes")) {
                for (Object t : ((JSONObject) g).getJSONArray("taskList")) {
                    JSONObject task = (JSONObject) t;
                    JSONArray children = task.getJSONArray("taskChildList");
                    if (children == null || children.isEmpty()) {
                        if (taskId.equals(task.getString("taskId"))) {
                            return task;
                        }
                    } else {
                        for (Object c : children) {
                            if (taskId.equals(((JSONObject) c).getString("taskId"))) {
                                return (JSONObject) c;
                            }
                        }
                    }
                }
            }
        }
        throw new StandInServer.Fail("40034", "任务不存在");
    }

    static JSONObject scores(StandInServer s, JSONObject user) {
        JSONObject all = s.db.getJSONObject("planScores");
        if (all == null) {
            all = new JSONObject();
            s.db.put("planScores", all);
        }
        JSONObject mine = all.getJSONObject(user.getString("uId"));
        if (mine == null) {
            mine = new JSONObject();
            all.put(user.getString("uId"), mine);
        }
        return mine;
    }

    /** Power a score earns on a task: its share of the task's powerCount. */
    static int power(JSONObject task, double score) {
        return (int) Math.round(task.getIntValue("powerCount") * score / 100);
    }

    static boolean selectable(JSONObject leaf) {
        return leaf.getIntValue("cTaskType") != 1;
    }

    /**
     * A task as the list shows it, with the user's power and progress; null when a select-mode
     * list leaves it out. Leaf tasks carry an empty child list.
     */
    static JSONObject taskRow(JSONObject task, JSONObject scores, boolean toSelect) {
        JSONArray children = task.getJSONArray("taskChildList");
        JSONObject row = leafRow(task, scores);
        JSONArray childRows = new JSONArray();
        if (children == null || children.isEmpty()) {
            if (toSelect && !selectable(task)) {
                return null;
            }
            row.put("isParent", 0);
        } else {
            int done = 0;
            int powerCount = 0;
            int powerHadGet = 0;
            for (Object c : children) {
                JSONObject child = (JSONObject) c;
                if (toSelect && !selectable(child)) {
                    continue;
                }
                JSONObject childRow = leafRow(child, scores);
                childRows.add(childRow);
                done += scores.containsKey(child.getString("taskId")) ? 1 : 0;
                powerCount += childRow.getIntValue("powerCount");
                powerHadGet += childRow.getIntValue("powerHadGet");
            }
            if (childRows.isEmpty()) {
                return null;
            }
            row.put("isParent", 1);
            row.put("progressStart", done);
            row.put("progressCount", childRows.size());
            row.put("powerCount", powerCount);
            row.put("powerHadGet", powerHadGet);
        }
        row.put("taskChildList", childRows);
        return row;
    }

    static JSONObject leafRow(JSONObject task, JSONObject scores) {
        JSONObject row = new JSONObject(true);
        row.put("taskId", task.getString("taskId"));
        row.put("taskTitle", task.getString("taskTitle"));
        row.put("tags", task.getString("tags"));
        row.put("cTaskType", task.getIntValue("cTaskType"));
        row.put("powerCount", task.getIntValue("powerCount"));
        String id = task.getString("taskId");
        row.put("powerHadGet", scores.containsKey(id) ? power(task, scores.getDoubleValue(id)) : 0);
        return row;
    }
}
