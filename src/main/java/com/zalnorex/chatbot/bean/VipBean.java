/*
 * Filled by JSON parsing with field names equal to the server's keys; since level is a string,
 * comparing it with UserBean's int vip_level needs a parse first.
 */
package com.zalnorex.chatbot.bean;

/**
 * A VIP plan. Every field is a string; level holds a number.
 */
public class VipBean {
    private String id;
    private String name;
    private String price;
    private String day_price;
    private String level;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDay_price() {
        return day_price;
    }

    public String getLevel() {
        return level;
    }
}
