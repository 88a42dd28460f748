package com.zalnorex.chatbot.bean;

/**
 * The same answer as BaseBean, for the responses parsed from okhttputils strings.
 */
public class BaseResponse<T> extends BaseBean<T> {
}
