/*
 * Holds a file path, an int sequence number and a duration string. The duration can be set only
 * through the three-argument constructor and has no getter. The empty constructor leaves all three
 * fields at null or 0.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class VoiceBean implements Serializable {
    private String file_path;
    private int seq;
    private String duration;

    public String getFile_path() {
        return file_path;
    }

    public int getSeq() {
        return seq;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public VoiceBean(){}

    public VoiceBean(String file_path, int seq, String duration) {
        this.file_path = file_path;
        this.seq = seq;
        this.duration = duration;
    }
}
