/* Stand-in server (not the real one): endpoints of one area; see StandInServer. */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Question area: papers of every kind (a simulation paper, a week paper, a skill or past-paper
 * set, a knowledge point, single big questions, and a user's wrong questions by month or by
 * knowledge point) in the sectioned form the client's PaperParser reads, and the submits, which
 * grade the answers the way the client's AnswerChecker does, keep the score and record the
 * wrong answers.
 * <p>
 * Seed keys: "questions" is the bank. Each entry is one top-level question as the client gets it
 * (choice "DXT" and fill "TKT" questions, passage groups "YDLJT", "TLT", "RWYDT", "WXTKT",
 * "TDWXT", "TDYDT" with childQuestions {DXT, TKT}, error-correction passages "ETC" with
 * childQuestions {Wordsetcsub}), plus server-only keys: "id" (the bank id; a choice or fill
 * question's qId), "section", "kId"/"kName" (knowledge point, for every answerable unit inside
 * unless a unit has its own), "tId" (question type) and "sIds" (skill / past-paper sets it is
 * in). Answerable units are the choice and fill questions, the children of groups and the
 * Wordsetcsub lines; their qId is what the client submits. "papers" lists {paperId, paperName,
 * totalTime, weekId (for a week paper), questions: [bank ids]}.
 * <p>
 * Kept while running: "wrongAnswers", one row per user and unit answered wrong {uId, questionId,
 * bigQId, kId, kName, section, qType (0..8 in section order), qContent, month (ms at the start of
 * the month), time, answer {options, isRight, editType}}, read by the wrong-question library; and
 * "answerSubmits", one row per submit {uId, kind, refId, theType, theId, score, right, total,
 * takeTime, time}.
 */
class QuestionEndpoints {

    /** Section keys in the order the client shows them; the index is a question's qType. */
    static final String[] SECTIONS = {"DXT", "TKT", "YDLJT", "TLT", "RWYDT", "WXTKT", "TDWXT", "TDYDT", "ETC"};

