/*
 * Holds one answer to an audit question as a question id and answer text, both plain strings with
 * setters so callers can build it field by field.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class AuditItemBean implements Serializable {

    private String question_id;

    private String answer_txt;

    public String getAnswer_txt() {
        return answer_txt;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setAnswer_txt(String answer_txt) {
        this.answer_txt = answer_txt;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    /**
     * A null field prints as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "AuditItemBean{" +
                "question_id='" + question_id + '\'' +
                ", answer_txt='" + answer_txt + '\'' +
                '}';
    }
}
