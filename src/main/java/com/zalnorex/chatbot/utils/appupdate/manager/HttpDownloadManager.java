/*
 * Downloads one file over HTTP to a given path and reports the outcome to an OnDownloadListener:
 * start, progress, completion, cancellation or failure. The constructor builds a client from the
 * application's shared OkHttp client. download enqueues the call, so the response is read on an
 * OkHttp worker thread, and save streams it to disk. Every listener callback goes through post,
 * which runs it on the main looper. The listener and call fields are shared between the worker and
 * the main thread. release clears the listener so queued callbacks are dropped, and cancel makes
 * an in-flight call end in listener.cancel rather than listener.error.
 */
package com.zalnorex.chatbot.utils.appupdate.manager;

import android.os.Handler;
import android.os.Looper;

import com.zalnorex.chatbot.MainApplication;
import com.zalnorex.chatbot.network.net.ResponseDecryptInterceptor;
import com.zalnorex.chatbot.utils.appupdate.base.BaseHttpDownloadManager;
import com.zalnorex.chatbot.utils.appupdate.listener.OnDownloadListener;
import com.zalnorex.chatbot.utils.appupdate.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用 OkHttp 在后台线程下载文件，回调切回主线程
 */
public class HttpDownloadManager extends BaseHttpDownloadManager {

    private static final String TAG = "AppUpdate.HttpDownloadManager";

    /**
     * Bound to the main looper so that every callback routed through post runs where listeners may
     * touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private OnDownloadListener listener;
    private Call call;

    public HttpDownloadManager() {
        // 沿用应用的 OkHttpClient（含服务器地址的转发），去掉把响应体当文本重新包装的拦截器，否则安装包会被截断、改写
        OkHttpClient.Builder builder = MainApplication.mOkHttpClient.newBuilder();
        // Removes every ResponseDecryptInterceptor, not only the first. It removes through the
        // iterator because removing from the list inside a for-each loop would throw
        // ConcurrentModificationException. Interceptors of other types keep their order.
        Iterator<Interceptor> iterator = builder.interceptors().iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof ResponseDecryptInterceptor) {
                iterator.remove();
            }
        }
        client = builder.build();
    }

    @Override
    public void download(String url, final String path, OnDownloadListener onDownloadListener) {
        // listener and call are single fields. Starting a second download therefore sends all
        // later callbacks to the newest listener, and cancel reaches only the newest call.
        listener = onDownloadListener;
        // start runs synchronously on the caller's thread, before the request is even enqueued.
        listener.start();
        LogUtil.d(TAG, "download " + url + " -> " + path);
        call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers both network errors and a call cancelled before its response arrived;
                // failed tells the two apart.
                failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path);
                // try-with-resources closes the body on every path, including the throw for a
                // non-2xx status.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status becomes an IOException, for example "HTTP 404", so it takes
                    // the same path as a read error: the file is deleted and listener.error is
                    // called.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(body, file);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.done(file);
                        }
                    });
                } catch (IOException e) {
                    // Removes whatever save had written, so no partial file stays at path. When
                    // nothing was written, delete just returns false.
                    file.delete();
                    failed(call, e);
                }
            }
        });
    }

    private void save(ResponseBody body, File file) throws IOException {
        // contentLength is -1 when the server sends no length. In that case percent stays -1,
        // equals the initial lastPercent, and no downloading callback is ever posted.
        final int max = (int) body.contentLength();
        int progress = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress += len;
                // The 100L keeps the multiplication in long, because progress * 100 in int
                // overflows once progress passes about 21 MB. Example: max 1,000,000 and progress
                // 8192 gives 819200 / 1000000 = 0 percent.
                int percent = max > 0 ? (int) (progress * 100L / max) : -1;
                // Posting only when the whole percent changes caps progress messages at about one
                // per percent, whatever the buffer count. The first chunk always posts because
                // lastPercent starts at -1.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    // Snapshot of progress, since the loop keeps changing it before the posted
                    // runnable runs.
                    final int current = progress;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.downloading(max, current);
                        }
                    });
                }
            }
        }
    }

    private void failed(Call call, final IOException e) {
        LogUtil.e(TAG, "download failed: " + e);
        // Read on the worker thread at failure time. A call stopped through cancel() also fails
        // with an IOException, and this flag routes it to listener.cancel instead of
        // listener.error.
        final boolean canceled = call.isCanceled();
        post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    listener.cancel();
                } else {
                    listener.error(e);
                }
            }
        });
    }

    /**
     * 回调在主线程执行；release 之后不再回调
     */
    private void post(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the main thread right before the callback. Runnables
                // already queued when release cleared the listener are therefore dropped too.
                if (listener != null) {
                    runnable.run();
                }
            }
        });
    }

    @Override
    public void cancel() {
        // call is null until the first download, so cancel before that does nothing.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void release() {
        // The cancel leads to failed, which posts a callback, but listener is null by the time it
        // runs. release therefore never produces a cancel callback.
        cancel();
        listener = null;
    }
}
