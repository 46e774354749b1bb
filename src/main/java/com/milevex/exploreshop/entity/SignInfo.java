/*
 * Carries the sign-in limits for a visit: a float distance limit and a time window string. Both
 * have defaults, so a bean whose setters are never called still returns usable values.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class SignInfo implements Serializable{
    /**
     * Defaults to 0.5; this class does not fix a unit for it.
     */
    private float enter_distance_limit = 0.5f;
    /**
     * One string of the form start-end, as in the default 06:00-23:00; splitting and parsing it is
     * left to callers.
     */
    private String enter_time_limit = "06:00-23:00";

    public String getTime() {
        return enter_time_limit;
    }

    public float getDistanceLimit() {
        return enter_distance_limit;
    }

    public void setTime(String enter_time_limit) {
        this.enter_time_limit = enter_time_limit;
    }

    public void setDistanceLimit(float enter_distance_limit) {
        this.enter_distance_limit = enter_distance_limit;
    }

    @Override
    public String toString() {
        return "SignInfo{" +
                "distanceLimit=" + enter_distance_limit +
                ", time='" + enter_time_limit + '\'' +
                '}';
    }
}
