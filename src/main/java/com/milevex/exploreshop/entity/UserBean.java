/*
 * Holds a token string together with a nested user record, which can in turn point to a record of
 * device details. All three types are plain mutable holders with getters, setters and a readable
 * toString. Userinfo and DeviceContext are inner (non-static) classes, so each instance is tied to
 * an enclosing UserBean instance, is created through one, and serializing either also writes that
 * enclosing object. Only getBalance_total changes a value on the way out; every other accessor
 * returns or stores the field as is.
 */
package com.milevex.exploreshop.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * Stored exactly as given, with no check for null or empty, and printed in full by toString.
     */
    private String token;
    /**
     * Null until setUserinfo is called; in that case toString prints userinfo=null rather than
     * failing.
     */
    private Userinfo userinfo;

    @Override
    public String toString() {
        // String concatenation calls Userinfo.toString on the nested object, so this output also
        // carries every field that method prints.
        return "UserBean{" +
                "token='" + token + '\'' +
                ", userinfo=" + userinfo +
                '}';
    }

    public String getToken() {
        return token;
    }

    public Userinfo getUserinfo() {
        return userinfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserinfo(Userinfo userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * A new instance needs an enclosing UserBean, written as bean.new Userinfo(), and keeps a
     * hidden reference to it for its whole life. Most fields below have no getter or setter, so
     * within this class they are read only by toString.
     */
    public class Userinfo implements Serializable {

        private int id;
        private String account_name;
        private String phone;
        private String email;
        private int platform_type;
        private String role_ids;
        private int user_class_id;
        private int is_white;
        private int user_level;
        private int user_score;
        private int total_credit_score;
        private int status;
        private String register_way;
        private String apple_id;
        private String openid;
        private String unionid;
        private String login_code;
        private String head_pic;
        private String nickname;
        private String api_token;
        private int is_need_login;
        private String last_session;
        private String latest_login_time;
        private String balance;
        private String balance_total;
        private int task_finished;
        private String alipay_account;
        private String real_name;
        private String often_address;
        private String drive_distance;
        private String care_date;
        private String often_dealer;
        private int city_id;
        private int is_realname;
        private int is_car;
        private int is_drive;
        private int is_pass_exam;
        /**
         * Starts at 1 rather than the int default of 0, so an instance whose gender is never
         * assigned reports 1. Every other int field here starts at 0 and every String at null.
         */
        private int gender = 1;
        private int is_destroy;
        private int is_finish_new_window;
        private String is_finish_withdraw_window;
        private int is_finish_demo;
        private String finish_demo_time;
        private int is_task_new;
        private String register_at;
        private String invite_code;
        private String invite_time;
        private int invite_status;
        private String invite_disable_time;
        private String create_user;
        private String remark;
        private String created_at;
        private String updated_at;
        /**
         * No getter or setter exists for this field, and within this class only toString reads it,
         * printing either DeviceContext.toString or null. DeviceContext's constructor is private,
         * so only code inside UserBean can create one with new.
         */
        private DeviceContext context;
        private String industry_name;
        private int is_bind_alipay;
        private int is_sign;

        /**
         * Falls back to the text 0.00 when the stored value is null or has length 0, since
         * TextUtils.isEmpty treats both as empty. For example, a stored "" yields "0.00", while
         * "12.5" comes back unchanged. A single space is not empty and is returned as is. Only
         * this getter applies the fallback; the field itself and toString keep the raw value.
         */
        public String getBalance_total() {
            return TextUtils.isEmpty(balance_total)?"0.00":balance_total;
        }

        /**
         * Stores the raw value, including null or an empty string; the 0.00 fallback happens only
         * when reading through getBalance_total.
         */
        public void setBalance_total(String balance_total) {
            this.balance_total = balance_total;
        }

        public String getPhone() {
            return phone;
        }

        public int getUser_level() {
            return user_level;
        }

        public int getUser_score() {
            return user_score;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public int getIs_realname() {
            return is_realname;
        }

        public int getIs_car() {
            return is_car;
        }

        public int getIs_drive() {
            return is_drive;
        }

        public int getIs_pass_exam() {
            return is_pass_exam;
        }

        public int getGender() {
            return gender;
        }

        public String getIndustry_name() {
            return industry_name;
        }

        public int getIs_bind_alipay() {
            return is_bind_alipay;
        }


        public int getId() {
            return id;
        }

        public int getIs_sign() {
            return is_sign;
        }

        public void setIs_sign(int is_sign) {
            this.is_sign = is_sign;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Accepts any int with no range check, so passing 0 replaces the default of 1.
         */
        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public void setIndustry_name(String industry_name) {
            this.industry_name = industry_name;
        }

        public void setIs_bind_alipay(int is_bind_alipay) {
            this.is_bind_alipay = is_bind_alipay;
        }

        public void setIs_car(int is_car) {
            this.is_car = is_car;
        }

        public void setIs_drive(int is_drive) {
            this.is_drive = is_drive;
        }

        public void setIs_pass_exam(int is_pass_exam) {
            this.is_pass_exam = is_pass_exam;
        }

        public void setIs_realname(int is_realname) {
            this.is_realname = is_realname;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setUser_level(int user_level) {
            this.user_level = user_level;
        }

        public void setUser_score(int user_score) {
            this.user_score = user_score;
        }

        @Override
        public String toString() {
            // Wraps each String field in single quotes and leaves int fields and context bare. A
            // null String therefore prints as 'null', which reads the same as the four-letter text
            // null stored in the field. The nested context is rendered through
            // DeviceContext.toString when it is set.
            return "Userinfo{" +
                    "id=" + id +
                    ", account_name='" + account_name + '\'' +
                    ", phone='" + phone + '\'' +
                    ", email='" + email + '\'' +
                    ", platform_type=" + platform_type +
                    ", role_ids='" + role_ids + '\'' +
                    ", user_class_id=" + user_class_id +
                    ", is_white=" + is_white +
                    ", user_level=" + user_level +
                    ", user_score=" + user_score +
                    ", total_credit_score=" + total_credit_score +
                    ", status=" + status +
                    ", register_way='" + register_way + '\'' +
                    ", apple_id='" + apple_id + '\'' +
                    ", openid='" + openid + '\'' +
                    ", unionid='" + unionid + '\'' +
                    ", login_code='" + login_code + '\'' +
                    ", head_pic='" + head_pic + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", api_token='" + api_token + '\'' +
                    ", is_need_login=" + is_need_login +
                    ", last_session='" + last_session + '\'' +
                    ", latest_login_time='" + latest_login_time + '\'' +
                    ", balance='" + balance + '\'' +
                    ", balance_total='" + balance_total + '\'' +
                    ", task_finished=" + task_finished +
                    ", alipay_account='" + alipay_account + '\'' +
                    ", real_name='" + real_name + '\'' +
                    ", often_address='" + often_address + '\'' +
                    ", drive_distance='" + drive_distance + '\'' +
                    ", care_date='" + care_date + '\'' +
                    ", often_dealer='" + often_dealer + '\'' +
                    ", city_id=" + city_id +
                    ", is_realname=" + is_realname +
                    ", is_car=" + is_car +
                    ", is_drive=" + is_drive +
                    ", gender=" + gender +
                    ", is_destroy=" + is_destroy +
                    ", is_finish_new_window=" + is_finish_new_window +
                    ", is_finish_withdraw_window='" + is_finish_withdraw_window + '\'' +
                    ", is_finish_demo=" + is_finish_demo +
                    ", finish_demo_time='" + finish_demo_time + '\'' +
                    ", is_task_new=" + is_task_new +
                    ", register_at='" + register_at + '\'' +
                    ", invite_code='" + invite_code + '\'' +
                    ", invite_time='" + invite_time + '\'' +
                    ", invite_status=" + invite_status +
                    ", invite_disable_time='" + invite_disable_time + '\'' +
                    ", create_user='" + create_user + '\'' +
                    ", remark='" + remark + '\'' +
                    ", created_at='" + created_at + '\'' +
                    ", updated_at='" + updated_at + '\'' +
                    ", context=" + context +
                    ", is_sign=" + is_sign +
                    '}';
        }

    }

    /**
     * Like Userinfo, this is an inner class, so an instance also needs an enclosing UserBean. All
     * eight values, lon and lat included, are held as strings, so no numeric parsing or range
     * check happens here. The setters let any holder of an instance change every field.
     */
    public class DeviceContext implements Serializable {

        private String method;
        private String terminal;
        private String ip;
        private String lon;
        private String lat;
        private String device_number;
        private String device_info;
        private String device_from;

        /**
         * Private and empty: it limits creation with new to code inside UserBean and leaves every
         * field null until a setter runs.
         */
        private DeviceContext() {}

        public String getMethod() {
            return method;
        }

        public String getTerminal() {
            return terminal;
        }

        public String getIp() {
            return ip;
        }

        public String getLon() {
            return lon;
        }

        public String getLat() {
            return lat;
        }

        public String getDevice_number() {
            return device_number;
        }

        public String getDevice_info() {
            return device_info;
        }

        public String getDevice_from() {
            return device_from;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setDevice_number(String device_number) {
            this.device_number = device_number;
        }

        public void setDevice_info(String device_info) {
            this.device_info = device_info;
        }

        public void setDevice_from(String device_from) {
            this.device_from = device_from;
        }

        @Override
        public String toString() {
            // Uses the same format as Userinfo.toString; because every field is a String, each one
            // is wrapped in single quotes, including nulls.
            return "DeviceContext{" +
                    "method='" + method + '\'' +
                    ", terminal='" + terminal + '\'' +
                    ", ip='" + ip + '\'' +
                    ", lon='" + lon + '\'' +
                    ", lat='" + lat + '\'' +
                    ", device_number='" + device_number + '\'' +
                    ", device_info='" + device_info + '\'' +
                    ", device_from='" + device_from + '\'' +
                    '}';
        }
    }
}
