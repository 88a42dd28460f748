/*
 * The user returned by loginByDeviceId and kept as JSON; an empty one has id 0, a null token and
 * vip_level 0.
 */
package com.zalnorex.chatbot.bean;

public class UserBean {
    private int id;
    private String token;
    private int vip_level;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public int getVip_level() {
        return vip_level;
    }
}
