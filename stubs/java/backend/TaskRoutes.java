package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Backend stand-in routes of the task area: a city's open tasks and the user's own sign-ups. */
final class TaskRoutes {

    /** Task status open for sign-up. */
    private static final int OPEN = 2;
    /** Sign-up status names by code (0 asks for all): 1 waiting (counted as wait_count), 3 done (counted as hold). */
    private static final String[] SIGNUP_STATUS = {"全部", "待完成", "审核中", "已完成", "未通过"};
    private static final int WAITING = 1;
    private static final int DONE = 3;

    private TaskRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("activity/taskList", TaskRoutes::cityTasks);
        routes.put("task/getList", TaskRoutes::myTasks);
    }

    /** The open tasks of city_id, paged: activity_list{list, total}. */
    private static Reply cityTasks(Req req, State st) {
        State.City city = st.city(req.param("city_id"));
        if (city == null) {
            throw new Fail(1, "城市不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (State.Task t : st.tasks) {
            if (t.city_id != city.id || t.status != OPEN) {
                continue;
            }
            int taken = 0;
            int earned = 0;
            for (State.SignUp s : st.signups) {
                if (s.task == t.id) {
                    taken++;
                    earned += s.status == DONE ? 1 : 0;
                }
            }
            rows.add(Reply.map("id", String.valueOf(t.id), "task_id", String.valueOf(t.task_id),
                    "activity_name", t.activity_name, "brand_name", t.brand_name, "dealer_name", t.dealer_name,
                    "address", t.address, "district", t.district, "reward_amount", t.reward_amount,
                    "quota", t.quota, "quota_left", String.valueOf(Math.max(0, t.quota - taken)),
                    "hold", String.valueOf(earned), "lon", t.lon, "lat", t.lat));
        }
        return Reply.ok(Reply.map("activity_list", Reply.map("list", req.page(rows, "size"), "total", rows.size())));
    }

    /** The user's sign-ups with `status` (0 or absent: all), paged, and wait_count (all waiting ones). */
    private static Reply myTasks(Req req, State st) {
        State.User user = st.user(req);
        int status = req.intParam("status", 0);
        int waiting = 0;
        List<Object> rows = new ArrayList<>();
        for (State.SignUp s : st.signups) {
            if (s.user_id != user.id) {
                continue;
            }
            waiting += s.status == WAITING ? 1 : 0;
            State.Task t = st.task(s.task);
            if (status == 0 || s.status == status) {
                rows.add(Reply.map("id", t.id, "activity_name", t.activity_name, "brand_name", t.brand_name,
                        "status", s.status, "status_name", SIGNUP_STATUS[s.status], "address", t.address,
                        "reward_amount", t.reward_amount, "message", s.message));
            }
        }
        return Reply.ok(Reply.map("wait_count", waiting, "list", req.page(rows, "size")));
    }
}
