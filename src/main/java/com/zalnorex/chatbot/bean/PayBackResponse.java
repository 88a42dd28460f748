/*
 * A BaseResponse carrying a PayBack payload, that is, an order and a user.
 */
package com.zalnorex.chatbot.bean;

public class PayBackResponse extends BaseResponse<PayBack> {
}
