/*
 * Holds one city: a numeric id, parent id and level, a full name and a shorter alias, and a prefix
 * and a pinyin string. Name and alias go through AppUtils.decode when read, while the other fields
 * and toString use the stored values as they are.
 */
package com.milevex.exploreshop.entity;

import android.text.TextUtils;

import com.milevex.exploreshop.utils.AppUtils;

import java.io.Serializable;

public class CityBean implements Serializable {

    /**
     * A shared default city built from fixed values. It is a mutable static instance, so calling
     * its setters changes it everywhere EMPTY is read.
     */
    public static CityBean EMPTY = new CityBean(35, "北京市", "北京", 1, 2, "b", "bei jing");

    private int id;
    private String name;
    private String alias;
    private int pid;
    private int level;
    private String prefix;
    private String pinyin;

    public CityBean(int id, String name, String alias, int pid, int level, String prefix, String pinyin) {
        this.id = id;
        this.name = name;
        this.alias = alias;
        this.pid = pid;
        this.level = level;
        this.prefix = prefix;
        this.pinyin = pinyin;
    }

    public CityBean() {
    }

    public String getAlias() {
        // Only non-empty aliases are decoded; null and the empty string are returned as they are,
        // so a caller can still receive null.
        if (!TextUtils.isEmpty(alias)) {
            return AppUtils.decode(alias);
        }
        return alias;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        // Follows the same rule as getAlias: decode when non-empty, otherwise return the raw
        // value.
        if (!TextUtils.isEmpty(name)) {
            return AppUtils.decode(name);
        }
        return name;
    }

    public int getPid() {
        return pid;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String toString() {
        // Uses the raw name and alias fields, so the output can differ from what the getters
        // return.
        return "{" +
                "id:" + id +
                ", name:'" + name + '\'' +
                ", alias:'" + alias + '\'' +
                ", pid:" + pid +
                ", level:" + level +
                ", prefix:'" + prefix + '\'' +
                ", pinyin:'" + pinyin + '\'' +
                '}';
    }
}
