/* Stand-in server (not the real one): endpoints of one area; see StandInServer. */
package standin.server;

import static standin.server.ClassEndpoints.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wrong-question library and learn statistics, built from what the other areas record while
 * running: "wrongAnswers" (one row per user and question unit answered wrong, written by the
 * answer submits, see {@link QuestionEndpoints}), "wrongWords" (one row per dictation word written
 * wrong, see {@link DictationEndpoints}) and "answerSubmits" (one row per submit, with its kind,
 * refId and score). No seed key of its own.
 * <ul>
 * <li>wrong_library: the user's months with wrong questions, newest first, each with its count
 * and the first {@link #PREVIEW} questions.</li>
 * <li>month_wrong_library: one month's wrong questions, a page at a time.</li>
 * <li>wrong_knowledge_list: knowledge points with wrong answers, most wrong first, with the share
 * of the point's questions answered wrong.</li>
 * <li>txq_wrong_info_list: dictation words written wrong, with the share of the word's dictations
 * that were wrong.</li>
 * <li>study_count_info: knowledge points and question types practised against all there are,
 * and the best week-test and simulation-paper score of each month of this year.</li>
 * </ul>
 * Pages are pageIndex from 0 and pageSize, as the client's page cursors send them.
 */
class WrongEndpoints {

    /** Questions of a month sent with the month list (the old screen shows them at once). */
    static final int PREVIEW = 3;

    static void register(StandInServer s) {
        s.on("wrong_library", call -> {
            JSONObject user = call.user();
            Map<Long, List<JSONObject>> byMonth = new LinkedHashMap<>();
            for (JSONObject row : wrongAnswers(s, user)) {
                Long month = row.getLong("month");
                List<JSONObject> list = byMonth.get(month);
                if (list == null) {
                    list = new ArrayList<>();
                    byMonth.put(month, list);
                }
                list.add(row);
            }
            List<Long> months = new ArrayList<>(byMonth.keySet());
            months.sort((a, b) -> Long.compare(b, a));
            JSONArray list = new JSONArray();
            for (Long month : months) {
                List<JSONObject> rows = byMonth.get(month);
                JSONArray questions = new JSONArray();
                for (int i = 0; i < rows.size() && i < PREVIEW; i++) {
                    questions.add(wrongQuestion(rows.get(i)));
                }
                JSONObject info = new JSONObject(true);
                info.put("monthTimeStamp", month);
                info.put("wrongAmount", rows.size());
                info.put("questionList", questions);
                list.add(info);
            }
            return StandInServer.Reply.ok(StandInServer.map("DateList", list));
        });

        s.on("month_wrong_library", call -> {
            JSONObject user = call.user();
            String stamp = call.param("monthTimeStamp", "");
            if (!stamp.matches("\\d+")) {
                throw new StandInServer.Fail("40070", "月份无效");
            }
            long month = QuestionEndpoints.monthStart(Long.parseLong(stamp));
            JSONArray rows = new JSONArray();
            for (JSONObject row : wrongAnswers(s, user)) {
                if (row.getLongValue("month") == month) {
                    rows.add(wrongQuestion(row));
                }
            }
            return StandInServer.Reply.ok(StandInServer.map("questionList", page(rows, call)));
        });

        s.on("wrong_knowledge_list", call -> {
            JSONObject user = call.user();
            Map<String, Set<String>> wrongByPoint = new LinkedHashMap<>();
            Map<String, String> names = new LinkedHashMap<>();
            for (JSONObject row : wrongAnswers(s, user)) {
                String kId = row.getString("kId");
                if (kId == null) {
                    continue;
                }
                Set<String> ids = wrongByPoint.get(kId);
                if (ids == null) {
                    ids = new LinkedHashSet<>();
                    wrongByPoint.put(kId, ids);
                    names.put(kId, row.getString("kName"));
                }
                ids.add(row.getString("questionId"));
            }
            Map<String, Integer> unitsByPoint = new LinkedHashMap<>();
            for (QuestionEndpoints.Unit unit : QuestionEndpoints.units(s).values()) {
                Integer n = unitsByPoint.get(unit.kId);
                unitsByPoint.put(unit.kId, n == null ? 1 : n + 1);
            }
            List<String> points = new ArrayList<>(wrongByPoint.keySet());
            points.sort((a, b) -> wrongByPoint.get(b).size() - wrongByPoint.get(a).size());
            JSONArray rows = new JSONArray();
            for (String kId : points) {
                Integer total = unitsByPoint.get(kId);
                int wrong = wrongByPoint.get(kId).size();
                JSONObject point = SelfLearnEndpoints.findPoint(s.table("knowledgeTree"), kId);
                JSONObject row = new JSONObject(true);
                row.put("kId", kId);
                row.put("kName", point != null ? point.getString("kName") : names.get(kId));
                row.put("kContent", point != null ? point.getString("kContent") : "");
                row.put("wrongPercent", percent(wrong, total == null ? wrong : Math.max(total, wrong)));
                rows.add(row);
            }
            return StandInServer.Reply.ok(StandInServer.map("WrongKnowledgeList", page(rows, call)));
        });

        s.on("txq_wrong_info_list", call -> {
            JSONObject user = call.user();
            String uId = user.getString("uId");
            // The word's dictations: every submit of a task the word was in.
            Map<String, Integer> submitsByTask = new LinkedHashMap<>();
            for (Object o : s.table("answerSubmits")) {
                JSONObject submit = (JSONObject) o;
                if (uId.equals(submit.getString("uId")) && "listenWrite".equals(submit.getString("kind"))) {
                    Integer n = submitsByTask.get(submit.getString("refId"));
                    submitsByTask.put(submit.getString("refId"), n == null ? 1 : n + 1);
                }
            }
            Map<String, List<JSONObject>> byWord = new LinkedHashMap<>();
            for (Object o : s.table("wrongWords")) {
                JSONObject row = (JSONObject) o;
                if (!uId.equals(row.getString("uId"))) {
                    continue;
                }
                String key = row.getString("wptaskId") + "/" + row.getString("qId");
                List<JSONObject> list = byWord.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    byWord.put(key, list);
                }
                list.add(row);
            }
            List<List<JSONObject>> words = new ArrayList<>(byWord.values());
            // The most recently missed first.
            words.sort((a, b) -> Long.compare(last(b).getLongValue("time"), last(a).getLongValue("time")));
            JSONArray rows = new JSONArray();
            for (List<JSONObject> misses : words) {
                JSONObject latest = last(misses);
                Integer tries = submitsByTask.get(latest.getString("wptaskId"));
                JSONObject row = new JSONObject(true);
                row.put("questionContent", latest.getString("questionContent"));
                row.put("wrongLv", percent(misses.size(), tries == null ? misses.size() : Math.max(tries, misses.size())));
                row.put("voiceUrl", latest.getString("voiceUrl"));
                rows.add(row);
            }
            return StandInServer.Reply.ok(StandInServer.map("txqinfoList", page(rows, call)));
        });

        s.on("study_count_info", call -> {
            JSONObject user = call.user();
            String uId = user.getString("uId");
            Set<String> allPoints = new LinkedHashSet<>();
            // The points the bank's questions are about.
            for (QuestionEndpoints.Unit unit : QuestionEndpoints.units(s).values()) {
                allPoints.add(unit.kId);
            }
            Set<String> allTypes = new LinkedHashSet<>();
            for (Object o : s.table("questionTypes")) {
                JSONArray children = ((JSONObject) o).getJSONArray("childType");
                for (Object c : children == null ? new JSONArray() : children) {
                    allTypes.add(((JSONObject) c).getString("tId"));
                }
            }
            Set<String> points = new LinkedHashSet<>();
            Set<String> types = new LinkedHashSet<>();
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int[] exam = new int[13];
            int[] simulation = new int[13];
            for (Object o : s.table("answerSubmits")) {
                JSONObject submit = (JSONObject) o;
                if (!uId.equals(submit.getString("uId"))) {
                    continue;
                }
                String kind = submit.getString("kind");
                String refId = submit.getString("refId");
                if ("knowledge".equals(kind) || "typedKnowledge".equals(kind)) {
                    points.add(refId);
                } else if ("typedSkill".equals(kind)) {
                    types.add(refId);
                } else if ("qType".equals(kind)) {
                    JSONObject item = s.find("questions", "id", refId);
                    if (item != null) {
                        types.add(item.getString("tId"));
                    }
                } else if ("week".equals(kind) || "paper".equals(kind)) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(submit.getLongValue("time"));
                    if (c.get(Calendar.YEAR) == year) {
                        int[] line = "week".equals(kind) ? exam : simulation;
                        int month = c.get(Calendar.MONTH) + 1;
                        line[month] = Math.max(line[month], submit.getIntValue("score"));
                    }
                }
            }
            // A question answered wrong was studied too.
            for (JSONObject row : wrongAnswers(s, user)) {
                points.add(row.getString("kId"));
                JSONObject item = s.find("questions", "id", row.getString("bigQId"));
                if (item != null) {
                    types.add(item.getString("tId"));
                }
            }
            points.retainAll(allPoints);
            types.retainAll(allTypes);
            JSONObject data = new JSONObject(true);
            data.put("hadStudyPoint", points.size());
            data.put("countStudyPoint", allPoints.size());
            data.put("hadStudyKill", types.size());
            data.put("countStudyKill", allTypes.size());
            String login = user.getString("lastLoginTime");
            data.put("latelyLoginTime", login == null ? "" : login);
            data.put("examScoreLine", scoreLine(exam, thisMonth));
            data.put("simulationScoreLine", scoreLine(simulation, thisMonth));
            return StandInServer.Reply.ok(data);
        });
    }

    /** The user's wrong answers, the latest first. */
    static List<JSONObject> wrongAnswers(StandInServer s, JSONObject user) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.table("wrongAnswers")) {
            JSONObject row = (JSONObject) o;
            if (user.getString("uId").equals(row.getString("uId"))) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        return rows;
    }

    /** A wrong answer as the client's WrongQuestion: its html escaped once more, as the client reads it. */
    static JSONObject wrongQuestion(JSONObject row) {
        String content = row.getString("qContent") == null ? "" : row.getString("qContent");
        JSONObject q = new JSONObject(true);
        q.put("qId", row.getString("questionId"));
        q.put("qContent", content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\n", "&lt;br/&gt;"));
        q.put("qType", row.getIntValue("qType"));
        q.put("qContentPicUrl", row.getString("qContentPicUrl") == null ? "" : row.getString("qContentPicUrl"));
        return q;
    }

    static String percent(int part, int whole) {
        return whole <= 0 ? "0%" : Math.round(100f * part / whole) + "%";
    }

    static JSONObject last(List<JSONObject> rows) {
        JSONObject latest = rows.get(0);
        for (JSONObject row : rows) {
            if (row.getLongValue("time") >= latest.getLongValue("time")) {
                latest = row;
            }
        }
        return latest;
    }


    /** One point per month of this year so far: the best score, 0 in a month without one. */
    static JSONArray scoreLine(int[] best, int thisMonth) {
        JSONArray line = new JSONArray();
        for (int month = 1; month <= thisMonth; month++) {
            JSONObject point = new JSONObject(true);
            point.put("month", month);
            point.put("score", best[month]);
            line.add(point);
        }
        return line;
    }
}
