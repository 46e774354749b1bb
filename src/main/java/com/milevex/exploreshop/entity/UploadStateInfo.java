/*
 * Describes the progress of one file within one upload: task id, file name and index, amount done
 * and total size, a success flag and elapsed-time text. All values come in through the constructor
 * and can be replaced through setters. Nothing checks that currentSize stays within totalSize.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class UploadStateInfo implements Serializable {

    /**
     * Names for the two fileState values, to pass to the constructor or setFileState instead of a
     * bare true or false.
     */
    public static final boolean STATE_OK = true;
    public static final boolean STATE_FAILURE = false;

    private String  taskId;         //本次上传的任务id
    private String  fileName;       //本次上传的文件名称 ，如 0001.png
    private int     fileIndex;      //本次上传的文件角标 , 如 0
    private boolean fileState;      //本次上传文件是否成功
    private long    currentSize;    //本次上传文件中已经上传完成的文件大小
    private long    totalSize;      //本次上传文件的总大小
    private String  duration;       //本次上传文件已占用的时间 , 经过的时间 "00:00"

    /**
     * Argument order differs from field order: currentSize and totalSize come before fileState,
     * and duration comes last.
     */
    public UploadStateInfo(String taskId, String fileName, int fileIndex, long currentSize, long totalSize, boolean fileState, String duration) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.fileIndex = fileIndex;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fileState = fileState;
        this.duration = duration;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public String getDuration() {
        return duration;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isFileState() {
        return fileState;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileState(boolean fileState) {
        this.fileState = fileState;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        // Builds JSON-like text with unquoted keys; fileIndex and fileState are quoted, the sizes
        // and duration are not. Example: new UploadStateInfo("t1", "0001.png", 0, 512, 1024,
        // STATE_OK, "00:05") prints {taskId:'t1', fileName:'0001.png', fileIndex:'0',
        // fileState:'true', currentSize:512, totalSize:1024, duration:00:05}.
        return "{" +
                "taskId:'" + taskId + '\'' +
                ", fileName:'" + fileName + '\'' +
                ", fileIndex:'" + fileIndex + '\'' +
                ", fileState:'" + fileState + '\'' +
                ", currentSize:" + currentSize +
                ", totalSize:" + totalSize +
                ", duration:" + duration +
                '}';
    }
}
