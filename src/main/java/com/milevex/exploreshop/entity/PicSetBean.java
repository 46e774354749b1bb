/*
 * Groups a named set of picked images: a name, a minimum count and the list of MediaFile objects
 * from the easyphotopicker library.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;

import pl.aprilapps.easyphotopicker.MediaFile;

public class PicSetBean implements Serializable {

    private String pic_name;

    /**
     * min_num is a string, so it must be parsed before it is compared with the list size.
     */
    private String min_num;

    /**
     * Serializing this bean also serializes each MediaFile in the list, so that type must be
     * serializable for serialization to succeed.
     */
    private List<MediaFile> pic_url;

    public String getMin_num() {
        return min_num;
    }

    public String getPic_name() {
        return pic_name;
    }

    public List<MediaFile> getPic_url() {
        return pic_url;
    }

    public void setMin_num(String min_num) {
        this.min_num = min_num;
    }

    public void setPic_name(String pic_name) {
        this.pic_name = pic_name;
    }

    public void setPic_url(List<MediaFile> pic_url) {
        this.pic_url = pic_url;
    }

    @Override
    public String toString() {
        return "PicSetBean{" +
                "pic_name='" + pic_name + '\'' +
                ", min_num='" + min_num + '\'' +
                ", pic_url=" + pic_url +
                '}';
    }
}
