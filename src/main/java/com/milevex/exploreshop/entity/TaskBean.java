/*
 * Carries one task as shown to the user: the activity and brand, the dealer and its location,
 * dates, quota, fees, distance, several status codes, questionnaire ids and upload progress. Most
 * members just store and return a value, but three apply defaults. getDealer_address and
 * getReward_amount replace a null or empty field with a default and write it back, so the field
 * changes on first read. setDistance_str applies its default at write time instead.
 */
package com.milevex.exploreshop.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class TaskBean implements Serializable {
    private String activity_attention;
    private String activity_description;
    private String activity_id;
    private String activity_level; //活动级别 (对应ERP)
    /**
     * Numeric counterpart kept beside the activity_level string; the two are set separately and
     * nothing here keeps them in step.
     */
    private int activity_level_id; //活动级别ID(对应POM)
    private String arrive_time;   //排队时间
    private int assign_type; //型任务类型：0无分配方式，1线上自动分配，2线下签到布配
    private String brand_logo;
    private String brand_name;
    private int city_id; //市级ID
    private String city_name; //市级名称
    /**
     * Set and read only through its accessors; nothing in this class derives it, or totalSize,
     * from uploadStateInfoList.
     */
    private long currentSize;
    /**
     * Stored independently of day_diff_str; the text is not built from the number here.
     */
    private int day_diff;       //距离体验日还有几天
    private String day_diff_str; //距离体验日还有几天描述
    private String dealer_address; //经销商地址
    private String dealer_code; //经销商编号
    private int dealer_id; //经销商id
    private String dealer_name; //经销商名称
    private String dealer_short; //经销商简称
    /**
     * Kept as text rather than a number, so any arithmetic or sorting on it needs parsing first.
     */
    private String distance;  //距离
    private String distance_str; //距离描述
    private String district; //区级
    private String execute_end_date;// "2008-01-01 00:00:00",// 活动执行截止时间
    private String execute_start_date; //"2008-01-01 00:00:00",// 活动执行开始时间
    /**
     * id, task_id and activity_id are three separate strings, and none is derived from another.
     */
    private String id; //"xxxxxxx",// 任务ID
    /**
     * An int flag, while is_upload_audio is a String, so the two yes/no fields have to be tested
     * in different ways.
     */
    private int is_apply; //是否为经销商推荐
    private String is_upload_audio; //是否需要上传音频
    /**
     * Latitude and longitude are both strings; a caller that needs numbers must parse them and
     * handle an empty or null value.
     */
    private String lat; //纬度
    private String lon; //经度
    private String name; // 活动名称
    private String province_name; //省级名称
    /**
     * quota and quota_left are independent ints; no method checks that quota_left stays between 0
     * and quota.
     */
    private int quota; //任务名额总数量
    private int quota_left; //任务名额剩余数量
    /**
     * reward_amount and rv_amount are both strings; only reward_amount gets a default, through its
     * getter.
     */
    private String reward_amount; //支付费用
    private String rv_amount; //体验日费用
    private int rv_days; //体验日天数
    /**
     * status, status_a and status_b are raw integer codes with no constants defined here;
     * status_str is set separately and is not derived from them.
     */
    private int status; //任务状态
    private int status_a; //对应流程的状态（问卷A签到等）
    private int status_b; //对应流程的状态（问卷B提交等）
    private String status_str; //任务状态描述
    private String task_id; //ID
    private int task_status; //已完成 =1 ，未完成 = 0
    private long totalSize;
    private String try_date;  //体验日 "2008-03-39"
    private int updateState;
    /**
     * Per-file upload progress records; null until setUploadStateInfoList is called.
     */
    private List<UploadStateInfo> uploadStateInfoList;
    private String[] q_tags;  //问卷字段
    private String  questionnaire_id;        // 问卷编号
    private String  questionnaire_b_id;      // 问卷B编号

    public String getActivity_attention() {
        return activity_attention;
    }

    public String getActivity_description() {
        return activity_description;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public String getActivity_level() {
        return activity_level;
    }

    public int getActivity_level_id() {
        return activity_level_id;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public int getAssign_type() {
        return assign_type;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public int getDay_diff() {
        return day_diff;
    }

    public String getDay_diff_str() {
        return day_diff_str;
    }

    /**
     * TextUtils.isEmpty treats null and zero-length text alike, so either becomes the literal
     * 公司地址, which is stored in the field. Later calls and toString then see that default too.
     * Example: after setDealer_address(""), toString shows dealer_address='' until this getter has
     * run once.
     */
    public String getDealer_address() {
        if(TextUtils.isEmpty(dealer_address)){
            dealer_address = "公司地址";
        }
        return dealer_address;
    }

    public String getDealer_code() {
        return dealer_code;
    }

    public int getDealer_id() {
        return dealer_id;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public String getDealer_short() {
        return dealer_short;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistance_str() {
        return distance_str;
    }

    public String getDistrict() {
        return district;
    }

    public String getExecute_end_date() {
        return execute_end_date;
    }

    public String getExecute_start_date() {
        return execute_start_date;
    }

    public String getId() {
        return id;
    }

    public int getIs_apply() {
        return is_apply;
    }

    public String getIs_upload_audio() {
        return is_upload_audio;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getProvince_name() {
        return province_name;
    }

    /**
     * Returns the stored array without copying, so writes into it change the array this bean
     * holds.
     */
    public String[] getQ_tags() {
        return q_tags;
    }

    public String getQuestionnaire_b_id() {
        return questionnaire_b_id;
    }

    public String getQuestionnaire_id() {
        return questionnaire_id;
    }

    public int getQuota() {
        return quota;
    }

    public int getQuota_left() {
        return quota_left;
    }

    /**
     * Returns "0" for a null or empty amount and writes it into the field, so callers can parse
     * the result without a null check. A non-empty, non-numeric string is returned unchanged.
     */
    public String getReward_amount() {
        if(TextUtils.isEmpty(reward_amount)){
            reward_amount = "0";
        }
        return reward_amount;
    }

    public String getRv_amount() {
        return rv_amount;
    }

    public int getRv_days() {
        return rv_days;
    }

    public int getStatus() {
        return status;
    }

    public int getStatus_a() {
        return status_a;
    }

    public int getStatus_b() {
        return status_b;
    }

    public String getStatus_str() {
        return status_str;
    }

    public String getTask_id() {
        return task_id;
    }

    public int getTask_status() {
        return task_status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getTry_date() {
        return try_date;
    }

    public int getUpdateState() {
        return updateState;
    }

    /**
     * Returns the list reference itself, which is null if it was never set.
     */
    public List<UploadStateInfo> getUploadStateInfoList() {
        return uploadStateInfoList;
    }

    public void setActivity_attention(String activity_attention) {
        this.activity_attention = activity_attention;
    }

    public void setActivity_description(String activity_description) {
        this.activity_description = activity_description;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setActivity_level(String activity_level) {
        this.activity_level = activity_level;
    }

    public void setActivity_level_id(int activity_level_id) {
        this.activity_level_id = activity_level_id;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public void setAssign_type(int assign_type) {
        this.assign_type = assign_type;
    }

    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setDay_diff(int day_diff) {
        this.day_diff = day_diff;
    }

    public void setDay_diff_str(String day_diff_str) {
        this.day_diff_str = day_diff_str;
    }

    /**
     * Stores even empty text; the default is applied only later, by getDealer_address.
     */
    public void setDealer_address(String dealer_address) {
        this.dealer_address = dealer_address;
    }

    public void setDealer_code(String dealer_code) {
        this.dealer_code = dealer_code;
    }

    public void setDealer_id(int dealer_id) {
        this.dealer_id = dealer_id;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public void setDealer_short(String dealer_short) {
        this.dealer_short = dealer_short;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Null or "" becomes the pipe-separated placeholder below, and any other text is stored as
     * given. A value written straight into the field, not through this setter, stays null.
     */
    public void setDistance_str(String distanceStr) {
        if(TextUtils.isEmpty(distanceStr)){
            distanceStr = "距离|驾车|公里数";
        }
        this.distance_str = distanceStr;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setExecute_end_date(String execute_end_date) {
        this.execute_end_date = execute_end_date;
    }

    public void setExecute_start_date(String execute_start_date) {
        this.execute_start_date = execute_start_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_apply(int is_apply) {
        this.is_apply = is_apply;
    }

    public void setIs_upload_audio(String is_upload_audio) {
        this.is_upload_audio = is_upload_audio;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setQ_tags(String[] q_tags) {
        this.q_tags = q_tags;
    }

    public void setQuestionnaire_b_id(String questionnaire_b_id) {
        this.questionnaire_b_id = questionnaire_b_id;
    }

    public void setQuestionnaire_id(String questionnaire_id) {
        this.questionnaire_id = questionnaire_id;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public void setQuota_left(int quota_left) {
        this.quota_left = quota_left;
    }

    /**
     * Stores the value as given, including null or empty; the "0" default appears only when
     * getReward_amount reads it.
     */
    public void setReward_amount(String reward_amount) {
        this.reward_amount = reward_amount;
    }

    public void setRv_amount(String rv_amount) {
        this.rv_amount = rv_amount;
    }

    public void setRv_days(int rv_days) {
        this.rv_days = rv_days;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_a(int status_a) {
        this.status_a = status_a;
    }

    public void setStatus_b(int status_b) {
        this.status_b = status_b;
    }

    public void setStatus_str(String status_str) {
        this.status_str = status_str;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTry_date(String try_date) {
        this.try_date = try_date;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    public void setUploadStateInfoList(List<UploadStateInfo> uploadStateInfoList) {
        this.uploadStateInfoList = uploadStateInfoList;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so the defaults from getDealer_address and getReward_amount
        // appear only after those getters have run. It leaves out arrive_time, is_apply, task_id,
        // task_status, status_a, status_b, updateState, uploadStateInfoList, q_tags and both
        // questionnaire ids.
        return "TaskBean{" +
                "id='" + id + '\'' +
                ", brand_logo='" + brand_logo + '\'' +
                ", name='" + name + '\'' +
                ", dealer_address='" + dealer_address + '\'' +
                ", distance='" + distance + '\'' +
                ", distance_str='" + distance_str + '\'' +
                ", reward_amount='" + reward_amount + '\'' +
                ", quota_left=" + quota_left +
                ", assign_type=" + assign_type +
                ", execute_start_date='" + execute_start_date + '\'' +
                ", execute_end_date='" + execute_end_date + '\'' +
                ", dealer_id=" + dealer_id +
                ", status=" + status +
                ", activity_level_id=" + activity_level_id +
                ", quota=" + quota +
                ", rv_days=" + rv_days +
                ", rv_amount='" + rv_amount + '\'' +
                ", brand_name='" + brand_name + '\'' +
                ", activity_level='" + activity_level + '\'' +
                ", dealer_code='" + dealer_code + '\'' +
                ", dealer_short='" + dealer_short + '\'' +
                ", dealer_name='" + dealer_name + '\'' +
                ", city_id=" + city_id +
                ", district='" + district + '\'' +
                ", city_name='" + city_name + '\'' +
                ", province_name='" + province_name + '\'' +
                ", status_str='" + status_str + '\'' +
                ", activity_description='" + activity_description + '\'' +
                ", activity_attention='" + activity_attention + '\'' +
                ", currentSize=" + currentSize +
                ", totalSize=" + totalSize +
                ", try_date='" + try_date + '\'' +
                ", activity_id=" + activity_id +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                ", day_diff=" + day_diff +
                ", day_diff_str='" + day_diff_str + '\'' +
                ", is_upload_audio='" + is_upload_audio + '\'' +
                '}';
    }
}
