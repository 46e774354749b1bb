/*
 * Carries a current balance and a total balance, both as strings, along with a list of FeeBean
 * entries.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;

public class FreeData implements Serializable {

    /**
     * Amounts stay as text, so any arithmetic needs parsing first; nothing here links them to the
     * list's contents.
     */
    private String balance;
    private String balance_total;
    private List<FeeBean> list;

    public String getBalance() {
        return balance;
    }

    public String getBalance_total() {
        return balance_total;
    }

    public List<FeeBean> getList() {
        return list;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBalance_total(String balance_total) {
        this.balance_total = balance_total;
    }

    public void setList(List<FeeBean> list) {
        this.list = list;
    }
}
