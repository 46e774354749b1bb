package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/** Backend stand-in routes of the user area: SMS / phone / WeChat login, the user's profile, logout, the app's version. */
final class UserRoutes {

    private UserRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("sendLoginSms", UserRoutes::sendLoginSms);
        routes.put("phoneLogin", UserRoutes::phoneLogin);
        routes.put("appLogin", UserRoutes::appLogin);
        routes.put("wxLogin", UserRoutes::wxLogin);
        routes.put("bindWeChat", UserRoutes::bindWeChat);
        routes.put("userInfo", UserRoutes::userInfo);
        routes.put("info", UserRoutes::info);
        routes.put("logout", UserRoutes::logout);
        routes.put("version", (req, st) -> Reply.ok(st.appVersion));
    }

    /** No SMS can be sent here: the code goes to stdout (and Backend.smsCode). */
    private static Reply sendLoginSms(Req req, State st) {
        String phone = req.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(1, "手机号格式不正确");
        }
        System.out.println("[backend] SMS code for " + phone + ": " + st.sendSms(phone));
        return Reply.ok("发送成功", Reply.map());
    }

    /**
     * Login with an SMS code (`captcha_code`; the other login form sends `verify` with tag 2) or, with tag 1,
     * by `name` and `password` = md5(md5(password)); `code` (a WeChat auth code) binds that WeChat account to
     * the user. The answer carries the user as both forms read it: userInfo and user_info.
     */
    private static Reply phoneLogin(Req req, State st) {
        String tag = req.param("tag");
        State.User u = "1".equals(tag) ? passwordUser(st, req.need("name"), req.need("password"))
                : st.checkSms(req.need("phone"), req.need(tag == null ? "captcha_code" : "verify"));
        String wxCode = req.param("code");
        if (wxCode != null && !wxCode.isEmpty()) {
            st.bindOpenid(u, openid(wxCode));
        }
        return Reply.ok("登录成功", Reply.map("userInfo", Reply.map("account_name", u.account_name,
                "id", String.valueOf(u.id), "phone", u.phone, "head_pic", u.head_pic, "api_token", st.login(u)),
                "user_info", Reply.map("user_id", String.valueOf(u.id), "user_name", u.account_name, "phone", u.phone)));
    }

    /** The user of that name whose password hashes (md5 of its md5) to the one sent. */
    private static State.User passwordUser(State st, String name, String password) {
        for (State.User u : st.users) {
            if (name.equals(u.account_name) && u.password != null && md5(md5(u.password)).equals(password)) {
                return u;
            }
        }
        throw new Fail(1, "用户名或密码错误");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply appLogin(Req req, State st) {
        State.User u = st.checkSms(req.need("phone"), req.need("captcha_code"));
        return Reply.ok("登录成功", userBean(u, st.login(u)));
    }

    private static Reply wxLogin(Req req, State st) {
        State.User u = st.userByOpenid(openid(req.need("code")));
        if (u == null) {
            throw new Fail(1, "微信未绑定手机号");
        }
        return Reply.ok("登录成功", Reply.map("api_token", st.login(u)));
    }

    /** Binds the WeChat account behind `code` to the logged-in user. */
    private static Reply bindWeChat(Req req, State st) {
        st.bindOpenid(st.user(req), openid(req.need("code")));
        return Reply.ok("绑定成功", Reply.map());
    }

    private static Reply userInfo(Req req, State st) {
        State.User u = st.user(req);
        return Reply.ok(Reply.map("userInfo", Reply.map("id", String.valueOf(u.id),
                "account_name", u.account_name, "phone", u.phone, "head_pic", u.head_pic)));
    }

    private static Reply info(Req req, State st) {
        return Reply.ok(userBean(st.user(req), req.token()));
    }

    private static Reply logout(Req req, State st) {
        st.user(req);
        st.tokens.remove(req.token());
        return Reply.ok("退出成功", Reply.map());
    }

    /** The WeChat account behind an auth code (no WeChat here: derived from the code). */
    private static String openid(String wxCode) {
        return "wx-" + wxCode;
    }

    /** The Java side's UserBean: {token, userinfo{…}}. */
    private static Map<String, Object> userBean(State.User u, String token) {
        return Reply.map("token", token, "userinfo", Reply.map("id", u.id, "account_name", u.account_name,
                "phone", u.phone, "head_pic", u.head_pic, "api_token", token, "gender", u.gender,
                "user_level", u.user_level, "user_score", u.user_score, "balance", u.balance,
                "balance_total", u.balance_total, "is_sign", u.is_sign, "is_pass_exam", u.is_pass_exam,
                "is_realname", u.is_realname, "is_bind_alipay", u.is_bind_alipay, "is_drive", u.is_drive,
                "is_car", u.is_car, "industry_name", u.industry_name));
    }
}
