/*
 * Holds the display and upload state of one file in a task: name, size text, duration, progress,
 * state text and play and show flags. The constructor fixes task, name, size and duration.
 * Progress starts at 0, both flags at false and playFileTime at 00:00, while uploadStr starts null
 * and gets a default when it is first read.
 */
package com.milevex.exploreshop.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class UploadFileBean implements Serializable {
    private String taskId;        //上传文件对应的任务
    private boolean isPlay;
    private boolean isShow;     //true  invisible
    /**
     * Plain int with no range enforced here; callers decide its scale.
     */
    private int     progress;
    private String  uploadStr;     //文件上传状态描述
    private String  playFileTime = "00:00";
    private String  fileName;     //文件名称
    /**
     * Size is stored as text and duration as an int; neither is converted or formatted in this
     * class.
     */
    private String  fileSize;     //文件大小
    private String  fileState;    //文件状态
    private int     fileTime;     //文件时长

    public UploadFileBean(String taskId,String fileName,String fileSize,int fileTime){
        this.taskId = taskId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileTime = fileTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileState() {
        return fileState;
    }

    public int getFileTime() {
        return fileTime;
    }

    public String getPlayFileTime() {
        return playFileTime;
    }

    public int getProgress() {
        return progress;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * A null or empty status becomes 未上传 and is written back, so the field stays non-empty after
     * the first read unless setUploadStr clears it again.
     */
    public String getUploadStr() {
        if(TextUtils.isEmpty(uploadStr)){
            uploadStr = "未上传";
        }
        return uploadStr;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileState(String fileState) {
        this.fileState = fileState;
    }

    public void setFileTime(int fileTime) {
        this.fileTime = fileTime;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public void setPlayFileTime(String playFileTime) {
        this.playFileTime = playFileTime;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUploadStr(String uploadStr) {
        this.uploadStr = uploadStr;
    }

    @Override
    public String toString() {
        // Shows task, name, size, duration and state only; progress, both flags, uploadStr and
        // playFileTime are left out.
        return "UploadFileBean{" +
                "taskId='" + taskId + '\'' +
                "fileName='" + fileName + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", fileTime='" + fileTime + '\'' +
                ", fileState='" + fileState + '\'' +
                '}';
    }
}
