/*
 * Holds one training item as three strings: name, publish time and content, all set in the
 * constructor and changeable through setters.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

/*
培训内容
 */
public class TrainBean implements Serializable {

    private String newsName;   //课程名称
    private String newsTime;   //发布时间
    private String newsContent;//课程内容

    /**
     * Parameters come in the order name, content, time, which differs from the field order, so a
     * call with the last two swapped stores the time as content without any error.
     */
    public TrainBean(String newsName, String newsContent,String newsTime){
        this.newsName = newsName;
        this.newsContent = newsContent;
        this.newsTime = newsTime;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public String getNewsName() {
        return newsName;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public void setNewsName(String newsName) {
        this.newsName = newsName;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }
}
