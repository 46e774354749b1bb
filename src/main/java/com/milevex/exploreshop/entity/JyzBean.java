/*
 * Records one score entry for a user: the rule key and description that applied, an int
 * score_value with a text score_desc, a target id and string timestamps. All fields are plain,
 * with unchecked getters and setters.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class JyzBean implements Serializable {

    private int id;
    /**
     * target_id and user_id are separate ints that default to 0, and nothing here tells an unset 0
     * apart from a real id.
     */
    private int target_id;
    private int user_id;
    private String rule_key;
    private String rule_desc;
    /**
     * score_value is the number and score_desc is its text; setting one does not update the other.
     */
    private int score_value;
    private String score_desc;
    private String created_at;
    private String updated_at;

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public String getRule_key() {
        return rule_key;
    }

    public String getScore_desc() {
        return score_desc;
    }

    public int getScore_value() {
        return score_value;
    }

    public int getTarget_id() {
        return target_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }

    public void setRule_key(String rule_key) {
        this.rule_key = rule_key;
    }

    public void setScore_desc(String score_desc) {
        this.score_desc = score_desc;
    }

    public void setScore_value(int score_value) {
        this.score_value = score_value;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
