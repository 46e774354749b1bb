/*
 * Describes one scoring rule as a key, a type, an integer rule_score and a description, plus
 * effective_times and two timestamps. Every field has a plain getter and setter with no checks,
 * and effective_times is a string, so callers that need a number must parse it.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class BindScoreBean implements Serializable {

    private int id;
    private String rule_key;
    private String rule_type;
    /**
     * Defaults to 0 when never set, which cannot be told apart from a rule whose score really is
     * zero.
     */
    private int rule_score;
    private String rule_desc;
    /**
     * Kept as text; nothing here validates or converts it.
     */
    private String effective_times;
    private String created_at;
    private String updated_at;

    public String getCreated_at() {
        return created_at;
    }

    public String getEffective_times() {
        return effective_times;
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

    public int getRule_score() {
        return rule_score;
    }

    public String getRule_type() {
        return rule_type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setEffective_times(String effective_times) {
        this.effective_times = effective_times;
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

    public void setRule_score(int rule_score) {
        this.rule_score = rule_score;
    }

    public void setRule_type(String rule_type) {
        this.rule_type = rule_type;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
