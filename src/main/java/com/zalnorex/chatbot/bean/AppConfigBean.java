/*
 * Read-only and filled by JSON parsing; each field is null when the server leaves it out.
 */
package com.zalnorex.chatbot.bean;

/**
 * Contact settings of one app version.
 */
public class AppConfigBean {
    private String version;
    private String qq;
    private String wx;
    private String phone;

    public String getVersion() {
        return version;
    }

    public String getQq() {
        return qq;
    }

    public String getWx() {
        return wx;
    }

    public String getPhone() {
        return phone;
    }
}
