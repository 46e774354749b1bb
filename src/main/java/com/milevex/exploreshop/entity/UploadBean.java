/*
 * Groups the files of one upload under a task id; the constructor sets only taskId, so
 * uploadFileBeans is null until setUploadFileBeans is called.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;

//进行上传的实体类
public class UploadBean implements Serializable {
    /**
     * Both fields are public, so they can be written directly as well as through the setters.
     */
    public String taskId;         //本次上传任务id
    public List<UploadFileBean> uploadFileBeans;     //本次上传任务中的多个文件对象

    public UploadBean(String taskId){
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<UploadFileBean> getUploadFileBeans() {
        return uploadFileBeans;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUploadFileBeans(List<UploadFileBean> uploadFileBeans) {
        this.uploadFileBeans = uploadFileBeans;
    }
}
