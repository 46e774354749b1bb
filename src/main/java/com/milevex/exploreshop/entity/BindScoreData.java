/*
 * Groups six scoring rules, one for each named account step such as phone binding or name
 * authentication, each stored in its own BindScoreBean field. Callers choose a rule by calling its
 * getter, not by looking up a key.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class BindScoreData implements Serializable {

    /**
     * Each of these stays null until it is set, so check a getter's result for null before reading
     * its score.
     */
    private BindScoreBean bind_phone;
    private BindScoreBean bind_alipay;
    private BindScoreBean drive_auth;
    private BindScoreBean car_auth;
    private BindScoreBean set_industry;
    private BindScoreBean name_auth;

    public BindScoreBean getBind_alipay() {
        return bind_alipay;
    }

    public BindScoreBean getBind_phone() {
        return bind_phone;
    }

    public BindScoreBean getCar_auth() {
        return car_auth;
    }

    public BindScoreBean getDrive_auth() {
        return drive_auth;
    }

    public BindScoreBean getName_auth() {
        return name_auth;
    }

    public BindScoreBean getSet_industry() {
        return set_industry;
    }

    /**
     * Setters replace the whole rule object; nothing is merged with the previous one.
     */
    public void setBind_alipay(BindScoreBean bind_alipay) {
        this.bind_alipay = bind_alipay;
    }

    public void setBind_phone(BindScoreBean bind_phone) {
        this.bind_phone = bind_phone;
    }

    public void setCar_auth(BindScoreBean car_auth) {
        this.car_auth = car_auth;
    }

    public void setDrive_auth(BindScoreBean drive_auth) {
        this.drive_auth = drive_auth;
    }

    public void setName_auth(BindScoreBean name_auth) {
        this.name_auth = name_auth;
    }

    public void setSet_industry(BindScoreBean set_industry) {
        this.set_industry = set_industry;
    }
}