    static void register(StandInServer s) {
        s.on("paper_question_list", call -> {
            call.user();
            JSONObject paper = paper(s, call.param("paperId"));
            return StandInServer.Reply.ok(paperJson(s, bankItems(s, paper.getJSONArray("questions")),
                    paper.getLongValue("totalTime"), null, null));
        });

        s.on("question_list", call -> {
            call.user();
            JSONObject paper = s.find("papers", "weekId", call.param("weekId"));
            if (paper == null) {
                throw new StandInServer.Fail("40040", "本周没有试卷");
            }
            return StandInServer.Reply.ok(paperJson(s, bankItems(s, paper.getJSONArray("questions")),
                    paper.getLongValue("totalTime"), null, null));
        });

        // A skill set is the questions listed in it, or, for a question type id, the questions of
        // that type.
        s.on("skill_question_list", call -> {
            call.user();
            String sId = call.param("sId", "");
            List<JSONObject> items = new ArrayList<>();
            for (Object o : s.table("questions")) {
                JSONObject item = (JSONObject) o;
                if (inSet(item, sId) || sId.equals(item.getString("tId"))) {
                    items.add(item);
                }
            }
            return StandInServer.Reply.ok(paperJson(s, items, items.size() * 120L, null, null));
        });

        s.on("normal_pss_question_list", call -> {
            call.user();
            String pssId = call.param("curPssId", "");
            List<JSONObject> items = new ArrayList<>();
            for (Object o : s.table("questions")) {
                JSONObject item = (JSONObject) o;
                if (inSet(item, pssId)) {
                    items.add(item);
                }
            }
            return StandInServer.Reply.ok(paperJson(s, items, items.size() * 120L, null, null));
        });

        // Every unit of the knowledge point; a group is sent with just its units of that point.
        s.on("knowledge_question_list", call -> {
            call.user();
            String kId = call.param("kId", "");
            List<JSONObject> items = new ArrayList<>();
            List<String> unitIds = new ArrayList<>();
            for (Unit unit : units(s).values()) {
                if (kId.equals(unit.kId)) {
                    unitIds.add(unit.qId);
                    if (!items.contains(unit.item)) {
                        items.add(unit.item);
                    }
                }
            }
            return StandInServer.Reply.ok(paperJson(s, items, unitIds.size() * 120L, unitIds, null));
        });

        // One or more big questions by bank id ("q1" or "c1,f2").
        s.on("question_info", call -> {
            call.user();
            JSONArray ids = new JSONArray();
            for (String id : call.param("qId", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            List<JSONObject> items = bankItems(s, ids);
            return StandInServer.Reply.ok(paperJson(s, items, items.size() * 120L, null, null));
        });

        s.on("month_wrong_question_list", call -> {
            JSONObject user = call.user();
            long month = monthStart(Long.parseLong(call.param("monthTimeStamp", "0")));
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : s.table("wrongAnswers")) {
                JSONObject row = (JSONObject) o;
                if (user.getString("uId").equals(row.getString("uId")) && row.getLongValue("month") == month) {
                    rows.add(row);
                }
            }
            return StandInServer.Reply.ok(wrongPaper(s, rows));
        });

        s.on("knowledge_wrong_question_list", call -> {
            JSONObject user = call.user();
            String kId = call.param("kId", "");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : s.table("wrongAnswers")) {
                JSONObject row = (JSONObject) o;
                if (user.getString("uId").equals(row.getString("uId")) && kId.equals(row.getString("kId"))) {
                    rows.add(row);
                }
            }
            return StandInServer.Reply.ok(wrongPaper(s, rows));
        });

        // Skill, typed skill and question-type submits: {result: [per knowledge point], score: "80"}.
        s.on("submit_skill_answer", call -> {
            Graded g = grade(s, call, "skill", call.param("sId", ""));
            return StandInServer.Reply.ok(skillReply(g));
        });
        s.on("submit_typed_skill_answer", call -> {
            Graded g = grade(s, call, "typedSkill", call.param("tId", ""));
            return StandInServer.Reply.ok(skillReply(g));
        });
        s.on("submit_q_type_answer", call -> {
            Graded g = grade(s, call, "qType", call.param("bigQId", ""));
            return StandInServer.Reply.ok(skillReply(g));
        });

        // Week paper: {score, result: [{kId, kName, wrongQIdList}]}.
        s.on("submit_week_answer", call -> {
            Graded g = grade(s, call, "week", call.param("weekId", ""));
            JSONObject data = new JSONObject(true);
            data.put("score", g.score);
            data.put("result", g.knowledge());
            return StandInServer.Reply.ok(data);
        });

        // Knowledge point, typed knowledge point and paper: {score}.
        s.on("submit_k_answer", call -> {
            Graded g = grade(s, call, "knowledge", call.param("kId", ""));
            return StandInServer.Reply.ok(StandInServer.map("score", g.score));
        });
        s.on("submit_k_answer_by_type", call -> {
            Graded g = grade(s, call, "typedKnowledge", call.param("kId", ""));
            return StandInServer.Reply.ok(StandInServer.map("score", g.score));
        });
        s.on("submit_paper_answer", call -> {
            paper(s, call.param("paperId"));
            Graded g = grade(s, call, "paper", call.param("paperId", ""));
            return StandInServer.Reply.ok(StandInServer.map("score", g.score));
        });
    }

    static JSONObject paper(StandInServer s, String paperId) throws StandInServer.Fail {
        JSONObject paper = s.find("papers", "paperId", paperId);
        if (paper == null) {
            throw new StandInServer.Fail("40040", "试卷不存在");
        }
        return paper;
    }

    static boolean inSet(JSONObject item, String setId) {
        JSONArray sIds = item.getJSONArray("sIds");
        return sIds != null && sIds.contains(setId);
    }

