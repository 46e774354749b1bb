/*
 * Holds a coordinate pair and, optionally, the location service's fix and a chosen city. Only a
 * LocationInfo made from a BDLocation has a raw fix, so only that kind yields a city name, and
 * only it makes HttpClient send lon and lat headers.
 */
package model;

import com.baidu.location.BDLocation;
import com.milevex.exploreshop.entity.CityBean;

/**
 * A position (longitude, latitude), the city the location service named for it, and the city of
 * the task lists chosen for it (located or picked by the user).
 */
public class LocationInfo {

    private final double longitude;
    private final double latitude;
    private BDLocation rawLocation;
    private CityBean cityBean;

    public LocationInfo(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /** A fix of the location service. */
    public LocationInfo(BDLocation location) {
        // The fix must not be null, because its coordinates are read before anything is stored.
        this(location.getLongitude(), location.getLatitude());
        this.rawLocation = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The located city ("北京市"), null without a fix. */
    public String getCityName() {
        return rawLocation == null ? null : rawLocation.getCity();
    }

    public BDLocation getRawLocation() {
        return rawLocation;
    }

    public CityBean getCityBean() {
        return cityBean;
    }

    /**
     * The chosen city is kept apart from the located one and can be set at any time, so the two
     * may differ.
     */
    public void setCityBean(CityBean cityBean) {
        this.cityBean = cityBean;
    }

    @Override
    public String toString() {
        return "{longitude:" + longitude + ", latitude:" + latitude + ", cityName:'" + getCityName()
                + "', cityBean:" + cityBean + '}';
    }
}
