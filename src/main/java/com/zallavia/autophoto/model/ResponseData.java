/*
 * Generic wrapper whose payload may arrive under data or under result, both of type T; isSuccess
 * looks at the code alone.
 */
package com.zallavia.autophoto.model;

/**
 * The envelope of the server's answers: code 1 is success.
 */
public class ResponseData<T> {
    private int code;
    private String msg;
    private T data;
    private T result;

    public boolean isSuccess() {
        return code == 1;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public T getResult() {
        return result;
    }
}
