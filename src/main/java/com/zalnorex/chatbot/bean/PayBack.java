/*
 * Pairs an order with a user record as one payload.
 */
package com.zalnorex.chatbot.bean;

public class PayBack {
    public OrderInfor order;
    public UserBean user;
}
