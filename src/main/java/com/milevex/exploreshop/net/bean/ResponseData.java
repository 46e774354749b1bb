/*
 * Generic envelope that Gson fills when given the full parameterized type through a TypeToken, as
 * OssUploader does. errcode stays 0 when the JSON lacks it.
 */
package com.milevex.exploreshop.net.bean;

import java.io.Serializable;

/**
 * The backend's envelope: {"errcode": 0, "message": "...", "data": ...}; errcode 0 is success.
 */
public class ResponseData<T> implements Serializable {

    private int errcode;
    private String message;
    private T data;

    public int getErrcode() {
        return errcode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseData{errcode=" + errcode + ", message='" + message + "', data=" + data + '}';
    }
}
