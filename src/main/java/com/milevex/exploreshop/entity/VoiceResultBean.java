/*
 * Plain mutable record holding the strings file_path and file_name, the ints id, task_id, type and
 * seq, and the strings created_at and updated_at. Each field has a getter and setter that pass the
 * value through unchanged.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class VoiceResultBean implements Serializable {

    /**
     * With no explicit constructor, every int starts at 0 and every String at null, so an id of 0
     * cannot be told apart from one that was never set.
     */
    private int id;
    private String file_path;
    private String file_name;
    private int task_id;
    private int type;
    private int seq;
    private String created_at;
    private String updated_at;

    public String getCreated_at() {
        return created_at;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public int getId() {
        return id;
    }

    public int getSeq() {
        return seq;
    }

    public int getTask_id() {
        return task_id;
    }

    public int getType() {
        return type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
