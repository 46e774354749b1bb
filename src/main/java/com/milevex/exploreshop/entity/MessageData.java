/*
 * Pairs a list of MessageBean items with an unread count.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;

public class MessageData implements Serializable {

    /**
     * unread is stored on its own and is not recounted from the list.
     */
    private int unread;
    private List<MessageBean> list;

    public List<MessageBean> getList() {
        return list;
    }

    public int getUnread() {
        return unread;
    }

    public void setList(List<MessageBean> list) {
        this.list = list;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
