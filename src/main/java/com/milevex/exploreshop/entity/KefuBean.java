/*
 * Describes one contact card: a title, content, and a background color and icon given as strings,
 * plus jump settings in jump_type and jump_url.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class KefuBean implements Serializable {

    /**
     * title, content and jump_url are public, so code can read or change them directly without the
     * setters; the other fields are reached only through their accessors.
     */
    public String title;
    public String content;
    /**
     * bgcolor is kept as text; turning it into a color is left to the caller.
     */
    private String bgcolor;
    private String icon;
    private int jump_type;
    public String jump_url;

    public String getBgcolor() {
        return bgcolor;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public int getJump_type() {
        return jump_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getTitle() {
        return title;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // jump_url is printed without quotes, unlike the other strings.
        return "KefuBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", bgcolor='" + bgcolor + '\'' +
                ", icon='" + icon + '\'' +
                ", jump_type=" + jump_type +
                ", jump_url=" + jump_url +
                '}';
    }
}
