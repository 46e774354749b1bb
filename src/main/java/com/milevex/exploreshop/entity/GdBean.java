/*
 * Holds one record tied to a task and a user: a code, an int type and an int status with matching
 * text labels, a description, images stored both as one raw string and as a list of URLs, a reject
 * reason and string timestamps. Every field has a bare getter and setter, and toString includes
 * all of them.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;

public class GdBean implements Serializable{

    /**
     * Unlike most sibling entities, the id here is a String, so it must be compared with equals,
     * not ==.
     */
    private String id;
    private String code;
    /**
     * type and status are raw int codes, and type_str and status_str are separate texts. Nothing
     * in this class derives one from the other, so setting one leaves its partner unchanged.
     */
    private int type;
    /**
     * task_id is a String while user_id is an int, so the two ids are handled differently.
     */
    private String task_id;
    private String task_name;
    private String description;
    /**
     * images and images_url are also kept apart: setting the raw string does not rebuild the list,
     * and setting the list does not change the string.
     */
    private String images;
    private int user_id;
    private String user_name;
    private int status;
    /**
     * Stays null unless it is set, so display code has to handle the missing case.
     */
    private String reject_reason;
    private String created_at;
    private String updated_at;
    private String type_str;
    private String status_str;
    private List<String> images_url;

    public String getCode() {
        return code;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    public List<String> getImages_url() {
        return images_url;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_str() {
        return status_str;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public int getType() {
        return type;
    }

    public String getType_str() {
        return type_str;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setImages_url(List<String> images_url) {
        this.images_url = images_url;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_str(String status_str) {
        this.status_str = status_str;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_str(String type_str) {
        this.type_str = type_str;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        // Prints images_url before type_str and status_str, which differs from the order the
        // fields are declared; the list prints through its own toString.
        return "GdBean{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", type=" + type +
                ", task_id='" + task_id + '\'' +
                ", task_name='" + task_name + '\'' +
                ", description='" + description + '\'' +
                ", images='" + images + '\'' +
                ", user_id=" + user_id +
                ", user_name='" + user_name + '\'' +
                ", status=" + status +
                ", reject_reason='" + reject_reason + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", images_url=" + images_url +
                ", type_str='" + type_str + '\'' +
                ", status_str='" + status_str + '\'' +
                '}';
    }
}
