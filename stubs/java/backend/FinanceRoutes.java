package backend;

import java.util.Map;

/** Backend stand-in routes of the finance area: the user's balance. */
final class FinanceRoutes {

    private FinanceRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("financeInfo", FinanceRoutes::financeInfo);
    }

    /** info: the signed-in user's balance and all that was ever credited. */
    private static Reply financeInfo(Req req, State st) {
        State.User u = st.user(req);
        return Reply.ok(Reply.map("info", Reply.map("balance", u.balance, "balance_total", u.balance_total)));
    }
}
