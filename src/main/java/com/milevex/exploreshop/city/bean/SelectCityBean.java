/*
 * Wraps a CityBean so it can act as a CityEntry, exposing the city's decoded alias both as its
 * display text and as its target.
 */
package com.milevex.exploreshop.city.bean;

import com.milevex.exploreshop.entity.CityBean;

import java.io.Serializable;

import index.CityEntry;

public class SelectCityBean extends CityEntry implements Serializable {

    private CityBean city;

    public SelectCityBean() {
    }

    public SelectCityBean(CityBean city) {
        this.city = city;
    }

    /**
     * Both this and getTarget dereference city, so an instance made with the no-argument
     * constructor needs setCity first.
     */
    public String getCity() {
        return city.getAlias();
    }

    public CityBean getCityBean() {
        return city;
    }

    public SelectCityBean setCity(CityBean city) {
        this.city = city;
        return this;
    }


    @Override
    public String getTarget() {
        return city.getAlias();
    }
}
