package backend;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in routes of the Java task screens: a task's detail, signing up (the newcomer exam
 * first), the user's own tasks (by tab, keyword, page), picking the experience day, giving a task
 * up, and checking in at the store. A user's task is named by the task's task_id; its state lives
 * in the user's sign-up.
 */
final class MyTaskRoutes {

    /** Task status open for sign-up. */
    private static final int OPEN = 2;
    /** Sign-up states: waiting (to do), in review, done, rejected; and as the lists show a waiting one whose day passed. */
    private static final int WAITING = 1;
    private static final int IN_REVIEW = 2;
    private static final int EXPIRED = 5;
    /** The errcode of a sign-up before the newcomer exam is passed. */
    private static final int EXAM_NOT_PASSED = 605;
    private static final String[] STATE_NAMES = {"", "待完成", "审核中", "已完成", "未通过", "已过期"};

    private MyTaskRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("activity/detail", MyTaskRoutes::detail);
        routes.put("activity/apply", MyTaskRoutes::apply);
        routes.put("task/list", MyTaskRoutes::myTasks);
        routes.put("task/receive", MyTaskRoutes::receive);
        routes.put("task/giveup", MyTaskRoutes::giveUp);
        routes.put("task/sign_limit_info", (req, st) -> {
            st.user(req);
            State.Task t = task(st, req.need("id"));
            return Reply.ok(Reply.map("enter_distance_limit", t.enter_distance_limit, "enter_time_limit", t.enter_time_limit));
        });
        routes.put("task/checkin", MyTaskRoutes::checkIn);
    }

    /** The task `id` as the detail shows it, with the user's sign-up when a user is logged in. */
    private static Reply detail(Req req, State st) {
        State.Task t = st.task(req.intParam("id", 0));
        if (t == null) {
            throw new Fail(1, "任务不存在");
        }
        Integer userId = req.token() == null ? null : st.tokens.get(req.token());
        State.SignUp s = userId == null ? null : signUp(st, userId, t);
        double[] at = HomeRoutes.position(req);
        State.City city = st.city(String.valueOf(t.city_id));
        Map<String, Object> bean = taskBean(st, t, s);
        bean.put("distance_str", String.format(Locale.ROOT, "%.1fkm",
                HomeRoutes.km(at == null ? city.lon : at[0], at == null ? city.lat : at[1], t.lon, t.lat)));
        return Reply.ok(bean);
    }

    /** Signs the user up for the open task `id`: the newcomer exam passed, once, while places are left. */
    private static Reply apply(Req req, State st) {
        State.User u = st.user(req);
        State.Task t = st.task(req.intParam("id", 0));
        if (t == null || t.status != OPEN) {
            throw new Fail(1, "该任务不在报名中");
        }
        if (u.is_pass_exam != 1) {
            throw new Fail(EXAM_NOT_PASSED, "请先通过新人考试");
        }
        if (signUp(st, u.id, t) != null) {
            throw new Fail(1, "您已报名该任务，请勿重复报名");
        }
        if (left(st, t) == 0) {
            throw new Fail(1, "名额已抢光，去看看其他任务吧");
        }
        State.SignUp s = new State.SignUp();
        for (State.SignUp other : st.signups) {
            s.id = Math.max(s.id, other.id);
        }
        s.id++;
        s.user_id = u.id;
        s.task = t.id;
        s.status = WAITING;
        st.signups.add(s);
        return Reply.ok("报名成功", Reply.map("id", s.id, "task_code", "T" + t.task_id + "-" + s.id, "activity_id", t.id,
                "user_id", u.id, "status", s.status, "created_at", now()));
    }

    /**
     * The user's tasks of tab filter_type (1 all, 2 upcoming: no day yet or a later one, 3 ongoing:
     * today's or checked in, or in review, 4 expired) whose name, dealer or address holds keyword,
     * newest first, paged by page / page_size: {list, total}.
     */
    private static Reply myTasks(Req req, State st) {
        State.User u = st.user(req);
        String tab = req.param("filter_type") == null ? "1" : req.param("filter_type");
        String keyword = req.param("keyword") == null ? "" : req.param("keyword").trim();
        String today = LocalDate.now().toString();
        List<Object> rows = new ArrayList<>();
        for (int i = st.signups.size() - 1; i >= 0; i--) {
            State.SignUp s = st.signups.get(i);
            State.Task t = st.task(s.task);
            if (s.user_id != u.id || !(t.activity_name + t.dealer_name + t.address).contains(keyword)) {
                continue;
            }
            int state = state(s, t);
            boolean picked = s.try_date != null;
            boolean show;
            switch (tab) {
                case "1":
                    show = true;
                    break;
                case "2":
                    show = state == WAITING && s.checkin_at == null && (!picked || s.try_date.compareTo(today) > 0);
                    break;
                case "3":
                    show = state == IN_REVIEW || state == WAITING && (s.checkin_at != null || today.equals(s.try_date));
                    break;
                case "4":
                    show = state == EXPIRED;
                    break;
                default:
                    throw new Fail(1, "筛选方式无效");
            }
            if (show) {
                Map<String, Object> bean = taskBean(st, t, s);
                bean.put("id", String.valueOf(t.task_id));
                bean.put("name", name(t));
                rows.add(bean);
            }
        }
        return Reply.ok(Reply.map("list", req.page(rows, "page_size"), "total", rows.size()));
    }

    /** Sets the experience day (try_date) of the user's task `id`: from today to the task's last day. */
    private static Reply receive(Req req, State st) {
        State.SignUp s = toDo(st, req, "该任务不能领取");
        State.Task t = st.task(s.task);
        String day = req.need("try_date");
        LocalDate date;
        try {
            date = LocalDate.parse(day);
        } catch (RuntimeException e) {
            throw new Fail(400, "参数 try_date 无效");
        }
        if (date.isBefore(LocalDate.now()) || date.isAfter(LocalDate.parse(t.execute_end_date.substring(0, 10)))) {
            throw new Fail(1, "体验日须在今天至" + t.execute_end_date.substring(0, 10) + "之间");
        }
        s.try_date = date.toString();
        return Reply.ok("领取成功", Reply.map("try_date", s.try_date));
    }

    /** Removes the user's sign-up of task `id`, while it is still to do and not checked in. */
    private static Reply giveUp(Req req, State st) {
        st.signups.remove(toDo(st, req, "任务已开始，不能取消报名"));
        return Reply.ok("报名已取消", Reply.map());
    }

    /**
     * Checks the user in at the store of task `id`: on the chosen day, within the task's distance of
     * the store (the position the app sends) and its hours.
     */
    private static Reply checkIn(Req req, State st) {
        State.SignUp s = toDo(st, req, "该任务不能签到");
        State.Task t = st.task(s.task);
        if (!LocalDate.now().toString().equals(s.try_date)) {
            throw new Fail(1, s.try_date == null ? "请先领取任务并选择体验日" : "请在体验日（" + s.try_date + "）签到");
        }
        double[] at = HomeRoutes.position(req);
        if (at == null) {
            throw new Fail(1, "无法获取您的位置，请打开定位");
        }
        double km = HomeRoutes.km(at[0], at[1], t.lon, t.lat);
        if (km > t.enter_distance_limit) {
            throw new Fail(1, String.format(Locale.ROOT, "您距离门店%.1f公里，请到店后签到", km));
        }
        String[] hours = t.enter_time_limit.split("-");
        LocalTime time = LocalTime.now().withSecond(0).withNano(0);
        if (time.isBefore(LocalTime.parse(hours[0])) || time.isAfter(LocalTime.parse(hours[1]))) {
            throw new Fail(1, "当前不在可签到时间（" + t.enter_time_limit + "）内");
        }
        s.checkin_at = now();
        return Reply.ok("签到成功", Reply.map("checkin_at", s.checkin_at));
    }

    /** The user's sign-up of the task named by the form's id (its task_id), still to do and not checked in. */
    private static State.SignUp toDo(State st, Req req, String otherwise) {
        State.User u = st.user(req);
        State.SignUp s = signUp(st, u.id, task(st, req.need("id")));
        if (s == null) {
            throw new Fail(1, "您未报名该任务");
        }
        if (state(s, st.task(s.task)) != WAITING || s.checkin_at != null) {
            throw new Fail(1, otherwise);
        }
        return s;
    }

    /** The task with this task_id. */
    static State.Task task(State st, String taskId) {
        for (State.Task t : st.tasks) {
            if (String.valueOf(t.task_id).equals(taskId)) {
                return t;
            }
        }
        throw new Fail(1, "任务不存在");
    }

    static State.SignUp signUp(State st, int userId, State.Task t) {
        for (State.SignUp s : st.signups) {
            if (s.user_id == userId && s.task == t.id) {
                return s;
            }
        }
        return null;
    }

    /** A task named with its store, as the user's task lists tell them apart. */
    static String name(State.Task t) {
        return t.activity_name + "（" + t.dealer_name + "）";
    }

    private static int left(State st, State.Task t) {
        int taken = 0;
        for (State.SignUp s : st.signups) {
            taken += s.task == t.id ? 1 : 0;
        }
        return Math.max(0, t.quota - taken);
    }

    /** The sign-up's state; a waiting one not checked in is expired once its day or the task's last day has passed. */
    private static int state(State.SignUp s, State.Task t) {
        String today = LocalDate.now().toString();
        boolean late = s.try_date != null && s.try_date.compareTo(today) < 0 || t.execute_end_date.substring(0, 10).compareTo(today) < 0;
        return s.status == WAITING && s.checkin_at == null && late ? EXPIRED : s.status;
    }

    /** The Java side's TaskBean of a task and the user's sign-up of it (s null: none). */
    private static Map<String, Object> taskBean(State st, State.Task t, State.SignUp s) {
        int state = s == null ? 0 : state(s, t);
        Map<String, Object> bean = Reply.map("id", String.valueOf(t.id), "task_id", String.valueOf(t.task_id),
                "activity_id", String.valueOf(t.id), "name", t.activity_name, "brand_name", t.brand_name,
                "brand_logo", t.brand_logo, "dealer_name", t.dealer_name, "dealer_address", t.address, "district", t.district,
                "city_id", t.city_id, "lon", String.valueOf(t.lon), "lat", String.valueOf(t.lat),
                "reward_amount", t.reward_amount, "quota", t.quota, "quota_left", left(st, t), "rv_days", t.rv_days,
                "activity_description", t.activity_description, "activity_attention", t.activity_attention,
                "execute_start_date", t.execute_start_date, "execute_end_date", t.execute_end_date, "status", t.status,
                "is_apply", s == null ? 0 : 1, "task_status", state, "try_date", s == null || s.try_date == null ? "" : s.try_date,
                "status_a", s != null && s.checkin_at != null ? 1 : 0);
        bean.put("status_str", s == null ? (t.status == OPEN ? "报名中" : "已结束") : s.try_date == null && state == WAITING ? "待领取"
                : state == WAITING && s.checkin_at == null ? "待签到" : state == WAITING && s.signout_at == null ? "待录音"
                : state == WAITING ? "待填问卷" : STATE_NAMES[state]);
        bean.putAll(QuestionnaireRoutes.taskFields(st, t, s));
        return bean;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
