/* Stand-in server (not the real one): endpoints of one area; see StandInServer. */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.UUID;

/**
 * Personal center area: messages, avatar, power, the org a student binds to (and a teacher
 * applies to), referrers, role switch, study plan, feedback, and the QR code login of a web
 * session.
 * <p>
 * Seed keys: "orgs" {orgNo, orgName, logoImg (a path under the server), audit (a binding waits
 * for the org's review)}; "referrers" {code, name, logo} (a user's own myRefNo is a referrer
 * code too); "messages" {uId ("" for every user), typeId 1 system / 2 class task / 3 challenge,
 * content, time}, newest first; "opinions" {oContent}, the feedback options.
 * <p>
 * Kept while running: "orgBindings" {uId, orgNo, bindStatus 1 bound / 2 waiting / 3 rejected},
 * "referrerBindings" {uId, code}, "avatars" {uId, size, picBase64}, "feedbacks" {uId, items,
 * sysVersion, mobileModel, manufacturer, clientType, time}, "qrLogins" {connectionid, uuid,
 * status waiting / confirmed, uId}.
 */
class ProfileEndpoints {

    static void register(StandInServer s) {
        s.on("notice_list", call -> {
            JSONObject u = call.user();
            int pageIndex = call.intParam("pageIndex", 0);
            int pageSize = call.intParam("pageSize", 10);
            JSONArray mine = new JSONArray();
            for (Object o : s.table("messages")) {
                JSONObject m = (JSONObject) o;
                String to = m.getString("uId");
                if (to == null || to.isEmpty() || to.equals(u.getString("uId"))) {
                    mine.add(m);
                }
            }
            // pageIndex counts from 0
            JSONArray rows = new JSONArray();
            for (int i = pageIndex * pageSize; i < mine.size() && i < (pageIndex + 1) * pageSize; i++) {
                JSONObject m = mine.getJSONObject(i);
                JSONObject row = new JSONObject(true);
                row.put("content", m.getString("content"));
                row.put("typeId", m.getIntValue("typeId"));
                row.put("time", m.getString("time"));
                rows.add(row);
            }
            if (rows.isEmpty()) {
                throw new StandInServer.Fail("40007", "暂无数据");
            }
            return StandInServer.Reply.ok(StandInServer.map("rows", rows));
        });

        s.on("upload_avatar", call -> {
            JSONObject u = call.user();
            String pic = call.param("picBase64", "");
            byte[] bytes;
            try {
                // the client wraps its base64 in lines
                bytes = Base64.getMimeDecoder().decode(pic);
            } catch (IllegalArgumentException e) {
                throw new StandInServer.Fail("40030", "头像图片无效");
            }
            if (bytes.length == 0) {
                throw new StandInServer.Fail("40030", "头像图片无效");
            }
            JSONObject avatar = s.find("avatars", "uId", u.getString("uId"));
            if (avatar == null) {
                avatar = new JSONObject(true);
                avatar.put("uId", u.getString("uId"));
                s.table("avatars").add(avatar);
            }
            avatar.put("size", bytes.length);
            avatar.put("picBase64", Base64.getEncoder().encodeToString(bytes));
            u.put("uAvatar", s.baseUrl() + "files/avatar-" + u.getString("uId") + ".jpg");
            return StandInServer.Reply.ok("上传成功", null);
        });

        s.on("power_cnt", call -> StandInServer.Reply.ok(call.user().getIntValue("power")));

        s.on("org_info_by_stu_id", call -> {
            JSONObject u = call.user();
            JSONObject binding = s.find("orgBindings", "uId", u.getString("uId"));
            if (binding == null) {
                throw new StandInServer.Fail("40007", "未绑定机构");
            }
            return StandInServer.Reply.ok(orgJson(s, org(s, binding.getString("orgNo")), binding.getIntValue("bindStatus")));
        });

        s.on("org_info_by_org_no", call -> {
            JSONObject u = call.user();
            JSONObject org = org(s, call.param("orgNo", "").trim());
            JSONObject binding = s.find("orgBindings", "uId", u.getString("uId"));
            int status = binding != null && binding.getString("orgNo").equals(org.getString("orgNo"))
                    ? binding.getIntValue("bindStatus") : 0;
            return StandInServer.Reply.ok(orgJson(s, org, status));
        });

        s.on("bind_stu_org", call -> {
            JSONObject u = call.user();
            JSONObject org = org(s, call.param("orgNo", "").trim());
            JSONObject binding = s.find("orgBindings", "uId", u.getString("uId"));
            if (binding != null && binding.getIntValue("bindStatus") == 1
                    && binding.getString("orgNo").equals(org.getString("orgNo"))) {
                throw new StandInServer.Fail("40019", "已绑定该机构");
            }
            if (binding == null) {
                binding = new JSONObject(true);
                binding.put("uId", u.getString("uId"));
                s.table("orgBindings").add(binding);
            }
            // An org that reviews its members keeps the binding waiting (2) until it decides.
            int status = org.getBooleanValue("audit") ? 2 : 1;
            binding.put("orgNo", org.getString("orgNo"));
            binding.put("bindStatus", status);
            return StandInServer.Reply.ok(status == 1 ? "绑定成功" : "申请已提交", orgJson(s, org, status));
        });

        s.on("references", call -> {
            JSONObject u = call.user();
            JSONObject binding = s.find("referrerBindings", "uId", u.getString("uId"));
            if (binding == null) {
                throw new StandInServer.Fail("40015", "没有推荐人");
            }
            return StandInServer.Reply.ok(referrerJson(s, binding.getString("code")));
        });

        s.on("bind_references", call -> {
            JSONObject u = call.user();
            String code = call.param("reference", "").trim();
            if (referrerJson(s, code) == null) {
                throw new StandInServer.Fail("40015", "推荐人不存在");
            }
            if (code.equalsIgnoreCase(u.getString("myRefNo"))) {
                throw new StandInServer.Fail("40017", "不能绑定自己的推荐码");
            }
            if (s.find("referrerBindings", "uId", u.getString("uId")) != null) {
                throw new StandInServer.Fail("40018", "已绑定推荐人");
            }
            JSONObject binding = new JSONObject(true);
            binding.put("uId", u.getString("uId"));
            binding.put("code", code);
            s.table("referrerBindings").add(binding);
            return StandInServer.Reply.ok("绑定成功", referrerJson(s, code));
        });

        s.on("exchange_identity", call -> {
            JSONObject u = call.user();
            // 3 teacher, 4 student; the login answers loginUserType "1" or "0"
            String userType = call.param("userType", "");
            if ("3".equals(userType)) {
                u.put("loginUserType", "1");
            } else if ("4".equals(userType)) {
                u.put("loginUserType", "0");
            } else {
                throw new StandInServer.Fail("40020", "未知的身份");
            }
            return StandInServer.Reply.ok("切换成功", null);
        });

        s.on("change_plan", call -> {
            JSONObject u = call.user();
            String level = call.param("level", "");
            if (!"0".equals(level) && !"1".equals(level)) {
                throw new StandInServer.Fail("40021", "未知的学习方案");
            }
            u.put("level", level);
            return StandInServer.Reply.ok("更换成功", null);
        });

        s.on("opinion_list", call -> {
            call.user();
            JSONArray result = new JSONArray();
            for (Object o : s.table("opinions")) {
                JSONObject row = new JSONObject(true);
                row.put("oContent", ((JSONObject) o).getString("oContent"));
                result.add(row);
            }
            return StandInServer.Reply.ok(StandInServer.map("result", result));
        });

        s.on("submit_opinion", call -> {
            JSONObject u = call.user();
            // Read as the client sends it: {"opinionResult":["…","…"]} in one string.
            JSONArray items = new JSONArray();
            try {
                JSONArray sent = JSON.parseObject(call.param("opinionResult", "")).getJSONArray("opinionResult");
                for (Object o : sent) {
                    if (o != null && !o.toString().trim().isEmpty()) {
                        items.add(o.toString().trim());
                    }
                }
            } catch (RuntimeException e) {
                throw new StandInServer.Fail("40022", "反馈内容无效");
            }
            if (items.isEmpty()) {
                throw new StandInServer.Fail("40022", "请选择或填写反馈内容");
            }
            JSONObject feedback = new JSONObject(true);
            feedback.put("uId", u.getString("uId"));
            feedback.put("items", items);
            feedback.put("sysVersion", call.param("sysVersion", ""));
            feedback.put("mobileModel", call.param("mobileModel", ""));
            feedback.put("manufacturer", call.param("manufacturer", ""));
            feedback.put("clientType", call.param("clientType", ""));
            feedback.put("time", System.currentTimeMillis());
            s.table("feedbacks").add(feedback);
            return StandInServer.Reply.ok("提交成功", null);
        });

        // QR code login of a web session. The web page asks for a code (create), shows
        // {"connectionid","uuid"} as a QR code and polls state; the app scans it and verifies it
        // for its user. This service answers {"message": …} without the envelope.
        s.on("QRCode/QRCodeCreate", call -> {
            JSONObject login = new JSONObject(true);
            login.put("connectionid", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            login.put("uuid", UUID.randomUUID().toString());
            login.put("status", "waiting");
            s.table("qrLogins").add(login);
            return StandInServer.Reply.ok(StandInServer.map("connectionid", login.getString("connectionid"),
                    "uuid", login.getString("uuid")));
        });

        s.on("QRCode/QRCodeState", call -> {
            JSONObject login = s.find("qrLogins", "uuid", call.param("uuid"));
            if (login == null) {
                throw new StandInServer.Fail("40023", "二维码已失效");
            }
            return StandInServer.Reply.ok(StandInServer.map("status", login.getString("status"),
                    "uId", login.getString("uId")));
        });

        s.on("QRCode/QRCodeVerify", call -> {
            JSONObject login = s.find("qrLogins", "uuid", call.param("UUID"));
            String message;
            if (login == null || !"waiting".equals(login.getString("status"))
                    || !login.getString("connectionid").equals(call.param("ConnectionId"))) {
                message = "二维码已失效，请刷新网页后重新扫描";
            } else if (s.user(call.param("UID")) == null) {
                message = "用户不存在";
            } else {
                login.put("status", "confirmed");
                login.put("uId", call.param("UID"));
                message = "登录成功";
            }
            return new RawReply(JSON.toJSONString(StandInServer.map("message", message)));
        });
    }

    /** The org with this number; 40015 when there is none. */
    static JSONObject org(StandInServer s, String orgNo) throws StandInServer.Fail {
        JSONObject org = s.find("orgs", "orgNo", orgNo);
        if (org == null) {
            throw new StandInServer.Fail("40015", "机构不存在");
        }
        return org;
    }

    static JSONObject orgJson(StandInServer s, JSONObject org, int bindStatus) {
        JSONObject data = new JSONObject(true);
        data.put("bindStatus", bindStatus);
        data.put("orgName", org.getString("orgName"));
        data.put("orgNo", org.getString("orgNo"));
        data.put("logoImg", s.baseUrl() + org.getString("logoImg"));
        return data;
    }

    /** The referrer with this code (a seeded referrer or a user's myRefNo), or null. */
    static JSONObject referrerJson(StandInServer s, String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        JSONObject data = new JSONObject(true);
        for (Object o : s.table("referrers")) {
            JSONObject r = (JSONObject) o;
            if (code.equalsIgnoreCase(r.getString("code"))) {
                data.put("referenceName", r.getString("name"));
                data.put("referenceLogo", s.baseUrl() + r.getString("logo"));
                return data;
            }
        }
        for (Object o : s.table("users")) {
            JSONObject u = (JSONObject) o;
            if (code.equalsIgnoreCase(u.getString("myRefNo"))) {
                data.put("referenceName", u.getString("uName"));
                data.put("referenceLogo", u.getString("uAvatar"));
                return data;
            }
        }
        return null;
    }

    /** A reply whose body is the given JSON as it stands, for a service without the envelope. */
    static class RawReply extends StandInServer.Reply {
        private final String json;

        RawReply(String json) {
            super("0", null, null);
            this.json = json;
        }

        @Override
        String toJson() {
            return json;
        }
    }
}
