/*
 * Chainable settings read by DownloadManager. Every setter returns this, so a configuration can be
 * built in one expression. Defaults turn on logging, the install page, the progress notification
 * and the start toast, leave forced upgrade off and show no dialog image.
 */
package com.zalnorex.chatbot.utils.appupdate.config;

/**
 * 更新配置：日志、对话框样式、通知栏、强制更新等
 */
public class UpdateConfiguration {

    /**
     * Passed to LogUtil.enable each time download() runs.
     */
    private boolean enableLog = true;
    private boolean jumpInstallPage = true;
    /**
     * Colors are ARGB ints passed straight to setTextColor and to the button background's
     * setColor.
     */
    private int dialogButtonTextColor = 0xFFFFFFFF;
    private int dialogButtonColor = 0xFF2A89FF;
    private int dialogImage;
    /**
     * Whether progress and completion appear as a notification; when false, done still opens the
     * install page if jumpInstallPage is set.
     */
    private boolean showNotification = true;
    /**
     * Whether a short toast is shown as the download starts.
     */
    private boolean showBgdToast = true;
    private boolean forcedUpgrade;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    /**
     * 下载完成后是否自动打开安装页面
     */
    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    public UpdateConfiguration setDialogButtonTextColor(int dialogButtonTextColor) {
        this.dialogButtonTextColor = dialogButtonTextColor;
        return this;
    }

    public int getDialogButtonTextColor() {
        return dialogButtonTextColor;
    }

    public UpdateConfiguration setDialogButtonColor(int dialogButtonColor) {
        this.dialogButtonColor = dialogButtonColor;
        return this;
    }

    public int getDialogButtonColor() {
        return dialogButtonColor;
    }

    /**
     * 对话框顶部图片的资源 id，0 表示不显示图片
     */
    public UpdateConfiguration setDialogImage(int dialogImage) {
        this.dialogImage = dialogImage;
        return this;
    }

    public int getDialogImage() {
        return dialogImage;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
        return this;
    }

    public boolean isShowBgdToast() {
        return showBgdToast;
    }

    /**
     * 强制更新：对话框不能关闭
     */
    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }
}