    static List<JSONObject> bankItems(StandInServer s, JSONArray ids) {
        List<JSONObject> items = new ArrayList<>();
        for (Object id : ids) {
            JSONObject item = s.find("questions", "id", id);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** One answerable unit of the bank. */
    static class Unit {
        String qId, kind, kId, kName, section;
        JSONObject unit, item;
    }

    /** Every unit of the bank by its qId. */
    static Map<String, Unit> units(StandInServer s) {
        Map<String, Unit> units = new LinkedHashMap<>();
        for (Object o : s.table("questions")) {
            JSONObject item = (JSONObject) o;
            String section = item.getString("section");
            JSONObject children = item.getJSONObject("childQuestions");
            if ("DXT".equals(section) || "TKT".equals(section)) {
                add(units, item, item, "DXT".equals(section) ? "choice" : "fill");
            } else if (children != null) {
                addAll(units, item, children.getJSONArray("DXT"), "choice");
                addAll(units, item, children.getJSONArray("TKT"), "fill");
                addAll(units, item, children.getJSONArray("Wordsetcsub"), "etc");
            }
        }
        return units;
    }

    static void addAll(Map<String, Unit> units, JSONObject item, JSONArray list, String kind) {
        if (list != null) {
            for (Object o : list) {
                add(units, item, (JSONObject) o, kind);
            }
        }
    }

    static void add(Map<String, Unit> units, JSONObject item, JSONObject json, String kind) {
        Unit u = new Unit();
        u.qId = json.getString("qId");
        u.kind = kind;
        u.kId = json.containsKey("kId") ? json.getString("kId") : item.getString("kId");
        u.kName = json.containsKey("kName") ? json.getString("kName") : item.getString("kName");
        u.section = item.getString("section");
        u.unit = json;
        u.item = item;
        units.put(u.qId, u);
    }

    /**
     * The data object PaperParser reads. With onlyUnits, a group keeps just those units; with
     * answers, each unit carries the user's saved answer (for the review modes). qAmount is the
     * number of pages the client makes: one per unit.
     */
    static JSONObject paperJson(StandInServer s, List<JSONObject> items, long totalTime, List<String> onlyUnits,
                                Map<String, JSONObject> answers) {
        JSONObject data = new JSONObject(true);
        int amount = 0;
        Map<String, JSONArray> sections = new LinkedHashMap<>();
        for (JSONObject bankItem : items) {
            JSONObject item = JSON.parseObject(bankItem.toJSONString());
            String section = item.getString("section");
            for (String key : new String[]{"id", "section", "kId", "kName", "tId", "sIds"}) {
                item.remove(key);
            }
            absoluteUrls(s, item);
            JSONObject children = item.getJSONObject("childQuestions");
            if (children == null) {
                if (onlyUnits != null && !onlyUnits.contains(item.getString("qId"))) {
                    continue;
                }
                applyAnswer(item, answers);
                amount++;
            } else {
                int kept = 0;
                for (String key : new String[]{"DXT", "TKT", "Wordsetcsub"}) {
                    JSONArray list = children.getJSONArray(key);
                    if (list == null) {
                        continue;
                    }
                    JSONArray keep = new JSONArray();
                    for (Object o : list) {
                        JSONObject unit = (JSONObject) o;
                        if (onlyUnits == null || onlyUnits.contains(unit.getString("qId"))) {
                            unit.remove("kId");
                            unit.remove("kName");
                            applyAnswer(unit, answers);
                            keep.add(unit);
                        }
                    }
                    children.put(key, keep);
                    kept += keep.size();
                }
                if (kept == 0) {
                    continue;
                }
                amount += kept;
            }
            sections.computeIfAbsent(section, k -> new JSONArray()).add(item);
        }
        data.put("qAmount", amount);
        data.put("totalTime", totalTime);
        for (String section : SECTIONS) {
            if (sections.containsKey(section)) {
                data.put(section, sections.get(section));
            }
        }
        return data;
    }

    /** Picture and audio paths of the bank are relative to the server; the client gets full urls. */
    static void absoluteUrls(StandInServer s, Object json) {
        if (json instanceof JSONArray) {
            for (Object o : (JSONArray) json) {
                absoluteUrls(s, o);
            }
        } else if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                if (e.getKey().endsWith("Url") && e.getValue() instanceof String) {
                    String path = (String) e.getValue();
                    if (!path.isEmpty() && !path.startsWith("http")) {
                        e.setValue(s.baseUrl() + path);
                    }
                } else {
                    absoluteUrls(s, e.getValue());
                }
            }
        }
    }

    /** Puts a saved answer into the unit the way the client keeps it after answering. */
    static void applyAnswer(JSONObject unit, Map<String, JSONObject> answers) {
        JSONObject answer = answers == null ? null : answers.get(unit.getString("qId"));
        if (answer == null) {
            return;
        }
        JSONArray given = answer.getJSONArray("options");
        JSONArray options = unit.getJSONArray("options");
        if (answer.containsKey("isRight")) {
            unit.put("myChoise", answer.getIntValue("isRight"));
            String[] types = answer.getString("editType") == null ? new String[0] : answer.getString("editType").split(",", -1);
            for (int i = 0; i < options.size(); i++) {
                JSONObject option = options.getJSONObject(i);
                String text = i < given.size() ? given.getString(i) : "";
                option.put("myOption", text);
                option.put("myOptype", i < types.length ? types[i] : "");
                String[] parts = text.split("~", -1);
                if ("2".equals(option.getString("myOptype")) && parts.length == 2) {
                    option.put("myOption1", parts[0]);
                    option.put("myOption2", parts[1]);
                }
            }
        } else if (unit.containsKey("options") && hasAnswerFlag(options)) {
            unit.put("myOptionId", given.isEmpty() ? "" : given.getString(0));
        } else {
            for (int i = 0; i < options.size() && i < given.size(); i++) {
                options.getJSONObject(i).put("myOption", given.getString(i));
            }
        }
    }

