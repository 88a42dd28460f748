/*
 * Generic envelope filled by JSON parsing, where T is the payload each endpoint declares; data is
 * null when the server sends none, and toString shows it through its own toString.
 */
package com.zalnorex.chatbot.bean;

/**
 * The common answer of the server: a code (200 is success), a message and the data.
 */
public class BaseBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
