/*
 * Holds one batch of GdBean records together with a total count.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;

public class GdData implements Serializable {

    /**
     * total is stored separately from the list, so this class does not keep the two in step.
     */
    private int total;
    private List<GdBean> list;

    public List<GdBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<GdBean> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
