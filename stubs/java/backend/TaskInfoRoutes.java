package backend;

import java.util.Map;

/**
 * Backend stand-in routes of one task's details, as the one-task map reads them: the open activity task, and
 * the task itself whatever its state (asked when the activity is no longer open).
 */
final class TaskInfoRoutes {

    /** Task status open for sign-up. */
    private static final int OPEN = 2;
    /** The errcode of a task that is not (or no longer) an open activity. */
    private static final int NOT_OPEN = 1002;

    private TaskInfoRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("activity/getActivityTaskInfo", TaskInfoRoutes::activityTaskInfo);
        routes.put("task/getTaskInfo", TaskInfoRoutes::taskInfo);
    }

    /** detail: the open task `id`; a closed or unknown one is errcode 1002. */
    private static Reply activityTaskInfo(Req req, State st) {
        State.Task t = task(req, st);
        if (t == null || t.status != OPEN) {
            throw new Fail(NOT_OPEN, "活动已结束");
        }
        return Reply.ok(Reply.map("detail", info(t)));
    }

    /** activity: the task `id`, open or not. */
    private static Reply taskInfo(Req req, State st) {
        State.Task t = task(req, st);
        if (t == null) {
            throw new Fail(1, "任务不存在");
        }
        return Reply.ok(Reply.map("activity", info(t)));
    }

    private static State.Task task(Req req, State st) {
        try {
            return st.task(Integer.parseInt(req.need("id")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> info(State.Task t) {
        return Reply.map("id", String.valueOf(t.id), "task_id", String.valueOf(t.task_id),
                "activity_name", t.activity_name, "brand_name", t.brand_name, "dealer_name", t.dealer_name,
                "address", t.address, "district", t.district, "status", t.status, "lon", t.lon, "lat", t.lat);
    }
}
