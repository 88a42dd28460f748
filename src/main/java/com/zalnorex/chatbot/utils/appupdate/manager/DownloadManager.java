/*
 * Runs an in-app update: callers set the apk details through chained setters, then download()
 * compares the server version code with the installed one and, when it is newer, shows a dialog.
 * Confirming starts an HttpDownloadManager into the cache directory; its listener drives one
 * notification with a fixed id and at the end opens the system installer. One shared instance
 * holds all settings, so values set in an earlier use remain until overwritten, and getInstance
 * replaces only the Activity. With forced upgrade the dialog cannot be closed and its button shows
 * the progress instead.
 */
package com.zalnorex.chatbot.utils.appupdate.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.utils.ChatAppUtils;
import com.zalnorex.chatbot.utils.appupdate.base.BaseHttpDownloadManager;
import com.zalnorex.chatbot.utils.appupdate.config.UpdateConfiguration;
import com.zalnorex.chatbot.utils.appupdate.listener.OnDownloadListener;
import com.zalnorex.chatbot.utils.appupdate.utils.LogUtil;

import java.io.File;

/**
 * 应用更新：版本比较、更新对话框、下载安装包（通知栏进度）、打开安装页面
 */
public class DownloadManager {

    private static final String TAG = "AppUpdate.DownloadManager";
    private static final String CHANNEL_ID = "appUpdate";
    /**
     * One id for all of this class's notifications, so progress, done and cancel all act on the
     * same notification.
     */
    private static final int NOTIFY_ID = 1011;

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static DownloadManager manager;

    private Activity activity;
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private int apkVersionCode;
    private String apkVersionName;
    private String apkSize;
    private String apkDescription;

    private BaseHttpDownloadManager httpManager;
    /**
     * The dialog button that shows progress during a forced upgrade; null otherwise and after
     * finished().
     */
    private TextView forcedUpgradeButton;

    public static DownloadManager getInstance(Activity activity) {
        if (manager == null) {
            manager = new DownloadManager();
        }
        // Each call points the shared instance at the newest Activity, which is used for the
        // dialog and its toasts.
        manager.activity = activity;
        return manager;
    }

