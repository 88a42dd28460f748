// Stand-in for okhttputils (com.zhy.http.okhttp): only the members this app calls, on real OkHttp.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Both methods run on the main looper; id is always 0.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
