/*
 * Response envelope whose payload carries three ExceptionBean lists: industries, tasks and service
 * types. It has the same errcode, message and data shape as the other response classes, and
 * callers reach the lists through the nested ExceptionData.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;
import java.util.List;

public class ExceptionResponse implements Serializable {

    private int errcode;
    private String message;
    private ExceptionData data;

    public ExceptionData getData() {
        return data;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getMessage() {
        return message;
    }

    public void setData(ExceptionData data) {
        this.data = data;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * As a non-static inner class, each ExceptionData holds a reference to its enclosing
     * ExceptionResponse and serializes it along with itself.
     */
    public class ExceptionData implements Serializable {
        /**
         * Each list is null until it is set, not empty, so callers should check before iterating.
         */
        private List<ExceptionBean> industry_list;
        private List<ExceptionBean> task_list;
        private List<ExceptionBean> service_type;

        public List<ExceptionBean> getIndustry_list() {
            return industry_list;
        }

        public List<ExceptionBean> getService_type() {
            return service_type;
        }

        public List<ExceptionBean> getTask_list() {
            return task_list;
        }

        public void setIndustry_list(List<ExceptionBean> industry_list) {
            this.industry_list = industry_list;
        }

        public void setService_type(List<ExceptionBean> service_type) {
            this.service_type = service_type;
        }

        public void setTask_list(List<ExceptionBean> task_list) {
            this.task_list = task_list;
        }

    }
}
