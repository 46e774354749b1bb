/*
 * Pairs a question id with a list of answer strings and a list of string lists. Four constructors
 * fill none, one, two or all three fields and leave the rest null.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;

public class WJAnswerBean implements Serializable {
    private String question_id;
    private List<String> answer_txt;
    /**
     * Typed as List of List rather than the ArrayList of ArrayList used in UserSubmitBean, so
     * values moved between the two need a cast or a copy.
     */
    private List<List<String>> pic_set;

    public WJAnswerBean() {

    }

    public List<String> getAnswer_txt() {
        return answer_txt;
    }

    public List<List<String>> getPic_set() {
        return pic_set;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setAnswer_txt(List<String> answer_txt) {
        this.answer_txt = answer_txt;
    }

    public void setPic_set(List<List<String>> pic_set) {
        this.pic_set = pic_set;

    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    @Override
    public String toString() {
        return "WJAnswerBean{" +
                "question_id='" + question_id + '\'' +
                ", answer_txt=" + answer_txt +
                ", pic_set=" + pic_set +
                '}';
    }

    public WJAnswerBean(String question_id, List<String> answer_txt, List<List<String>> pic_set) {
        this.question_id = question_id;
        this.answer_txt = answer_txt;
        this.pic_set = pic_set;
    }

    /**
     * Leaves pic_set null, so code reading getPic_set after this constructor must handle null.
     */
    public WJAnswerBean(String question_id, List<String> answer_txt) {
        this.question_id = question_id;
        this.answer_txt = answer_txt;
    }

    public WJAnswerBean(String question_id) {
        this.question_id = question_id;
    }

}
