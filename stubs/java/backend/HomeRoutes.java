package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Backend stand-in routes of the Java home: the task list of a city (search, sort, filter, paging),
 * the banner, the city of the user's position, the city picker's lists, and the unread level-up.
 * The user's position comes in the request headers lon / lat, when the app has one.
 */
final class HomeRoutes {

    /** Task status open for sign-up. */
    private static final int OPEN = 2;

    private HomeRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("activity/list", HomeRoutes::activityList);
        routes.put("banner_list", (req, st) -> Reply.ok(st.banners));
        routes.put("activity/cityLocation", HomeRoutes::cityLocation);
        routes.put("activity/cityListNew", HomeRoutes::cityListNew);
        routes.put("level_up_unread", (req, st) -> Reply.ok(Reply.map("level_up_to", st.user(req).level_up_to)));
        routes.put("level_up_readed", (req, st) -> {
            st.user(req).level_up_to = 0;
            return Reply.ok(Reply.map());
        });
    }

    /** An open task of the list with its places left and its distance (km) from the user or the city centre. */
    private static final class Row {
        final State.Task task;
        final int left;
        final double km;

        Row(State.Task task, int left, double km) {
            this.task = task;
            this.left = left;
            this.km = km;
        }
    }

    /**
     * The open tasks of city_id matching keyword, ordered by sort_type ("" / 1 recommended: level
     * A first, 2 nearest, 3 newest, 4 highest reward, 5 lowest reward, 6 only with places left),
     * then by filter_type (4–6 as sort_type), paged by page / page_size: {list, total}.
     */
    private static Reply activityList(Req req, State st) {
        State.City city = st.city(req.param("city_id"));
        if (city == null) {
            throw new Fail(1, "城市不存在");
        }
        String keyword = req.param("keyword") == null ? "" : req.param("keyword").trim();
        double[] from = position(req);
        List<Row> rows = new ArrayList<>();
        for (State.Task t : st.tasks) {
            if (t.city_id != city.id || t.status != OPEN || !matches(t, keyword)) {
                continue;
            }
            int taken = 0;
            for (State.SignUp s : st.signups) {
                taken += s.task == t.id ? 1 : 0;
            }
            rows.add(new Row(t, Math.max(0, t.quota - taken),
                    km(from == null ? city.lon : from[0], from == null ? city.lat : from[1], t.lon, t.lat)));
        }
        order(rows, req.param("sort_type"));
        if (req.param("filter_type") != null && !req.param("filter_type").isEmpty()) {
            order(rows, req.param("filter_type"));
        }
        List<Object> list = new ArrayList<>();
        for (Row r : req.page(rows, "page_size")) {
            list.add(taskBean(r, city));
        }
        return Reply.ok(Reply.map("list", list, "total", rows.size()));
    }

    private static boolean matches(State.Task t, String keyword) {
        for (String text : new String[] {t.activity_name, t.brand_name, t.dealer_name, t.address, t.district}) {
            if (text != null && text.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static void order(List<Row> rows, String type) {
        Comparator<Row> reward = Comparator.comparingDouble(r -> Double.parseDouble(r.task.reward_amount));
        switch (type == null ? "" : type) {
            case "":
            case "1":
                rows.sort(Comparator.comparing((Row r) -> r.task.activity_level).thenComparingInt(r -> r.task.id));
                break;
            case "2":
                rows.sort(Comparator.comparingDouble(r -> r.km));
                break;
            case "3":
                rows.sort(Comparator.comparing((Row r) -> r.task.execute_start_date).thenComparingInt(r -> r.task.id).reversed());
                break;
            case "4":
                rows.sort(reward.reversed());
                break;
            case "5":
                rows.sort(reward);
                break;
            case "6":
                rows.removeIf(r -> r.left == 0);
                break;
            default:
                throw new Fail(1, "排序方式无效");
        }
    }

    /** The Java side's TaskBean of a list row. */
    private static Map<String, Object> taskBean(Row r, State.City city) {
        State.Task t = r.task;
        String km = String.format(Locale.ROOT, "%.1f", r.km);
        return Reply.map("id", String.valueOf(t.id), "task_id", String.valueOf(t.task_id), "name", t.activity_name,
                "brand_name", t.brand_name, "brand_logo", t.brand_logo, "dealer_name", t.dealer_name,
                "dealer_address", t.address, "district", t.district, "city_id", city.id, "city_name", city.name,
                "lon", String.valueOf(t.lon), "lat", String.valueOf(t.lat), "distance", km, "distance_str", km + "km",
                "reward_amount", t.reward_amount, "quota", t.quota, "quota_left", r.left, "activity_level", t.activity_level,
                "execute_start_date", t.execute_start_date, "execute_end_date", t.execute_end_date,
                "status", t.status, "status_str", "报名中");
    }

    /** The city nearest the user's position; without one the user can't be located. */
    private static Reply cityLocation(Req req, State st) {
        double[] at = position(req);
        if (at == null) {
            throw new Fail(1, "无法获取当前位置");
        }
        State.City nearest = null;
        double best = Double.MAX_VALUE;
        for (State.City c : st.cities) {
            double d = km(at[0], at[1], c.lon, c.lat);
            if (d < best) {
                best = d;
                nearest = c;
            }
        }
        if (nearest == null) {
            throw new Fail(1, "城市不存在");
        }
        return Reply.ok(cityBean(nearest));
    }

    /** city_list: first letter → cities; hot_city: the cities with open tasks, most first. */
    private static Reply cityListNew(Req req, State st) {
        Map<String, List<Object>> byLetter = new TreeMap<>();
        List<State.City> hot = new ArrayList<>();
        for (State.City c : st.cities) {
            byLetter.computeIfAbsent(c.first_letter.toUpperCase(Locale.ROOT), k -> new ArrayList<>()).add(cityBean(c));
            if (openTasks(st, c) > 0) {
                hot.add(c);
            }
        }
        hot.sort(Comparator.comparingInt((State.City c) -> -openTasks(st, c)));
        List<Object> hotCities = new ArrayList<>();
        for (State.City c : hot) {
            hotCities.add(cityBean(c));
        }
        return Reply.ok(Reply.map("city_list", byLetter, "hot_city", hotCities));
    }

    private static int openTasks(State st, State.City c) {
        int n = 0;
        for (State.Task t : st.tasks) {
            n += t.city_id == c.id && t.status == OPEN ? 1 : 0;
        }
        return n;
    }

    private static Map<String, Object> cityBean(State.City c) {
        return Reply.map("id", c.id, "name", c.name, "alias", c.alias, "pid", c.pid, "level", c.level,
                "prefix", c.prefix, "pinyin", c.pinyin);
    }

    /** {lon, lat} from the headers, or null. */
    static double[] position(Req req) {
        String lon = req.header("lon");
        String lat = req.header("lat");
        if (lon == null || lat == null) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(lon), Double.parseDouble(lat)};
        } catch (NumberFormatException e) {
            throw new Fail(400, "位置无效");
        }
    }

    /** Great-circle distance in km. */
    static double km(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
