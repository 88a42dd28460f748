/*
 * Generic callback that gets a typed value on success or an OkHttpException on failure.
 */
package com.zalnorex.chatbot.network.net;

public interface IResponseCallBack<T>{
    void onSuccess(T t);

    void onFail(OkHttpException e);
}
