package backend;

import java.math.BigDecimal;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Backend stand-in routes of the Java "我的" page and its account screens: the balance and its history,
 * withdrawing, binding Alipay, the experience points (history, what can still be earned, levels), the
 * avatar, the industry, real-name verification, the licences, changing the phone and the signed
 * commitment. Photos are sent as addresses of files in the object store (/oss/), the avatar as a
 * multipart upload. What earns points once (score_rules) is credited as it is done; reaching a level's
 * points raises the level and leaves it to be shown (level_up_to).
 */
final class AccountRoutes {

    /** The points each level starts at: level 1 at 0 … level 8 at 3200. */
    private static final int[] LEVELS = {0, 50, 100, 200, 400, 800, 1600, 3200};
    private static final BigDecimal MIN_WITHDRAW = new BigDecimal("1.00");
    private static final String ID_NUMBER = "\\d{17}[\\dXx]";
    private static final String[] BIND_RULES = {"bind_phone", "bind_alipay", "drive_auth", "car_auth", "set_industry", "name_auth"};

    private AccountRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("balance_list", AccountRoutes::balanceList);
        routes.put("withdraw/do", AccountRoutes::withdraw);
        routes.put("bind_alipay", AccountRoutes::bindAlipay);
        routes.put("score_list", AccountRoutes::scoreList);
        routes.put("score", AccountRoutes::score);
        routes.put("avatar", AccountRoutes::avatar);
        routes.put("industry", AccountRoutes::industry);
        routes.put("card", AccountRoutes::card);
        routes.put("profile", (req, st) -> {
            State.User u = st.user(req);
            return Reply.ok(Reply.map("drive_img", u.drive_img, "car_img", u.car_img));
        });
        routes.put("drive", (req, st) -> licence(req, st, "drive_path"));
        routes.put("car", (req, st) -> licence(req, st, "car_path"));
        routes.put("send_bind_sms", AccountRoutes::sendBindSms);
        routes.put("bind_phone", AccountRoutes::bindPhone);
        routes.put("sign", AccountRoutes::sign);
    }

    /** The balance, all ever credited, and the moves of type (0 all, 1 rewards, 2 withdrawals) in the dates, newest first, paged. */
    private static Reply balanceList(Req req, State st) {
        State.User u = st.user(req);
        int type = req.intParam("type", 0);
        List<Object> rows = new ArrayList<>();
        for (int i = st.fees.size() - 1; i >= 0; i--) {
            State.Fee f = st.fees.get(i);
            if (f.user_id == u.id && (type == 0 || f.type == type) && inDates(req, f.created_at)) {
                rows.add(Reply.map("id", f.id, "type", f.type, "remark", f.remark,
                        "amount", (f.amount.startsWith("-") ? "" : "+") + f.amount, "created_at", f.created_at));
            }
        }
        return Reply.ok(Reply.map("balance", u.balance, "balance_total", u.balance_total,
                "list", req.page(rows, "page_size"), "total", rows.size()));
    }

    /** Pays amount (yuan, two decimals at most, from 1.00 up to the balance) to the user's Alipay; needs the real name and Alipay bound. */
    private static Reply withdraw(Req req, State st) {
        State.User u = st.user(req);
        if (u.is_realname != 1) {
            throw new Fail(1, "请先完成实名认证");
        }
        if (u.is_bind_alipay != 1) {
            throw new Fail(1, "请先绑定支付宝");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.need("amount"));
        } catch (NumberFormatException e) {
            throw new Fail(1, "提现金额错误");
        }
        if (amount.scale() > 2) {
            throw new Fail(1, "提现金额最多两位小数");
        }
        if (amount.compareTo(MIN_WITHDRAW) < 0) {
            throw new Fail(1, "单笔提现金额不能低于1元");
        }
        BigDecimal balance = new BigDecimal(u.balance);
        if (amount.compareTo(balance) > 0) {
            throw new Fail(1, "提现金额超过可提现金额");
        }
        String paid = amount.setScale(2).toPlainString();
        u.balance = balance.subtract(amount).setScale(2).toPlainString();
        State.Fee f = new State.Fee();
        f.id = st.fees.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        f.user_id = u.id;
        f.type = 2;
        f.remark = "提现至支付宝";
        f.amount = "-" + paid;
        f.created_at = now();
        st.fees.add(f);
        return Reply.ok("提现成功", Reply.map("withdraw", paid));
    }

    /** Binds the Alipay account behind auth_code (no Alipay here: the account is derived from the code) to this user alone. */
    private static Reply bindAlipay(Req req, State st) {
        State.User u = st.user(req);
        String account = "alipay-" + req.need("auth_code");
        for (State.User other : st.users) {
            if (other != u && account.equals(other.alipay_user)) {
                throw new Fail(1, "该支付宝账号已绑定其他用户");
            }
        }
        u.alipay_user = account;
        u.is_bind_alipay = 1;
        award(st, u, "bind_alipay");
        return Reply.ok("绑定成功", Reply.map());
    }

    /** The user's points, the points to the next level, and the entries of type (0 all, 1 earned, 2 lost) in the dates, newest first, paged. */
    private static Reply scoreList(Req req, State st) {
        State.User u = st.user(req);
        int type = req.intParam("type", 0);
        List<Object> rows = new ArrayList<>();
        for (int i = st.scores.size() - 1; i >= 0; i--) {
            State.Score s = st.scores.get(i);
            if (s.user_id == u.id && (type == 0 || (type == 1) == (s.score_value > 0)) && inDates(req, s.created_at)) {
                rows.add(Reply.map("id", s.id, "target_id", s.target_id, "user_id", u.id, "rule_key", s.rule_key, "rule_desc", s.rule_desc,
                        "score_value", s.score_value, "score_desc", (s.score_value > 0 ? "+" : "") + s.score_value,
                        "created_at", s.created_at, "updated_at", s.created_at));
            }
        }
        int level = level(u.user_score);
        int nextDiff = level < LEVELS.length ? LEVELS[level] - u.user_score : 0;
        return Reply.ok(Reply.map("total", rows.size(), "score_total", String.valueOf(u.user_score), "next_diff", nextDiff,
                "list", req.page(rows, "page_size")));
    }

    /** What the account settings can still earn: each binding's rule, null once the user has earned it. */
    private static Reply score(Req req, State st) {
        State.User u = st.user(req);
        Map<String, Object> data = Reply.map();
        for (String key : BIND_RULES) {
            State.ScoreRule r = rule(st, key);
            data.put(key, r == null || earned(st, u, key, 0) ? null : Reply.map("id", r.id, "rule_key", r.rule_key,
                    "rule_type", r.rule_type, "rule_score", r.rule_score, "rule_desc", r.rule_desc, "effective_times", "1",
                    "created_at", "", "updated_at", ""));
        }
        return Reply.ok(data);
    }

    /** The new avatar: the multipart part "file", kept in the object store; its address is the answer. */
    private static Reply avatar(Req req, State st) {
        State.User u = st.user(req);
        byte[] image = part(req, "file");
        if (image == null || image.length == 0) {
            throw new Fail(1, "请选择头像图片");
        }
        String key = "exploreshop/avatar/" + u.id + "/" + UUID.randomUUID() + ".jpg";
        st.objects.put(key, image);
        u.head_pic = "http://" + req.header("Host") + "/oss/" + key;
        return Reply.ok("上传成功", u.head_pic);
    }

    private static Reply industry(Req req, State st) {
        State.User u = st.user(req);
        int id = req.intParam("industry_id", 0);
        for (State.Choice c : st.industries) {
            if (c.id == id) {
                u.industry_name = c.name;
                award(st, u, "set_industry");
                return Reply.ok("保存成功", Reply.map());
            }
        }
        throw new Fail(1, "行业不存在");
    }

    /** Real-name verification: name, ID number and both sides of the ID card (stored photos). */
    private static Reply card(Req req, State st) {
        State.User u = st.user(req);
        String name = req.need("name");
        if (!req.need("idnum").matches(ID_NUMBER)) {
            throw new Fail(1, "身份证号码格式不正确");
        }
        stored(st, req.need("card_a_path"));
        stored(st, req.need("card_b_path"));
        u.real_name = name;
        u.is_realname = 1;
        award(st, u, "name_auth");
        return Reply.ok("认证成功", Reply.map());
    }

    /** The photo (a stored file) of the driving licence (drive_path) or of the vehicle licence (car_path). */
    private static Reply licence(Req req, State st, String field) {
        State.User u = st.user(req);
        String photo = stored(st, req.need(field));
        if (field.equals("drive_path")) {
            u.drive_img = photo;
            u.is_drive = 1;
            award(st, u, "drive_auth");
        } else {
            u.car_img = photo;
            u.is_car = 1;
            award(st, u, "car_auth");
        }
        return Reply.ok("提交成功", Reply.map());
    }

    /** No SMS can be sent here: the code for the new phone goes to stdout (and Backend.smsCode). */
    private static Reply sendBindSms(Req req, State st) {
        String phone = newPhone(req, st, st.user(req));
        System.out.println("[backend] SMS code for " + phone + ": " + st.sendSms(phone));
        return Reply.ok("发送成功", Reply.map());
    }

    /** Moves the account to the new phone, given the code sent to it; the user logs in again with it. */
    private static Reply bindPhone(Req req, State st) {
        State.User u = st.user(req);
        String phone = newPhone(req, st, u);
        st.useSms(phone, req.need("captcha_code"));
        u.phone = phone;
        award(st, u, "bind_phone");
        st.tokens.values().removeIf(id -> id == u.id);
        return Reply.ok("手机号修改成功", Reply.map("token", "", "userinfo", Reply.map("id", u.id, "phone", u.phone)));
    }

    /** The signed commitment letter: the signature's photo (a stored file). */
    private static Reply sign(Req req, State st) {
        State.User u = st.user(req);
        u.sign_img = stored(st, req.need("sign_path"));
        u.is_sign = 1;
        return Reply.ok("签署成功", Reply.map());
    }

    /** The phone the user moves to: well formed, not the user's own, no other user's. */
    private static String newPhone(Req req, State st, State.User u) {
        String phone = req.need("phone");
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Fail(1, "手机号格式不正确");
        }
        if (phone.equals(u.phone)) {
            throw new Fail(1, "新手机号不能与原手机号相同");
        }
        for (State.User other : st.users) {
            if (phone.equals(other.phone)) {
                throw new Fail(1, "该手机号已被其他账号使用");
            }
        }
        return phone;
    }

    /** Credits the rule's points once per user; a level reached on the way is raised and left to be shown. */
    static void award(State st, State.User u, String key) {
        award(st, u, key, 0);
    }

    /** Credits the rule's points once per user and target (the thing earned for, 0 for none). */
    static void award(State st, State.User u, String key, int target) {
        State.ScoreRule r = rule(st, key);
        if (r == null || earned(st, u, key, target)) {
            return;
        }
        State.Score s = new State.Score();
        s.id = st.scores.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        s.user_id = u.id;
        s.target_id = target;
        s.rule_key = key;
        s.rule_desc = r.rule_desc;
        s.score_value = r.rule_score;
        s.created_at = now();
        st.scores.add(s);
        u.user_score += r.rule_score;
        int level = level(u.user_score);
        if (level > u.user_level) {
            u.user_level = level;
            u.level_up_to = level;
        }
    }

    private static State.ScoreRule rule(State st, String key) {
        for (State.ScoreRule r : st.score_rules) {
            if (r.rule_key.equals(key)) {
                return r;
            }
        }
        return null;
    }

    private static boolean earned(State st, State.User u, String key, int target) {
        for (State.Score s : st.scores) {
            if (s.user_id == u.id && key.equals(s.rule_key) && s.target_id == target) {
                return true;
            }
        }
        return false;
    }

    private static int level(int score) {
        int level = 0;
        while (level < LEVELS.length && score >= LEVELS[level]) {
            level++;
        }
        return level;
    }

    /** The address, when it names a file in the object store (as the uploads give them). */
    private static String stored(State st, String url) {
        String path;
        try {
            path = URI.create(url).getPath();
        } catch (IllegalArgumentException e) {
            path = null;
        }
        if (path == null || !path.startsWith("/oss/") || !st.objects.containsKey(path.substring(5))) {
            throw new Fail(1, "图片未上传");
        }
        return url;
    }

    /** Whether the entry's time ("yyyy-MM-dd HH:mm:ss") falls in date_start … date_end ("yyyy-MM-dd", either may be empty). */
    private static boolean inDates(Req req, String time) {
        String day = time.substring(0, 10);
        String from = req.param("date_start");
        String to = req.param("date_end");
        return (from == null || from.isEmpty() || day.compareTo(from) >= 0) && (to == null || to.isEmpty() || day.compareTo(to) <= 0);
    }

    /** The content of the multipart body's part of that name, or null. */
    private static byte[] part(Req req, String name) {
        String type = req.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so positions in the text are positions in the body.
        String body = new String(req.body(), StandardCharsets.ISO_8859_1);
        for (int start = body.indexOf(boundary); start >= 0; start = body.indexOf(boundary, start + boundary.length())) {
            int head = start + boundary.length();
            int data = body.indexOf("\r\n\r\n", head);
            int end = body.indexOf("\r\n" + boundary, head);
            if (data < 0 || end < 0 || data > end) {
                return null;
            }
            if (body.substring(head, data).contains("name=\"" + name + "\"")) {
                return body.substring(data + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
