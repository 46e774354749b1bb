// Stand-in for the Baidu map SDK's MyLocationData (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

/** The user's own position as the map would show it; the stand-in map shows no location layer. */
public class MyLocationData {

    /**
     * Setters drop their values, which the SDK's data keeps.
     */
    public static class Builder {

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
