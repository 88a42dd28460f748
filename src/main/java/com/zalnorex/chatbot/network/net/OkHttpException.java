/*
 * Checked exception whose message is passed to super, so getMessage and getEmsg return the same
 * text; ExceptionHandle fills ecode with an HTTP status or one of its own codes.
 */
package com.zalnorex.chatbot.network.net;

/**
 * A failed request: an error code and a message a user can read.
 */
public class OkHttpException extends Exception {
    private int ecode;
    private String emsg;

    public OkHttpException(int ecode, String emsg) {
        super(emsg);
        this.ecode = ecode;
        this.emsg = emsg;
    }

    public int getEcode() {
        return ecode;
    }

    public String getEmsg() {
        return emsg;
    }
}
