// Stand-in server: the account endpoints (login, session check, trial, verify codes, password reset).
package cn.drabevio.daxue.server;

import cn.drabevio.daxue.server.StandInServer.Call;
import cn.drabevio.daxue.server.StandInServer.Fail;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class AccountApi {

    /** How long an SMS code stays valid. */
    static final long CODE_LIFETIME = 5 * 60 * 1000;

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    /** mobile -> {code, issued}: the SMS codes sent and not used yet. */
    final Map<String, JsonObject> codes = new HashMap<>();

    AccountApi(StandInServer server) {
        this.server = server;
        server.accounts = this;
        server.main("rest/user/app/loginV2", this::login);
        server.main("rest/user/app/login/detail", this::loginDetail);
        server.main("rest/user/app/logout", call -> {
            call.session();
            server.sessions.remove(call.sessionId());
            return "已退出登录";
        });
        server.main("rest/user/app/trial/getVerifyCodeV2", call -> sendCode(call.param("mobile"), false));
        server.main("rest/collection/app/trial/applyV3", this::applyTrial);
        server.main("rest/user/app/resetpassword/verifyCode/get", call -> {
            String mobile = call.param("mobile");
            if (server.find("users", "account", mobile) == null) throw new Fail("1003", "该手机号未注册");
            return sendCode(mobile, true).get("msg").getAsString();
        });
        server.main("rest/user/app/password/reset", this::resetPassword);
        server.live("index/time", call -> {
            JsonObject time = new JsonObject();
            time.addProperty("time", String.valueOf(server.now() / 1000));
            return time;
        });
        server.live("v1/site/loginV2", this::liveLogin);
    }

    private JsonObject checkPassword(String account, String password) {
        JsonObject user = server.find("users", "account", account);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            throw new Fail("1001", "账号或密码错误");
        }
        return user;
    }

    private Object login(Call call) {
        JsonObject user = checkPassword(call.param("account"), call.param("password"));
        user.addProperty("latestDevice", call.device());
        String session = server.newSession(user, call.device());
        call.setCookie(session);
        JsonObject result = new JsonObject();
        result.addProperty("userId", user.get("userId").getAsString());
        result.addProperty("nickname", user.get("nickname").getAsString());
        return result;
    }

    private Object loginDetail(Call call) {
        JsonObject session = call.session();
        JsonObject user = call.user();
        JsonObject result = new JsonObject();
        result.addProperty("isLatestLoginUser",
                session.get("device").getAsString().equals(user.get("latestDevice").getAsString()));
        return result;
    }

    /** Sends a new code to the mobile (printed, as the SMS gateway would deliver it). */
    private JsonObject sendCode(String mobile, boolean reset) {
        JsonObject answer = new JsonObject();
        if (!mobile.matches("1\\d{10}")) {
            answer.addProperty("sendTrue", false);
            answer.addProperty("msg", "手机号码格式不正确");
            return answer;
        }
        JsonObject code = new JsonObject();
        code.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        code.addProperty("issued", server.now());
        codes.put(mobile, code);
        System.out.println("stand-in SMS to " + mobile + ": " + code.get("code").getAsString());
        answer.addProperty("sendTrue", true);
        answer.addProperty("msg", "验证码已发送");
        return answer;
    }

    /** Uses up the code sent to the mobile, or fails with the reason. */
    private void useCode(String mobile, String given) {
        JsonObject code = codes.get(mobile);
        if (code == null || !code.get("code").getAsString().equals(given)) throw new Fail("1002", "验证码错误");
        codes.remove(mobile);
        if (server.now() - code.get("issued").getAsLong() > CODE_LIFETIME) throw new Fail("1004", "验证码已过期");
    }

    /** A trial: a new account for the contact's mobile, with a password the server makes. */
    private Object applyTrial(Call call) {
        String mobile = call.param("contact");
        useCode(mobile, call.param("verifyCode"));
        JsonObject answer = new JsonObject();
        if (server.find("users", "account", mobile) != null) {
            answer.addProperty("sendTrue", true);
            answer.addProperty("msg", "该手机号已申请试用，请直接登录");
            return answer;
        }
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(10000 + server.table("users").size()));
        user.addProperty("account", mobile);
        user.addProperty("password", password.toString());
        user.addProperty("nickname", call.param("contactName"));
        user.addProperty("companyName", call.param("companyName"));
        user.addProperty("position", call.param("contactPosition"));
        user.addProperty("address", call.param("address"));
        user.addProperty("latestDevice", "");
        server.table("users").add(user);
        answer.addProperty("sendTrue", false);
        answer.addProperty("msg", password.toString());
        return answer;
    }

    private Object resetPassword(Call call) {
        String mobile = call.param("mobile");
        useCode(mobile, call.param("verifyCode"));
        JsonObject user = server.find("users", "account", mobile);
        if (user == null) throw new Fail("1003", "该手机号未注册");
        user.addProperty("password", call.param("password"));
        for (Iterator<JsonObject> it = server.sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().get("account").getAsString().equals(mobile)) it.remove();
        }
        return "密码已重置";
    }

    private Object liveLogin(Call call) {
        JsonObject user = checkPassword(call.param("account"), call.param("password"));
        String token = server.newSession(user, call.device());
        JsonObject result = new JsonObject();
        result.addProperty("usrtoken", token);
        result.addProperty("user_id", user.get("userId").getAsString());
        result.addProperty("nickname", user.get("nickname").getAsString());
        return result;
    }
}
