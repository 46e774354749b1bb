/*
 * Response envelope for the city list: an error code and a message alongside a CityData payload,
 * which holds a map of city lists and a list of hot cities.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CityResponse implements Serializable {

    private int errcode;
    private String message;
    private CityData data;

    public CityData getData() {
        return data;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getMessage() {
        return message;
    }

    public void setData(CityData data) {
        this.data = data;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * This is a non-static inner class. Each CityData keeps a reference to an enclosing
     * CityResponse, needs one to be created directly, and carries it along when serialized.
     */
    public class CityData implements Serializable {

        /**
         * The map keys group the lists; nothing here sorts or checks them.
         */
        private Map<String, List<CityBean>> city_list;
        private List<CityBean> hot_city;

        public Map<String, List<CityBean>> getCity_list() {
            return city_list;
        }

        public List<CityBean> getHot_city() {
            return hot_city;
        }

        public void setCity_list(Map<String, List<CityBean>> city_list) {
            this.city_list = city_list;
        }

        public void setHot_city(List<CityBean> hot_city) {
            this.hot_city = hot_city;
        }


    }
}