    /**
     * 下载后保存的文件名
     */
    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /**
     * 通知栏小图标
     */
    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /**
     * 没有新版本时是否提示“已是最新版本”
     */
    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkSize(String apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /**
     * 服务器版本号大于已安装的版本号时显示更新对话框
     */
    public void download() {
        LogUtil.enable(configuration.isEnableLog());
        LogUtil.d(TAG, "installed " + ChatAppUtils.getAPPVersionCode() + ", server " + apkVersionCode);
        // Strictly greater, so equal codes count as up to date. Example: installed 12 and server
        // 13 shows the dialog; server 12 shows only the optional toast.
        if (apkVersionCode > ChatAppUtils.getAPPVersionCode()) {
            showDialog();
        } else if (showNewerToast) {
            Toast.makeText(activity, R.string.update_newest, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialog() {
        final boolean forced = configuration.isForcedUpgrade();
        final Dialog dialog = new Dialog(activity, R.style.myDialog);
        dialog.setContentView(R.layout.dialog_update);
        // A forced dialog ignores back and outside taps; its close view is also hidden below.
        dialog.setCancelable(!forced);

        ImageView image = dialog.findViewById(R.id.iv_update_image);
        if (configuration.getDialogImage() != 0) {
            image.setImageResource(configuration.getDialogImage());
        } else {
            image.setVisibility(View.GONE);
        }
        ((TextView) dialog.findViewById(R.id.tv_update_version)).setText(activity.getString(R.string.update_version, apkVersionName));
        ((TextView) dialog.findViewById(R.id.tv_update_size)).setText(activity.getString(R.string.update_size, apkSize));
        TextView description = dialog.findViewById(R.id.tv_update_description);
        description.setText(apkDescription);
        description.setMovementMethod(ScrollingMovementMethod.getInstance());

        final TextView upgrade = dialog.findViewById(R.id.btn_update);
        GradientDrawable background = new GradientDrawable();
        background.setColor(configuration.getDialogButtonColor());
        // A 4dp corner radius converted to pixels, e.g. 11px at density 2.75.
        background.setCornerRadius(4 * activity.getResources().getDisplayMetrics().density);
        upgrade.setBackground(background);
        upgrade.setTextColor(configuration.getDialogButtonTextColor());
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forced) {
                    // 强制更新：对话框留着，按钮显示下载进度
                    forcedUpgradeButton = upgrade;
                    // Disabled so a second tap cannot start another download while this one runs;
                    // finished() re-enables it.
                    upgrade.setEnabled(false);
                    upgrade.setText(activity.getString(R.string.update_downloading, 0));
                } else {
                    // Non-forced: the dialog closes and the download goes on with only the
                    // notification and toast to show it.
                    dialog.dismiss();
                }
                startDownload();
            }
        });

        View close = dialog.findViewById(R.id.tv_update_close);
        close.setVisibility(forced ? View.GONE : View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startDownload() {
        // The application context outlives the Activity and is what the listener uses for toasts,
        // notifications and the installer.
        final Context context = activity.getApplicationContext();
        if (configuration.isShowBgdToast()) {
            Toast.makeText(context, R.string.update_background_downloading, Toast.LENGTH_SHORT).show();
        }
        // Falls back to the internal cache when there is no external one; apkName must be set,
        // since it names the file in that directory.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        if (httpManager != null) {
            // A downloader left from an earlier start is released before a new one replaces it.
            httpManager.release();
        }
        httpManager = new HttpDownloadManager();
        httpManager.download(apkUrl, new File(dir, apkName).getAbsolutePath(), new OnDownloadListener() {
            @Override
            public void start() {
                LogUtil.d(TAG, "start downloading " + apkUrl);
                if (configuration.isShowNotification()) {
                    showNotification(context, builder(context)
                            .setContentText(context.getString(R.string.update_downloading, 0))
                            .setProgress(100, 0, true)
                            .setOngoing(true));
                }
            }

            @Override
            public void downloading(int max, int progress) {
                // The long multiply keeps progress * 100 from overflowing int past about 21 MB;
                // e.g. max 2000000 and progress 500000 give 25. An unknown max of -1 gives 0 and
                // an indeterminate bar.
                int percent = max > 0 ? (int) (progress * 100L / max) : 0;
                if (configuration.isShowNotification()) {
                    showNotification(context, builder(context)
                            .setContentText(context.getString(R.string.update_downloading, percent))
                            .setProgress(100, percent, max <= 0)
                            .setOngoing(true));
                }
                if (forcedUpgradeButton != null) {
                    forcedUpgradeButton.setText(context.getString(R.string.update_downloading, percent));
                }
            }

            @Override
            public void done(File apk) {
                LogUtil.d(TAG, "downloaded " + apk + " (" + apk.length() + " bytes)");
                // finished() runs first so the forced dialog's button is usable again before the
                // installer opens.
                finished();
                // FLAG_IMMUTABLE is required for PendingIntents on newer systems, and
                // FLAG_UPDATE_CURRENT refreshes an earlier one with the same request code 0.
                if (configuration.isShowNotification()) {
                    // 点击通知也能安装
                    PendingIntent intent = PendingIntent.getActivity(context, 0, installIntent(context, apk),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // Without setOngoing, this replaces the progress notification with one the
                    // user can dismiss, and auto-cancel removes it once tapped.
                    showNotification(context, builder(context)
                            .setContentText(context.getString(R.string.update_download_done))
                            .setContentIntent(intent)
                            .setAutoCancel(true));
                }
                if (configuration.isJumpInstallPage()) {
                    // Started from the application context, which is why installIntent adds
                    // FLAG_ACTIVITY_NEW_TASK.
                    context.startActivity(installIntent(context, apk));
                }
            }

            @Override
            public void cancel() {
                finished();
                cancelNotification(context);
            }

            @Override
            public void error(Exception e) {
                LogUtil.e(TAG, "download error: " + e);
                finished();
                cancelNotification(context);
                Toast.makeText(context, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 下载结束：释放下载器，强制更新的按钮恢复可点
     */
    private void finished() {
        // Called only from the listener's done, cancel and error callbacks, while httpManager
        // still holds the downloader that reported.
        httpManager.release();
        httpManager = null;
        if (forcedUpgradeButton != null) {
            forcedUpgradeButton.setText(R.string.update_upgrade);
            forcedUpgradeButton.setEnabled(true);
            forcedUpgradeButton = null;
        }
    }

    private NotificationCompat.Builder builder(Context context) {
        // Notification channels exist only from API level O; creating one with an existing id
        // again does not add a second channel, so this can run on every progress update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.update_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // setOnlyAlertOnce keeps the frequent progress updates from alerting again after the
        // first.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(context.getString(R.string.update_notification_title, apkVersionName))
                .setOnlyAlertOnce(true);
    }

    private void showNotification(Context context, NotificationCompat.Builder builder) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, builder.build());
    }

    private void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
    }

    /**
     * 安装页面：通过 AppUpdateFileProvider 共享安装包
     */
    private static Intent installIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // is declared and its paths cover the cache directory used.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk),
                "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is needed because the
        // callers start it from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
