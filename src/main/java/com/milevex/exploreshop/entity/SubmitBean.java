/*
 * Holds one submitted answer to a questionnaire question: the question id, a list of answer texts
 * and a list of picture URLs, each set and read back without checks.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;

/*
提交的问题结果
 */
public class SubmitBean implements Serializable {
    //问题id
    private String question_id;
    //问题的答案
    private List<String> answer_txt;
    //问题的图片
    private List<String> pic_url;

    public List<String> getAnswer_txt() {
        return answer_txt;
    }

    public List<String> getPic_url() {
        return pic_url;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setAnswer_txt(List<String> answer_txt) {
        this.answer_txt = answer_txt;
    }

    public void setPic_url(List<String> pic_url) {
        this.pic_url = pic_url;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    /**
     * Prints only question_id and answer_txt, with the list's string form wrapped in quotes;
     * pic_url is not included.
     */
    @Override
    public String toString() {
        return "SubmitBean{" +
                "question_id='" + question_id + '\'' +
                ", answer_txt='" + answer_txt + '\'' +
                '}';
    }
}
