/*
 * Carries a set of string identifiers plus two list-valued fields, answer_txt and the nested
 * pic_set, with plain getters, setters and a readable toString. Every setter stores the reference
 * it is given, and every getter returns that same reference. Changes made to a list through either
 * side therefore show up in this object.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserSubmitBean implements Serializable {
    private String id;
    private String user_id;
    private String task_id;
    private String questionnaire_id;
    private String question_id;
    /**
     * Declared as List, so the object serializes only if the list passed to setAnswer_txt is
     * itself a Serializable implementation such as ArrayList.
     */
    private List<String> answer_txt;
    private ArrayList<ArrayList<String>> pic_set;

    public List<String> getAnswer_txt() {
        return answer_txt;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ArrayList<String>> getPic_set() {
        return pic_set;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getQuestionnaire_id() {
        return questionnaire_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAnswer_txt(List<String> answer_txt) {
        this.answer_txt = answer_txt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPic_set(ArrayList<ArrayList<String>> pic_set) {
        this.pic_set = pic_set;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setQuestionnaire_id(String questionnaire_id) {
        this.questionnaire_id = questionnaire_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, for example answer_txt=[a, b] and pic_set=[[x],
        // []]; a list that was never set prints as null.
        return "UserSubmitBean{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", task_id='" + task_id + '\'' +
                ", questionnaire_id='" + questionnaire_id + '\'' +
                ", question_id='" + question_id + '\'' +
                ", answer_txt=" + answer_txt +
                ", pic_set=" + pic_set +
                '}';
    }

}
