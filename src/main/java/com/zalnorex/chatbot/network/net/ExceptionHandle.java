/*
 * Maps any Throwable from a request to an OkHttpException by testing its type from most to least
 * specific and returning on the first match. Order matters: SocketTimeoutException,
 * ConnectException and UnknownHostException are all IOExceptions, so they are tested before the
 * catch-all IOException branch. Anything that matches no branch falls through to UNKNOWN.
 */
package com.zalnorex.chatbot.network.net;

import android.app.Activity;
import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a failed request into an OkHttpException with a message a user can read. An HTTP error
 * keeps its status code; the other kinds get the codes below.
 */
public class ExceptionHandle {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1003;

    /**
     * Never returns null. Example: a 503 HttpException yields code 503 with the server-error text,
     * and a SocketTimeoutException yields TIMEOUT_ERROR.
     */
    public static OkHttpException handleException(Throwable e, Activity activity) {
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            return new OkHttpException(code, httpMessage(code));
        }
        // MalformedJsonException is an IOException, so the parse errors are checked first.
        if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException || e instanceof MalformedJsonException) {
            return new OkHttpException(PARSE_ERROR, "数据解析错误，请稍后重试");
        }
        if (e instanceof SocketTimeoutException) {
            return new OkHttpException(TIMEOUT_ERROR, "网络连接超时，请稍后重试");
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new OkHttpException(NETWORK_ERROR, "网络连接失败，请检查网络");
        }
        if (e instanceof IOException) {
            return new OkHttpException(NETWORK_ERROR, "网络异常，请稍后重试");
        }
        return new OkHttpException(UNKNOWN, "未知错误，请稍后重试");
    }

    /**
     * 401 and 403 share one text, as do 408 and 504; any other code picks a text by range, so 502
     * gets the server-error text and 400 the generic failure text.
     */
    private static String httpMessage(int code) {
        switch (code) {
            case 401:
            case 403:
                return "没有访问权限";
            case 404:
                return "请求的地址不存在";
            case 408:
            case 504:
                return "服务器响应超时，请稍后重试";
            default:
                return code >= 500 ? "服务器异常，请稍后重试" : "请求失败，请稍后重试";
        }
    }
}
