/*
 * A BaseResponse whose payload type is UserBean.
 */
package com.zalnorex.chatbot.bean;

public class LoginResonse extends BaseResponse<UserBean> {
}
