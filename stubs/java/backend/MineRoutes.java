package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Backend stand-in routes of the "我的" page: the real-name (typed ID data, then a face check), driving-licence
 * and vehicle-licence certifications, feedback, and deleting the account with an SMS code.
 */
final class MineRoutes {

    private static final String ID_NUMBER = "\\d{17}[\\dXx]";

    private MineRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("cert/realInput", MineRoutes::realInput);
        routes.put("cert/realFinish", MineRoutes::realFinish);
        routes.put("cert/driveInput", MineRoutes::driveInput);
        routes.put("cert/carInput", MineRoutes::carInput);
        routes.put("feedback", MineRoutes::feedback);
        routes.put("sendDestroySms", MineRoutes::sendDestroySms);
        routes.put("destroy", MineRoutes::destroy);
    }

    /** Takes the typed ID data and opens a face-check order: the face service's sign-in data for it. */
    private static Reply realInput(Req req, State st) {
        State.User u = st.user(req);
        for (String name : new String[] {"real_name", "valid_date", "gender", "birth_date", "hometown"}) {
            req.need(name);
        }
        if (!req.need("number").matches(ID_NUMBER)) {
            throw new Fail(1, "身份证号码格式不正确");
        }
        String orderNo = newId();
        st.faceOrders.put(orderNo, u.id);
        return Reply.ok(Reply.map("userId", "user" + u.id, "nonce", newId(), "orderNo", orderNo,
                "sign", newId(), "faceId", newId()));
    }

    /** The user's face check of this order has passed: the user is verified by real name. */
    private static Reply realFinish(Req req, State st) {
        State.User u = st.user(req);
        String orderNo = req.need("order_no");
        Integer owner = st.faceOrders.get(orderNo);
        if (owner == null || owner != u.id) {
            throw new Fail(1, "认证订单不存在");
        }
        st.faceOrders.remove(orderNo);
        u.is_realname = 1;
        return Reply.ok("认证成功", Reply.map());
    }

    private static Reply driveInput(Req req, State st) {
        State.User u = st.user(req);
        for (String name : new String[] {"real_name", "valid_date", "class", "get_date"}) {
            req.need(name);
        }
        if (!req.need("card_code").matches(ID_NUMBER)) {
            throw new Fail(1, "驾驶证号码格式不正确");
        }
        u.is_drive = 1;
        return Reply.ok("提交成功", Reply.map());
    }

    private static Reply carInput(Req req, State st) {
        State.User u = st.user(req);
        for (String name : new String[] {"owner", "engine_no", "model", "vehicle_type", "register_date"}) {
            req.need(name);
        }
        int plate = req.need("plate_no").length();
        if (plate < 7 || plate > 8 || req.need("vin").length() != 17) {
            throw new Fail(1, "车牌号码或车辆识别代号不正确");
        }
        u.is_car = 1;
        return Reply.ok("提交成功", Reply.map());
    }

    /**
     * Both senders' forms: the settings' (content, client_version, product_version) and the Java screen's
     * (content, img: the addresses of its uploaded photos, contact).
     */
    private static Reply feedback(Req req, State st) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("user_id", String.valueOf(st.user(req).id));
        entry.put("content", req.need("content"));
        // The Java screen's photos ("url1, url2"): each one must have been uploaded to the object store.
        for (String url : req.param("img") == null ? new String[0] : req.param("img").trim().split(",\\s*")) {
            int at = url.indexOf("/oss/");
            if (!url.isEmpty() && (at < 0 || !st.objects.containsKey(url.substring(at + 5)))) {
                throw new Fail(1, "图片未上传");
            }
        }
        for (String name : new String[] {"client_version", "product_version", "img", "contact"}) {
            if (req.param(name) != null) {
                entry.put(name, req.param(name));
            }
        }
        st.feedback.add(entry);
        return Reply.ok("反馈成功", Reply.map());
    }

    /** No SMS can be sent here: the code for the user's phone goes to stdout (and Backend.smsCode). */
    private static Reply sendDestroySms(Req req, State st) {
        State.User u = st.user(req);
        System.out.println("[backend] SMS code for " + u.phone + ": " + st.sendSms(u.phone));
        return Reply.ok("发送成功", Reply.map());
    }

    /**
     * Deletes the account, its sessions, sign-ups, balance moves and points, given the code sent to its phone;
     * an empty code is the Java screen's request, confirmed there by the user's tick.
     */
    private static Reply destroy(Req req, State st) {
        State.User u = st.user(req);
        String code = req.param("captcha_code");
        if (code == null || !code.isEmpty()) {
            st.checkSms(u.phone, req.need("captcha_code"));
        }
        st.users.remove(u);
        st.tokens.values().removeIf(id -> id == u.id);
        st.signups.removeIf(s -> s.user_id == u.id);
        st.fees.removeIf(f -> f.user_id == u.id);
        st.scores.removeIf(s -> s.user_id == u.id);
        return Reply.ok("注销成功", Reply.map());
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
