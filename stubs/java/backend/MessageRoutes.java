package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in routes of the messages (the user's own and the system's: lists with the unread
 * count, marking read) and of the training pages' log (h5_log), whose first share of an article
 * earns the user experience points.
 */
final class MessageRoutes {

    private static final int MINE = 1;
    private static final int SYSTEM = 2;
    private static final String SHARE = "share_article";

    private MessageRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("message_my", (req, st) -> list(req, st, MINE));
        routes.put("message_sys", (req, st) -> list(req, st, SYSTEM));
        routes.put("message/read", MessageRoutes::read);
        routes.put("h5_log", MessageRoutes::h5Log);
    }

    /** The user's messages of the type, newest first, paged (page, size): {unread, list}. */
    private static Reply list(Req req, State st, int type) {
        State.User u = st.user(req);
        List<Object> rows = new ArrayList<>();
        int unread = 0;
        for (int i = st.messages.size() - 1; i >= 0; i--) {
            State.Message m = st.messages.get(i);
            if (shown(m, u, type)) {
                boolean read = m.read_by.contains(u.id);
                unread += read ? 0 : 1;
                rows.add(Reply.map("id", m.id, "title", m.title, "content", m.content, "created_at", m.created_at,
                        "is_read", read ? 1 : 0));
            }
        }
        return Reply.ok(Reply.map("unread", unread, "list", req.page(rows, "size")));
    }

    /** Marks the user's message id of the type read, or (id -1) all of them. */
    private static Reply read(Req req, State st) {
        State.User u = st.user(req);
        int type = req.intParam("type", 0);
        if (type != MINE && type != SYSTEM) {
            throw new Fail(1, "消息类型无效");
        }
        req.need("id");
        int id = req.intParam("id", 0);
        boolean found = id == -1;
        for (State.Message m : st.messages) {
            if (shown(m, u, type) && (id == -1 || m.id == id)) {
                found = true;
                if (!m.read_by.contains(u.id)) {
                    m.read_by.add(u.id);
                }
            }
        }
        if (!found) {
            throw new Fail(1, "消息不存在");
        }
        return Reply.ok("已读", Reply.map());
    }

    /** Logs what a training page reports (key, id); the user's first share of an article earns the share_article rule's points. */
    private static Reply h5Log(Req req, State st) {
        State.User u = st.user(req);
        String key = req.need("key");
        st.h5Log.add(Reply.map("user_id", u.id, "key", key, "id", req.param("id") == null ? "" : req.param("id")));
        int before = u.user_score;
        if (SHARE.equals(key)) {
            AccountRoutes.award(st, u, SHARE, req.intParam("id", 0));
        }
        int score = u.user_score - before;
        return score > 0 ? Reply.ok("经验值+" + score, Reply.map("score", score)) : Reply.ok(Reply.map("score", 0));
    }

    private static boolean shown(State.Message m, State.User u, int type) {
        return m.type == type && (type == SYSTEM || m.user_id == u.id);
    }
}
