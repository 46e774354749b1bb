package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Backend stand-in routes of the customer-service FAQ. */
final class FaqRoutes {

    private FaqRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("faq", FaqRoutes::faq);
    }

    private static Reply faq(Req req, State st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Faq f : st.faqs) {
            rows.add(Reply.map("title", f.title, "content", f.content, "bgcolor", f.bgcolor, "icon", f.icon,
                    "jump_type", f.jump_type, "jump_url", f.jump_url));
        }
        return Reply.ok(rows);
    }
}
