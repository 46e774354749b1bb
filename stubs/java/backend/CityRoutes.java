package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Backend stand-in routes of the city area: the city list and the city nearest a position. */
final class CityRoutes {

    private CityRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("activity/cityList", CityRoutes::cityList);
        routes.put("activity/getCurrentCity", CityRoutes::currentCity);
    }

    /** city_list: first letter "A".."Z" → [{id, name}], letters with cities only. */
    private static Reply cityList(Req req, State st) {
        Map<String, List<Object>> byLetter = new TreeMap<>();
        for (State.City c : st.cities) {
            byLetter.computeIfAbsent(c.first_letter.toUpperCase(), k -> new ArrayList<>())
                    .add(Reply.map("id", c.id, "name", c.name));
        }
        return Reply.ok(Reply.map("city_list", byLetter));
    }

    private static Reply currentCity(Req req, State st) {
        double lon = req.needDouble("lon");
        double lat = req.needDouble("lat");
        State.City nearest = null;
        double best = Double.MAX_VALUE;
        for (State.City c : st.cities) {
            double km = HomeRoutes.km(lon, lat, c.lon, c.lat);
            if (km < best) {
                best = km;
                nearest = c;
            }
        }
        if (nearest == null) {
            throw new Fail(1, "城市不存在");
        }
        return Reply.ok(Reply.map("id", nearest.id, "name", nearest.name));
    }
}
