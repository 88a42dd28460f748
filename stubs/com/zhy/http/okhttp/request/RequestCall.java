// Stand-in for okhttputils (com.zhy.http.okhttp): only the members this app calls, on real OkHttp.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the request on the client handed to OkHttpUtils.initClient and answers on the main looper.
 */
public class RequestCall {

    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public void execute(final StringCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Unlike okhttputils, this stub does not report a response on a cancelled call as
                // an error.
                try (Response r = response) {
                    // 非 2xx 也算失败
                    if (!r.isSuccessful()) {
                        IOException e = new IOException("request failed, response's code is : " + r.code());
                        handler.post(() -> callback.onError(call, e, 0));
                        return;
                    }
                    String body = r.body().string();
                    handler.post(() -> callback.onResponse(body, 0));
                } catch (IOException e) {
                    handler.post(() -> callback.onError(call, e, 0));
                }
            }
        });
    }
}
