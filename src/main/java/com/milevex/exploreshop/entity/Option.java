/*
 * One selectable choice with an id and a label, plus an isCheck flag that records whether it is
 * selected.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class Option implements Serializable {

    private String option_id;
    private String label;
    /**
     * Starts as false. The flag is exposed as isCheck and setCheck, so tools that follow bean
     * naming see a property called check.
     */
    private boolean isCheck;

    public String getLabel() {
        return label;
    }

    public String getOption_id() {
        return option_id;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    @Override
    public String toString() {
        return "Option{" +
                "option_id='" + option_id + '\'' +
                ", label='" + label + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
