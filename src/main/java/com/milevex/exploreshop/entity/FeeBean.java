/*
 * Read-only holder filled from JSON, whose field names keep the server's snake_case keys. amount
 * and created_at stay strings as sent, so any arithmetic or date handling must parse them first.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

/**
 * One entry of the balance history (balance_list): what it was (a task's reward, a withdrawal), the
 * signed amount as text ("+200.00", "-50.00") and when.
 */
public class FeeBean implements Serializable {

    private String remark;
    private String amount;
    private String created_at;

    public String getRemark() {
        return remark;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated_at() {
        return created_at;
    }
}
