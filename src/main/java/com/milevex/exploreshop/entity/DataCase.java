/*
 * String codes for list filters: sort order, price order, area and task state.
 */
package com.milevex.exploreshop.entity;

public class DataCase {
    public static final String ALL = "";

    // 排序类型
    public static final String SORTTYPE_RECOMMEND = "1";
    public static final String SORTTYPE_VICINITY = "2";
    public static final String SORTTYPE_UPDATE = "3";
    // 排序金额
    public static final String HIGH_PRICE = "4";
    public static final String LOW_PRICE = "5";
    // 区域
    public static final String A_PLACE = "6";

    // 任务类型
    public static final String TASK_ALL = "1";
    /**
     * The task codes reuse "1" to "4", the same strings as the sort and price codes above, so a
     * code has meaning only within its own group.
     */
    public static final String TASK_UPCOMING = "2";
    public static final String TASK_ONGOING = "3";
    public static final String TASK_EXPIRED = "4";
}
