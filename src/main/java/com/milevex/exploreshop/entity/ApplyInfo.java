/*
 * Read-only record of one application: it links an activity and a user by id and holds an int
 * status, a text context and timestamps kept as strings.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class ApplyInfo implements Serializable {

    /**
     * There are getters only, so callers can read these values but never change them through this
     * class.
     */
    private int id;
    private String task_code;
    private int activity_id;
    private int user_id;
    private int status;
    private String context;
    private String created_at;
    private String updated_at;

    public int getActivity_id() {
        return activity_id;
    }

    public String getContext() {
        return context;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTask_code() {
        return task_code;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getUser_id() {
        return user_id;
    }
}
