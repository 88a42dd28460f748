package com.zalnorex.chatbot.utils.appupdate.base;

import com.zalnorex.chatbot.utils.appupdate.listener.OnDownloadListener;

/**
 * 下载管理器抽象类
 */

public abstract class BaseHttpDownloadManager {

    /**
     * 下载
     *
     * @param url                url
     * @param path               文件存放路径
     * @param onDownloadListener 回调接口
     */
    public abstract void download(String url, String path, OnDownloadListener onDownloadListener);

    /**
     * 取消
     */
    public abstract void cancel();

    /**
     * 释放资源
     */
    public abstract void release();
}
