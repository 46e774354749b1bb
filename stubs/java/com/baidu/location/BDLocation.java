// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry serves.
package com.baidu.location;

/**
 * One location result. Without a fix the city is null and latitude/longitude are
 * {@link Double#MIN_VALUE}; with a fix the city is the geocoded locality, or "" when none is known.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float direction;
    private final String city;

    /**
     * This constructor is package-private, so only LocationClient can build a result. The Baidu
     * SDK's BDLocation can also be constructed by app code.
     */
    BDLocation(double latitude, double longitude, float direction, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.direction = direction;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Heading in degrees from north, 0 when the fix carries none. */
    public float getDirection() {
        return direction;
    }

    public String getCity() {
        return city;
    }
}