    static boolean hasAnswerFlag(JSONArray options) {
        for (Object o : options) {
            if (((JSONObject) o).containsKey("isAnswer")) {
                return true;
            }
        }
        return false;
    }

    /** A paper of the given wrong-answer rows, each unit with the answer that was wrong. */
    static JSONObject wrongPaper(StandInServer s, List<JSONObject> rows) {
        Map<String, Unit> units = units(s);
        List<JSONObject> items = new ArrayList<>();
        List<String> unitIds = new ArrayList<>();
        Map<String, JSONObject> answers = new HashMap<>();
        for (JSONObject row : rows) {
            Unit unit = units.get(row.getString("questionId"));
            if (unit == null) {
                continue;
            }
            unitIds.add(unit.qId);
            answers.put(unit.qId, row.getJSONObject("answer"));
            if (!items.contains(unit.item)) {
                items.add(unit.item);
            }
        }
        return paperJson(s, items, 0, unitIds, answers);
    }

    /** The graded submit of one user. */
    static class Graded {
        int score, right, total;
        /** Knowledge point id to {kId, kName, wrongQIdList}, in the order met. */
        Map<String, JSONObject> knowledge = new LinkedHashMap<>();

        JSONArray knowledge() {
            return new JSONArray(new ArrayList<>(knowledge.values()));
        }
    }

    static JSONObject skillReply(Graded g) {
        JSONObject data = new JSONObject(true);
        data.put("result", g.knowledge());
        data.put("score", String.valueOf(g.score));
        return data;
    }

    /**
     * Grades every answer of the call's answerResult against the bank, records the wrong ones and
     * the submit, and adds the power earned to the user. The score is the share of units answered
     * right, 0 to 100.
     */
    static Graded grade(StandInServer s, StandInServer.Call call, String kind, String refId) throws StandInServer.Fail {
        JSONObject user = call.user();
        JSONArray result;
        try {
            result = JSON.parseObject(dropTrailingCommas(call.param("answerResult", ""))).getJSONArray("result");
        } catch (Exception e) {
            result = null;
        }
        if (result == null) {
            throw new StandInServer.Fail("40041", "答题结果无效");
        }
        Map<String, Unit> units = units(s);
        Graded g = new Graded();
        long now = System.currentTimeMillis();
        for (Object o : result) {
            JSONObject answer = (JSONObject) o;
            Unit unit = units.get(answer.getString("qId"));
            if (unit == null) {
                continue;
            }
            g.total++;
            JSONObject k = g.knowledge.get(unit.kId);
            if (k == null) {
                k = new JSONObject(true);
                k.put("kId", unit.kId);
                k.put("kName", unit.kName);
                k.put("wrongQIdList", new JSONArray());
                g.knowledge.put(unit.kId, k);
            }
            String outcome = check(unit, answer);
            if ("right".equals(outcome)) {
                g.right++;
            } else if ("wrong".equals(outcome)) {
                k.getJSONArray("wrongQIdList").add(unit.qId);
                recordWrong(s, user, unit, answer, now);
            }
        }
        g.score = g.total == 0 ? 0 : Math.round(g.right * 100f / g.total);
        int power = Math.max(0, call.intParam("power", 0));
        user.put("power", user.getIntValue("power") + power);
        JSONObject submit = new JSONObject(true);
        submit.put("uId", user.getString("uId"));
        submit.put("kind", kind);
        submit.put("refId", refId);
        submit.put("theType", call.param("theType"));
        submit.put("theId", call.param("theId"));
        submit.put("score", g.score);
        submit.put("right", g.right);
        submit.put("total", g.total);
        submit.put("takeTime", call.param("takeTime"));
        submit.put("time", now);
        s.table("answerSubmits").add(submit);
        return g;
    }

    static void recordWrong(StandInServer s, JSONObject user, Unit unit, JSONObject answer, long now) {
        JSONObject row = null;
        for (Object o : s.table("wrongAnswers")) {
            JSONObject r = (JSONObject) o;
            if (user.getString("uId").equals(r.getString("uId")) && unit.qId.equals(r.getString("questionId"))) {
                row = r;
            }
        }
        if (row == null) {
            row = new JSONObject(true);
            row.put("uId", user.getString("uId"));
            row.put("questionId", unit.qId);
            s.table("wrongAnswers").add(row);
        }
        row.put("bigQId", unit.item.getString("id"));
        row.put("kId", unit.kId);
        row.put("kName", unit.kName);
        row.put("section", unit.section);
        row.put("qType", java.util.Arrays.asList(SECTIONS).indexOf(unit.section));
        String content = unit.unit.getString("qContent");
        if ("choice".equals(unit.kind) || "fill".equals(unit.kind)) {
            String title = unit.item.getString("qTitle");
            if (title != null && unit.item != unit.unit) {
                content = title + "\n" + content;
            }
        }
        row.put("qContent", content);
        row.put("month", monthStart(now));
        row.put("time", now);
        JSONObject saved = new JSONObject(true);
        saved.put("options", answer.getJSONArray("options"));
        if (answer.containsKey("isRight")) {
            saved.put("isRight", answer.getString("isRight"));
            saved.put("editType", answer.getString("editType"));
        }
        row.put("answer", saved);
    }

