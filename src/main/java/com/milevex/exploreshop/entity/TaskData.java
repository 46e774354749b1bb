/*
 * Wraps one page of task results: a list of TaskBean and an int total, stored and returned without
 * checks; the list stays null until it is set.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;

/*
任务数据
 */
public class TaskData implements Serializable {
    private List<TaskBean>  list;  //这个是任务列表
    private int total;             //达到分页值

    public List<TaskBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<TaskBean> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
