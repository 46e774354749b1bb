/*
 * Wraps a list of JyzBean entries with a total count, a score total and a next_diff value.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;

public class JyzData implements Serializable {

    private int total;
    /**
     * score_total is a string while next_diff is an int, so they need conversion before being
     * compared or combined; neither is computed from the list.
     */
    private String score_total;
    private int next_diff;
    private List<JyzBean> list;

    public List<JyzBean> getList() {
        return list;
    }

    public int getNext_diff() {
        return next_diff;
    }

    public String getScore_total() {
        return score_total;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<JyzBean> list) {
        this.list = list;
    }

    public void setNext_diff(int next_diff) {
        this.next_diff = next_diff;
    }

    public void setScore_total(String score_total) {
        this.score_total = score_total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
