/*
 * Describes one carousel banner: an image path, a title and jump settings given by jump_type,
 * jump_url and page_id. Unlike most sibling entities it is not Serializable, so it cannot go into
 * an Intent extra as a Serializable.
 */
package com.milevex.exploreshop.entity;

import android.text.TextUtils;

import com.milevex.exploreshop.utils.AppUtils;

/**
 * 轮播图
 */
public class BannerBean {

    private int id;
    private String title;
    private String image_path;
    private int jump_type;
    private String jump_url;
    private String page_id;

    public int getId() {
        return id;
    }

    public String getImage_path() {
        return image_path;
    }

    public int getJump_type() {
        return jump_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getPage_id() {
        return page_id;
    }

    public String getTitle() {
        // A non-empty title is passed through AppUtils.decode on every call. Null or an empty
        // string comes back unchanged, so callers can still get null.
        if (!TextUtils.isEmpty(title)) {
            return AppUtils.decode(title);
        }
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints the stored title, not the decoded one that getTitle returns.
        return "BannerBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", image_path='" + image_path + '\'' +
                ", jump_type=" + jump_type +
                ", jump_url='" + jump_url + '\'' +
                ", page_id='" + page_id + '\'' +
                '}';
    }
}
