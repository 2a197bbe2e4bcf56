/* Stand-in server (not the real one): endpoints of one area; see StandInServer. */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * Account area: login (ordinary, trial, third party), users by phone, verification codes,
 * register, password reset, phone change, coins, app version, membership expiry and error
 * reports. Users live in the seed's "users" array; the server's version in "appVersion".
 */
class AccountEndpoints {

    /** Coins one paid video costs. */
    static final int VIDEO_PRICE = 1;

    static void register(StandInServer s) {
        s.on("login", call -> login(s, call, false));
        s.on("trial_login", call -> login(s, call, true));

        s.on("user_info_by_phone", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject u : byPhone(s, call.param("phone", ""))) {
                JSONObject row = new JSONObject(true);
                row.put("userName", u.getString("uName"));
                row.put("passwordFlag", u.getString("password") == null || u.getString("password").isEmpty() ? 0 : 1);
                row.put("headPhoto", u.getString("uAvatar"));
                rows.add(row);
            }
            return StandInServer.Reply.ok(StandInServer.map("rows", rows));
        });

        s.on("trial_accounts_list", call -> {
            String province = call.param("province", "");
            JSONArray list = new JSONArray();
            for (Object o : s.table("users")) {
                JSONObject u = (JSONObject) o;
                String p = u.getString("trialProvince");
                // The located province may carry its suffix ("北京市"); the list's names do not.
                if (p != null && !province.isEmpty() && (province.startsWith(p) || p.startsWith(province))) {
                    JSONObject row = new JSONObject(true);
                    row.put("account", u.getString("uName"));
                    row.put("password", u.getString("password"));
                    row.put("mobile", u.getString("umobile"));
                    list.add(row);
                }
            }
            return StandInServer.Reply.ok(StandInServer.map("trialAccountList", list));
        });

        s.on("send_message", call -> {
            String mobile = call.param("mobile", "");
            String type = call.param("type", "");
            if (!mobile.matches("1\\d{10}")) {
                throw new StandInServer.Fail("30010", "手机号格式不正确");
            }
            boolean taken = !byPhone(s, mobile).isEmpty();
            if (("A".equals(type) || "C".equals(type)) && taken) {
                throw new StandInServer.Fail("30011", "该手机号码已被注册");
            }
            if ("D".equals(type) && !taken) {
                throw new StandInServer.Fail("30012", "手机号不存在");
            }
            if (!"A".equals(type) && !"C".equals(type) && !"D".equals(type)) {
                throw new StandInServer.Fail("30013", "未知的验证码类型");
            }
            s.sendCode(mobile);
            return StandInServer.Reply.ok("1".equals(call.param("sendType")) ? "语音验证码已发送" : "验证码已发送", null);
        });

        s.on("register", call -> {
            String tel = call.param("tel", "");
            String password = call.param("password", "");
            String nickName = call.param("nickName", "");
            if (!tel.matches("1\\d{10}") || password.isEmpty() || nickName.isEmpty()) {
                throw new StandInServer.Fail("30014", "注册信息不完整");
            }
            checkCode(s, tel, call.param("verificationCode"));
            if (!byPhone(s, tel).isEmpty()) {
                throw new StandInServer.Fail("30011", "该手机号码已被注册");
            }
            JSONObject u = new JSONObject(true);
            String uId = nextUserId(s);
            u.put("uId", uId);
            u.put("uName", nickName);
            u.put("umobile", tel);
            u.put("password", password);
            u.put("email", call.param("email", ""));
            u.put("referrer", call.param("referrer", ""));
            u.put("accType", call.param("accType", ""));
            u.put("loginUserType", "0");
            // No plan is chosen yet: the next login answers 30017 until change_plan sets a level.
            u.put("level", "");
            u.put("vipStatus", 2);
            u.put("vipEndDate", "");
            u.put("ccAmount", 0);
            u.put("power", 0);
            u.put("firstPowerCount", 0);
            u.put("myRefNo", "R" + uId);
            u.put("shortProvince", call.param("pname", ""));
            u.put("sTime", System.currentTimeMillis());
            s.table("users").add(u);
            s.codes.remove(tel);
            return StandInServer.Reply.ok("注册成功", session(s, u));
        });

        s.on("find_password", call -> {
            String tel = call.param("tel", "");
            String password = call.param("password", "");
            JSONObject u = byPhoneAndName(s, tel, call.param("account", ""));
            if (u == null) {
                throw new StandInServer.Fail("30012", "手机号不存在");
            }
            if (password.isEmpty()) {
                throw new StandInServer.Fail("30014", "请输入新密码");
            }
            checkCode(s, tel, call.param("verificationCode"));
            u.put("password", password);
            s.codes.remove(tel);
            // Sessions of the user end with the old password.
            s.tokens.values().removeIf(v -> v == u);
            return StandInServer.Reply.ok("密码修改成功", null);
        });

        s.on("third_auth", call -> {
            String unionid = call.param("unionid", "");
            if (unionid.isEmpty()) {
                throw new StandInServer.Fail("30015", "授权失败");
            }
            JSONObject u = s.find("users", "unionid", unionid);
            if (u == null) {
                u = new JSONObject(true);
                String uId = nextUserId(s);
                u.put("uId", uId);
                u.put("uName", call.param("nickname", "用户" + uId));
                u.put("umobile", "");
                u.put("unionid", unionid);
                u.put("thirdType", call.param("thirdType", ""));
                u.put("uAvatar", call.param("headimgurl", ""));
                u.put("loginUserType", "1".equals(call.param("userType")) ? "1" : "0");
                u.put("level", "");
                u.put("vipStatus", 2);
                u.put("vipEndDate", "");
                u.put("ccAmount", 0);
                u.put("myRefNo", "R" + uId);
                u.put("shortProvince", call.param("province", ""));
                s.table("users").add(u);
            }
            return loginReply(s, u);
        });

        s.on("update_phone", call -> {
            String newTel = call.param("newTel", "");
            JSONObject u = byPhoneAndName(s, call.param("oldTel", ""), call.param("account", ""));
            if (u == null || !call.param("password", "").equals(u.getString("password"))) {
                throw new StandInServer.Fail("30004", "账号或密码错误");
            }
            if (!newTel.matches("1\\d{10}")) {
                throw new StandInServer.Fail("30010", "手机号格式不正确");
            }
            if (!byPhone(s, newTel).isEmpty()) {
                throw new StandInServer.Fail("30011", "该手机号码已被注册");
            }
            checkCode(s, newTel, call.param("verificationCode"));
            u.put("umobile", newTel);
            s.codes.remove(newTel);
            return StandInServer.Reply.ok("手机号修改成功", null);
        });

        s.on("pay", call -> {
            JSONObject u = call.user();
            String videoId = call.param("videoId", "");
            if (videoId.isEmpty()) {
                throw new StandInServer.Fail("30020", "视频不存在");
            }
            JSONArray paid = u.getJSONArray("paidVideos");
            if (paid == null) {
                paid = new JSONArray();
                u.put("paidVideos", paid);
            }
            // A video paid for once stays paid.
            if (!paid.contains(videoId)) {
                int balance = u.getIntValue("ccAmount");
                if (balance < VIDEO_PRICE) {
                    throw new StandInServer.Fail("30019", "学币不足");
                }
                u.put("ccAmount", balance - VIDEO_PRICE);
                paid.add(videoId);
            }
            return StandInServer.Reply.ok(StandInServer.map("ccAmount", u.getIntValue("ccAmount")));
        });

        s.on("video_app_key", call -> {
            call.user();
            JSONObject v = s.db.getJSONObject("appVersion");
            return StandInServer.Reply.ok(StandInServer.map(
                    "userId", v.getString("videoUserId"), "apiKey", v.getString("videoApiKey")));
        });

        s.on("version_info", call -> {
            call.user();
            JSONObject v = s.db.getJSONObject("appVersion");
            JSONObject data = new JSONObject(true);
            data.put("versionCode", v.getIntValue("versionCode"));
            data.put("versionName", v.getString("versionName"));
            data.put("description", v.getString("description"));
            data.put("downloadUrl", s.baseUrl() + "files/update.apk");
            return StandInServer.Reply.ok(data);
        });

        s.on("expiry_date", call -> {
            JSONObject u = call.user();
            if (expired(u)) {
                throw new StandInServer.Fail("40061", "会员已过期");
            }
            return StandInServer.Reply.ok(u.getString("vipEndDate"));
        });

        s.on("upload_error_info", call -> {
            JSONObject u = call.user();
            String img = call.param("imgBase64", "");
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(img);
            } catch (IllegalArgumentException e) {
                throw new StandInServer.Fail("30021", "截图无效");
            }
            if (bytes.length == 0) {
                throw new StandInServer.Fail("30021", "截图无效");
            }
            JSONObject report = new JSONObject(true);
            report.put("uId", u.getString("uId"));
            report.put("errorRemark", call.param("errorRemark", ""));
            report.put("imageBytes", bytes.length);
            report.put("sysVersion", call.param("sysVersion", ""));
            report.put("mobileModel", call.param("mobileModel", ""));
            report.put("manufacturer", call.param("manufacturer", ""));
            report.put("time", System.currentTimeMillis());
            s.table("errorReports").add(report);
            return StandInServer.Reply.ok("提交成功", null);
        });
    }

    /** Ordinary and trial login: the phone's user of that name, with the right password. */
    static StandInServer.Reply login(StandInServer s, StandInServer.Call call, boolean trial) throws StandInServer.Fail {
        String tel = call.param("tel", "");
        if (byPhone(s, tel).isEmpty()) {
            throw new StandInServer.Fail("30012", "手机号不存在");
        }
        JSONObject u = byPhoneAndName(s, tel, call.param("account", ""));
        if (u == null) {
            throw new StandInServer.Fail("30003", "用户不存在");
        }
        if (!call.param("password", "").equals(u.getString("password"))) {
            throw new StandInServer.Fail("30004", "密码错误");
        }
        if (trial && u.getString("trialProvince") == null) {
            throw new StandInServer.Fail("30016", "不是试用账号");
        }
        return loginReply(s, u);
    }

    /** The user with a new session; code 30017 (with the user) while no plan is chosen. */
    static StandInServer.Reply loginReply(StandInServer s, JSONObject u) {
        u.put("lastLoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JSONObject data = session(s, u);
        String level = u.getString("level");
        if (level == null || level.isEmpty()) {
            return new StandInServer.Reply("30017", "请选择学习方案", data);
        }
        return StandInServer.Reply.ok("登录成功", data);
    }

    /** The user's fields as the app's UserInfo reads them, with a fresh token. */
    static JSONObject session(StandInServer s, JSONObject u) {
        JSONObject data = new JSONObject(true);
        data.putAll(u);
        data.remove("password");
        data.remove("paidVideos");
        // The status the expiry check will give, so the app sees no change on its next check.
        data.put("vipStatus", expired(u) ? 2 : 1);
        data.put("token", s.openSession(u));
        // The base the app puts its help, power and guide page names on.
        data.put("htmlUrl", s.baseUrl() + "html/");
        return data;
    }

    /** Not a member: never paid (status 2), or the paid period has ended. */
    static boolean expired(JSONObject u) {
        String end = u.getString("vipEndDate");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return u.getIntValue("vipStatus") == 2 || end == null || end.isEmpty() || end.compareTo(today) < 0;
    }

    static java.util.List<JSONObject> byPhone(StandInServer s, String phone) {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (Object o : s.table("users")) {
            JSONObject u = (JSONObject) o;
            if (!phone.isEmpty() && phone.equals(u.getString("umobile"))) {
                out.add(u);
            }
        }
        return out;
    }

    static JSONObject byPhoneAndName(StandInServer s, String phone, String name) {
        for (JSONObject u : byPhone(s, phone)) {
            if (name.equals(u.getString("uName"))) {
                return u;
            }
        }
        return null;
    }

    /** The code must be the last one sent to this mobile. */
    static void checkCode(StandInServer s, String mobile, String code) throws StandInServer.Fail {
        String sent = s.lastCode(mobile);
        if (sent == null) {
            throw new StandInServer.Fail("30018", "请先获取验证码");
        }
        if (!sent.equals(code == null ? "" : code.trim())) {
            throw new StandInServer.Fail("30018", "验证码错误");
        }
    }

    static String nextUserId(StandInServer s) {
        int max = 3000;
        for (Object o : s.table("users")) {
            try {
                max = Math.max(max, Integer.parseInt(((JSONObject) o).getString("uId")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }
}
