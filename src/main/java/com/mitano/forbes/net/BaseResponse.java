/*
 * Generic response wrapper; code has no getter, so only success, msg and data are readable.
 */
package com.mitano.forbes.net;

/**
 * 接口统一返回结构：success == 1 为成功
 */
public class BaseResponse<T> {

    private int success;
    private int code;
    private String msg;
    private T data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
