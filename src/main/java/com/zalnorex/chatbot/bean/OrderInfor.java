/*
 * One paid order's fields: price, order number, payment time and type, and VIP level, name and
 * period.
 */
package com.zalnorex.chatbot.bean;

public class OrderInfor {
    public double order_price;
    public String pay_time;
    public String order_no;
    public String pay_type;
    public String vip_end;
    public String vip_level;
    public String vip_name;
    public String vip_start;
}
