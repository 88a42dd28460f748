// Stand-in for okhttputils (com.zhy.http.okhttp): only the members this app calls, on real OkHttp.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils sInstance;

    private final OkHttpClient mOkHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        sInstance = new OkHttpUtils(okHttpClient);
        return sInstance;
    }

    /**
     * Returns null until initClient has run, whereas okhttputils builds a default OkHttpClient on
     * the first getInstance call.
     */
    public static OkHttpUtils getInstance() {
        return sInstance;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
