/* Stand-in server (not the real one): endpoints of one area; see StandInServer. */
package standin.server;

import static standin.server.QuestionEndpoints.monthStart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Dictation and knowledge-video area: a dictation task's words (one voice each), the grading of
 * the typed words, and the videos of a knowledge point.
 * <p>
 * Seed keys: "listenWriteTasks" lists {wptaskId, taskName, words: [{qId, word, voice}]} (voice is
 * a path relative to the server). "knowledgeVideos" maps a kId to its videos {kVideoCCId,
 * kVideoUrl, kVideoCoverUrl, cVideoList: [{cVideoCCId, cVideoUrl, cVideoCoverUrl}]}, paths relative
 * to the server. Kept while running: "wrongWords", one row per word a user wrote wrong {uId, month
 * (ms at the start of the month), time, wptaskId, qId, questionContent (the right word),
 * userAnswer, voiceUrl}, read by the wrong-word library; and a row {uId, kind "listenWrite", refId,
 * score, right, total, time} per submit in "answerSubmits". A submit also scores the plan task of
 * the same id, as update_task_power does.
 */
class DictationEndpoints {

    static void register(StandInServer s) {
        s.on("listen_write_task_info", call -> {
            call.user();
            JSONObject task = task(s, call.param("wptaskId"));
            JSONArray list = new JSONArray();
            for (Object o : task.getJSONArray("words")) {
                JSONObject word = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("qId", word.getString("qId"));
                row.put("voiceUrl", s.baseUrl() + word.getString("voice"));
                list.add(row);
            }
            return StandInServer.Reply.ok(StandInServer.map("txqinfoList", list));
        });

        // answerResult: {"result":[{"qId": "lw1","options": ["typed"]}]} (built by hand on the
        // client; a trailing comma is read too). Every word of the task is graded; one not sent
        // counts as empty.
        s.on("submit_listen_write_answer", call -> {
            JSONObject user = call.user();
            JSONObject task = task(s, call.param("wptaskId"));
            Map<String, String> typed = typedWords(call.param("answerResult", ""));
            long now = System.currentTimeMillis();
            JSONArray infos = new JSONArray();
            int right = 0;
            JSONArray words = task.getJSONArray("words");
            for (Object o : words) {
                JSONObject word = (JSONObject) o;
                String answer = typed.get(word.getString("qId"));
                if (answer == null) {
                    answer = "";
                }
                boolean ok = normalize(answer).equals(normalize(word.getString("word")));
                JSONObject info = new JSONObject(true);
                info.put("userAnswer", answer);
                info.put("rightAnswer", word.getString("word"));
                info.put("isRight", ok ? 1 : 0);
                infos.add(info);
                if (ok) {
                    right++;
                } else {
                    JSONObject wrong = new JSONObject(true);
                    wrong.put("uId", user.getString("uId"));
                    wrong.put("month", monthStart(now));
                    wrong.put("time", now);
                    wrong.put("wptaskId", task.getString("wptaskId"));
                    wrong.put("qId", word.getString("qId"));
                    wrong.put("questionContent", word.getString("word"));
                    wrong.put("userAnswer", answer);
                    wrong.put("voiceUrl", s.baseUrl() + word.getString("voice"));
                    s.table("wrongWords").add(wrong);
                }
            }
            int score = words.isEmpty() ? 0 : Math.round(100f * right / words.size());
            JSONObject submit = new JSONObject(true);
            submit.put("uId", user.getString("uId"));
            submit.put("kind", "listenWrite");
            submit.put("refId", task.getString("wptaskId"));
            submit.put("score", score);
            submit.put("right", right);
            submit.put("total", words.size());
            submit.put("time", now);
            s.table("answerSubmits").add(submit);
            // The client reports no score for a dictation: the submit credits the plan task of that id.
            try {
                PlanEndpoints.credit(s, user, PlanEndpoints.userTask(s, user, task.getString("wptaskId")), score);
            } catch (StandInServer.Fail notInThePlan) {
                // A dictation that is no task of the user's plan scores none.
            }

            JSONObject data = new JSONObject(true);
            data.put("score", String.valueOf(score));
            data.put("allSubmitTxtInfos", infos);
            return StandInServer.Reply.ok(data);
        });

        s.on("knowledge_video_list", call -> {
            call.user();
            JSONObject all = s.db.getJSONObject("knowledgeVideos");
            JSONArray videos = all == null ? null : all.getJSONArray(call.param("kId", ""));
            JSONArray list = new JSONArray();
            if (videos != null) {
                for (Object o : videos) {
                    JSONObject video = (JSONObject) o;
                    JSONObject row = new JSONObject(true);
                    row.put("kVideoCCId", video.getString("kVideoCCId"));
                    row.put("kVideoUrl", s.baseUrl() + video.getString("kVideoUrl"));
                    row.put("kVideoCoverUrl", s.baseUrl() + video.getString("kVideoCoverUrl"));
                    JSONArray children = new JSONArray();
                    for (Object c : video.getJSONArray("cVideoList")) {
                        JSONObject child = (JSONObject) c;
                        JSONObject childRow = new JSONObject(true);
                        childRow.put("cVideoCCId", child.getString("cVideoCCId"));
                        childRow.put("cVideoUrl", s.baseUrl() + child.getString("cVideoUrl"));
                        childRow.put("cVideoCoverUrl", s.baseUrl() + child.getString("cVideoCoverUrl"));
                        children.add(childRow);
                    }
                    row.put("cVideoList", children);
                    list.add(row);
                }
            }
            return StandInServer.Reply.ok(StandInServer.map("resultArray", list));
        });
    }

    static JSONObject task(StandInServer s, String wptaskId) throws StandInServer.Fail {
        JSONObject task = s.find("listenWriteTasks", "wptaskId", wptaskId);
        if (task == null) {
            throw new StandInServer.Fail("40050", "听写任务不存在");
        }
        return task;
    }

    /** qId to the typed word, from the client's hand-built answerResult. */
    static Map<String, String> typedWords(String answerResult) {
        Map<String, String> typed = new HashMap<>();
        String json = answerResult.replaceAll(",\\s*]", "]").replaceAll(",\\s*}", "}");
        if (json.trim().isEmpty()) {
            return typed;
        }
        JSONArray result = JSON.parseObject(json).getJSONArray("result");
        if (result == null) {
            return typed;
        }
        for (Object o : result) {
            JSONObject row = (JSONObject) o;
            JSONArray options = row.getJSONArray("options");
            typed.put(row.getString("qId"), options == null || options.isEmpty() ? "" : options.getString(0));
        }
        return typed;
    }

    /** Case and extra spaces do not count: "Ice  Cream " matches "ice cream". */
    static String normalize(String word) {
        return word.trim().replaceAll("\\s+", " ").toLowerCase();
    }
}
