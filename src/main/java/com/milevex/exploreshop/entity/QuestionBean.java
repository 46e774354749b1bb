/*
 * Holds one questionnaire question as a plain serializable bean: its id, text, a type string, the
 * option list, the photo set list, an AuditItemBean and the UserSubmitBean recorded for it.
 * Callers fill it through the setters and read it back through the getters. No method checks or
 * converts a value, so every field stays null until it is set.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;

/*
题目
 */
public class QuestionBean implements Serializable {
    private AuditItemBean auditItemBean;   //定义题目的审核条件
    private String content;                //题目内容
    private String id;
    private List<Option> options;          //问题选项集
    private List<PicSetBean> picSetBeans;  //照片集合
    /**
     * A plain String, so nothing is checked when it is set; any comparison against a question kind
     * must match the exact text stored here.
     */
    private String type;                   //单选 多选 填空
    private UserSubmitBean userSubmitBean; //用户提交数据

    public AuditItemBean getAuditItemBean() {
        return auditItemBean;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * bean.
     */
    public List<Option> getOptions() {
        return options;
    }

    public List<PicSetBean> getPicSetBeans() {
        return picSetBeans;
    }

    public String getType() {
        return type;
    }

    public UserSubmitBean getUserSubmitBean() {
        return userSubmitBean;
    }

    public void setAuditItemBean(AuditItemBean auditItemBean) {
        this.auditItemBean = auditItemBean;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public void setPicSetBeans(List<PicSetBean> picSetBeans) {
        this.picSetBeans = picSetBeans;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserSubmitBean(UserSubmitBean userSubmitBean) {
        this.userSubmitBean = userSubmitBean;
    }

    @Override
    public String toString() {
        // Prints the nested lists and beans through their own toString, so the output grows with
        // the number of options and photo sets.
        return "QuestionBean{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", type='" + type + '\'' +
                ", options=" + options +
                ", picSetBeans=" + picSetBeans +
                ", userSubmitBean=" + userSubmitBean +
                ", auditItemBean=" + auditItemBean +
                '}';
    }
}
