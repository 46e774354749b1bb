/*
 * Names a page to open, by int id and by name, with a PageParams object for its parameters.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class JumpPageBean implements Serializable{

    /**
     * Here page_id is an int, while BannerBean keeps its page_id as a String, so values passed
     * between them need conversion.
     */
    private int page_id;
    private String page_name;
    private PageParams page_params;

    public int getPage_id() {
        return page_id;
    }

    public String getPage_name() {
        return page_name;
    }

    public PageParams getPage_params() {
        return page_params;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setPage_params(PageParams page_params) {
        this.page_params = page_params;
    }
}
