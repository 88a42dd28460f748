/*
 * Callback that receives a File on success or an error message on failure.
 */
package com.zalnorex.chatbot.network.net;

import java.io.File;

public interface IResponseByteCallBack {
    void onSuccess(File t);

    void onFailure(String errorMsg);
}
