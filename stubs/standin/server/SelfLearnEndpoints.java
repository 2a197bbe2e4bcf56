/* Stand-in server (not the real one): endpoints of one area; see StandInServer. */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Self-learn area: the knowledge tree, the question types with their videos and example
 * questions, and the simulation papers.
 * <p>
 * Seed keys: "knowledgeTree" is the tree of knowledge points {kId, kName, kContent, children};
 * the points two levels below a top-level point (the self-learn page's) and three levels below it
 * (the knowledge picker's last level) are the ones the question bank ("questions", kId) is tagged
 * with. "questionTypes"
 * lists the top types {tId, tName, childType: [{tId, tName, toType, hasQuestion}]}; a child tId is
 * the "tId" of the bank's questions. "typeQuestions" maps a child tId to its main video
 * {tVideoCCId, tVideoName, tVideoUrl, tVideoCoverUrl}, its technique "videos" and its example
 * "questions" [{qId (bank id), qVideoCCId, qVideoUrl, qVideoCoverUrl}]. "simulationPapers" lists
 * {paperId, type} in order, the paper itself being in "papers". Paths are relative to the server.
 * Which papers and points an unpaid user may open is decided by the client from vipStatus.
 */
class SelfLearnEndpoints {

    static void register(StandInServer s) {
        s.on("top_level_knowledge", call -> {
            call.user();
            JSONArray result = new JSONArray();
            for (Object o : s.table("knowledgeTree")) {
                result.add(point((JSONObject) o, 0));
            }
            return StandInServer.Reply.ok(StandInServer.map("result", result));
        });

        // The children of a point, each with its own children (the page of a top-level point).
        s.on("child_level_knowledge_all", call -> {
            call.user();
            return StandInServer.Reply.ok(StandInServer.map("result", children(s, call.param("kId", ""))));
        });

        // The children of a point, one level deeper per call (the knowledge picker).
        s.on("child_level_knowledge", call -> {
            call.user();
            return StandInServer.Reply.ok(StandInServer.map("result", children(s, call.param("kId", ""))));
        });

        s.on("top_q_type_list", call -> {
            call.user();
            return StandInServer.Reply.ok(StandInServer.map("result", s.table("questionTypes")));
        });

        s.on("type_question_list", call -> {
            call.user();
            JSONObject type = type(s, call.param("tId", ""));
            JSONObject data = video(s, type);
            data.put("hasMoreVideo", type.getJSONArray("videos").size());
            JSONArray questions = new JSONArray();
            for (Object o : type.getJSONArray("questions")) {
                JSONObject q = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("qId", q.getString("qId"));
                row.put("qVideoCCId", q.getString("qVideoCCId"));
                row.put("qVideoUrl", s.baseUrl() + q.getString("qVideoUrl"));
                row.put("qVideoCoverUrl", s.baseUrl() + q.getString("qVideoCoverUrl"));
                questions.add(row);
            }
            data.put("questionList", questions);
            return StandInServer.Reply.ok(data);
        });

        s.on("more_q_type_question_list", call -> {
            call.user();
            JSONObject type = type(s, call.param("tId", ""));
            JSONArray result = new JSONArray();
            for (Object o : type.getJSONArray("videos")) {
                result.add(video(s, (JSONObject) o));
            }
            return StandInServer.Reply.ok(StandInServer.map("result", result));
        });

        // Papers of the asked type, paged from pageIndex 0.
        s.on("simulation_paper_list", call -> {
            call.user();
            int type = call.intParam("type", 0);
            int pageIndex = Math.max(0, call.intParam("pageIndex", 0));
            int pageSize = Math.max(1, call.intParam("pageSize", 10));
            JSONArray all = new JSONArray();
            for (Object o : s.table("simulationPapers")) {
                JSONObject row = (JSONObject) o;
                JSONObject paper = s.find("papers", "paperId", row.getString("paperId"));
                if (row.getIntValue("type") == type && paper != null) {
                    JSONObject item = new JSONObject(true);
                    item.put("paperId", paper.getString("paperId"));
                    item.put("paperName", paper.getString("paperName"));
                    all.add(item);
                }
            }
            JSONArray page = new JSONArray();
            for (int i = pageIndex * pageSize; i < all.size() && i < (pageIndex + 1) * pageSize; i++) {
                page.add(all.get(i));
            }
            return StandInServer.Reply.ok(StandInServer.map("SimulationPaperList", page));
        });
    }

    /** A point as the client binds it; with depth > 0 also its children (childlist, never null). */
    static JSONObject point(JSONObject node, int depth) {
        JSONObject row = new JSONObject(true);
        row.put("kId", node.getString("kId"));
        row.put("kName", node.getString("kName"));
        row.put("kContent", node.getString("kContent"));
        if (depth > 0) {
            row.put("hasViewed", 0);
            JSONArray childlist = new JSONArray();
            JSONArray children = node.getJSONArray("children");
            if (children != null) {
                for (Object o : children) {
                    childlist.add(point((JSONObject) o, depth - 1));
                }
            }
            row.put("remainAmount", childlist.size());
            row.put("childlist", childlist);
        }
        return row;
    }

    static JSONArray children(StandInServer s, String kId) throws StandInServer.Fail {
        JSONObject node = findPoint(s.table("knowledgeTree"), kId);
        if (node == null) {
            throw new StandInServer.Fail("40051", "知识点不存在");
        }
        JSONArray result = new JSONArray();
        JSONArray children = node.getJSONArray("children");
        if (children != null) {
            for (Object o : children) {
                result.add(point((JSONObject) o, 1));
            }
        }
        return result;
    }

    /** The point of the knowledge tree with this id, at any level, or null. */
    static JSONObject findPoint(JSONArray nodes, String kId) {
        if (nodes == null) {
            return null;
        }
        for (Object o : nodes) {
            JSONObject node = (JSONObject) o;
            if (kId.equals(node.getString("kId"))) {
                return node;
            }
            JSONObject found = findPoint(node.getJSONArray("children"), kId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static JSONObject type(StandInServer s, String tId) throws StandInServer.Fail {
        JSONObject types = s.db.getJSONObject("typeQuestions");
        JSONObject type = types == null ? null : types.getJSONObject(tId);
        if (type == null) {
            throw new StandInServer.Fail("40052", "题型不存在");
        }
        return type;
    }

    static JSONObject video(StandInServer s, JSONObject v) {
        JSONObject row = new JSONObject(true);
        row.put("tVideoCCId", v.getString("tVideoCCId"));
        row.put("tVideoName", v.getString("tVideoName"));
        row.put("tVideoUrl", s.baseUrl() + v.getString("tVideoUrl"));
        row.put("tVideoCoverUrl", s.baseUrl() + v.getString("tVideoCoverUrl"));
        return row;
    }
}
