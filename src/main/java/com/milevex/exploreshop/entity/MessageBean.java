/*
 * Message item filled from JSON by field name and exposed through getters only. toString leaves
 * out content and created_at to keep logs short.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

/**
 * One message of the user's or the system's list; is_read 1 once the user has read it.
 */
public class MessageBean implements Serializable {

    private int id;
    private String title;
    private String content;
    private String created_at;
    private int is_read;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * An int rather than a boolean; it stays 0 when the JSON lacks the key, since Java's default
     * is kept.
     */
    public int getIs_read() {
        return is_read;
    }

    @Override
    public String toString() {
        return "MessageBean{id=" + id + ", title=" + title + ", is_read=" + is_read + "}";
    }
}