    /** "right", "wrong" or "empty", as the client's AnswerChecker judges the unit. */
    static String check(Unit unit, JSONObject answer) {
        JSONArray given = answer.getJSONArray("options");
        if (given == null) {
            given = new JSONArray();
        }
        JSONArray options = unit.unit.getJSONArray("options");
        if ("choice".equals(unit.kind)) {
            String chosen = given.isEmpty() ? "" : given.getString(0);
            if (chosen == null || chosen.isEmpty()) {
                return "empty";
            }
            for (Object o : options) {
                JSONObject option = (JSONObject) o;
                if (option.getIntValue("isAnswer") == 1) {
                    return chosen.equals(option.getString("optionId")) ? "right" : "wrong";
                }
            }
            return "wrong";
        }
        if ("fill".equals(unit.kind)) {
            int empty = 0, right = 0;
            for (int i = 0; i < options.size(); i++) {
                String text = i < given.size() ? given.getString(i) : "";
                if (text == null || text.isEmpty()) {
                    empty++;
                } else if (matchesAny(options.getJSONObject(i).getString("optionContent"), text)) {
                    right++;
                }
            }
            return empty == options.size() ? "empty" : right == options.size() ? "right" : "wrong";
        }
        // Error correction: isRight is the choice (1 "line is right", 0 "line has an error", 2 none).
        String choice = answer.getString("isRight");
        int isRight = unit.unit.getIntValue("isRight");
        if ("1".equals(choice)) {
            return isRight == 1 ? "right" : "wrong";
        }
        if (!"0".equals(choice)) {
            return "empty";
        }
        if (isRight == 1) {
            return "wrong";
        }
        String[] types = answer.getString("editType") == null ? new String[0] : answer.getString("editType").split(",", -1);
        int right = 0;
        for (int i = 0; i < options.size(); i++) {
            JSONObject option = options.getJSONObject(i);
            String text = i < given.size() && given.getString(i) != null ? given.getString(i) : "";
            String optionId = option.getString("optionId");
            if ((optionId == null || optionId.isEmpty()) && text.isEmpty()) {
                right++;
                continue;
            }
            if (text.isEmpty()) {
                continue;
            }
            String content = option.getString("optionContent");
            if ("2".equals(option.getString("optionType"))) {
                String[] key = content.split("~");
                String[] parts = text.split("~", -1);
                if ("2".equals(i < types.length ? types[i] : "") && key.length == 2 && parts.length == 2
                        && matchesAny(key[0], parts[0]) && matchesAny(key[1], parts[1])) {
                    right++;
                }
            } else if (removeSpecialChars(content).equals(removeSpecialChars(text))) {
                right++;
            }
        }
        return right == options.size() ? "right" : "wrong";
    }

    /** Whether the text matches one of the "|"-separated alternatives. */
    static boolean matchesAny(String alternatives, String text) {
        for (String alternative : (alternatives == null ? "" : alternatives).split("\\|")) {
            if (removeSpecialChars(alternative).equals(removeSpecialChars(text))) {
                return true;
            }
        }
        return false;
    }

    /** As the client's AppUtils.removeSpecialChars: white space, punctuation and symbols dropped. */
    static String removeSpecialChars(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[\\s\\p{P}\\p{S}]", "");
    }

    /** The client writes a comma after every element; drop those before ] or } (outside strings). */
    static String dropTrailingCommas(String text) {
        StringBuilder out = new StringBuilder();
        boolean inString = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                out.append(c);
                if (c == '\\' && i + 1 < text.length()) {
                    out.append(text.charAt(++i));
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            if (c == '"') {
                inString = true;
            } else if (c == ',') {
                int j = i + 1;
                while (j < text.length() && Character.isWhitespace(text.charAt(j))) {
                    j++;
                }
                if (j < text.length() && (text.charAt(j) == ']' || text.charAt(j) == '}')) {
                    continue;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    /** Milliseconds at the start of the month of the given time. */
    static long monthStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
