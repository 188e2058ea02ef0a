package com.galbenex.zuoyoutv.bean.httpresponse;

/**
 * The envelope of every API answer: code "1" means success, msg explains another code.
 */
public class BaseResultBean<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
