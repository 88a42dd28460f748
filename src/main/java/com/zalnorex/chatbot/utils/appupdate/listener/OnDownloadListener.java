/*
 * Reports one download's life: start, repeated downloading calls, then done, cancel or error, each
 * of which DownloadManager treats as the end.
 */
package com.zalnorex.chatbot.utils.appupdate.listener;

import java.io.File;

/**
 * 下载回调，都在主线程调用
 */
public interface OnDownloadListener {

    void start();

    /**
     * @param max      总字节数，未知时为 -1
     * @param progress 已下载字节数
     */
    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
