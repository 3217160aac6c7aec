/*
 * Runs as a started service that, depending on the intent action, checks for an update and posts
 * the result on EventBus, downloads an APK on a DownloadThread while showing progress in a custom
 * notification, or cancels that download. The static start helpers build the intents, and
 * onStartCommand dispatches them. onCreate builds the RemoteViews and Notification once, and
 * notifyUser edits and reposts them as the download callback reports progress. On success the
 * service clears the ignored-version preference, records the build number from the extra data if
 * any, launches the package installer and stops itself.
 */
package com.example.ecrbtb.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.UpdateResponse;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.okhttp.CallBack;
import com.example.ecrbtb.okhttp.DownloadThread;
import com.pgyersdk.update.UpdateManagerListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新服务
 *
 * 点击下载通知时会发送广播 com.example.ecrbtb.receiver.action.DOWNLOAD_CANCEL
 */
public class UpdateService extends Service {

    private static final String TAG = "UpdateService";
    /**
     * These three action strings are what onStartCommand switches on; the start helpers below are
     * the only code shown that sets them.
     */
    private static final String ACTION_CHECK_UPDATE = "com.example.ecrbtb.service.action.CHECK_UPDATE";
    private static final String ACTION_DOWNLOAD_UPDATE = "com.example.ecrbtb.service.action.DOWNLOAD_UPDATE";
    private static final String ACTION_DOWNLOAD_CANCEL = "com.example.ecrbtb.service.action.DOWNLOAD_CANCEL";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_DATA = "extra_data";

    /**
     * Holds at most one running download: actionDownload refuses to start another while this
     * thread is alive, and cancel and onDestroy only set its cancel flag rather than interrupting
     * it.
     */
    private DownloadThread downloadThread;
    private Context mContext;// 上下文
    private NotificationManager manager;// 通知管理
    private Notification notification;// 通知
    /**
     * One id is used for every notify and cancel call, so each progress update replaces the same
     * notification entry.
     */
    private static final int NOTIFY_ID = 100;// 通知的id
    /**
     * A single RemoteViews built in onCreate and attached to notification; notifyUser edits it in
     * place and must repost notification for the change to show.
     */
    private RemoteViews views;

    private UserBiz mUserBiz;
    /**
     * Private preferences file b2b_preference; the only key touched here is ignored_version, which
     * is removed after a successful download.
     */
    private SharedPreferences prefer;

    public static void startCheckUpdateService(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_CHECK_UPDATE);
        context.startService(intent);
    }

    /**
     * Only a non-empty URL leads to a download; a null or empty URL makes the command do nothing.
     */
    public static void startDownloadUpdateService(Context context, String downloadUrl) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_DOWNLOAD_UPDATE);
        intent.putExtra(EXTRA_URL, downloadUrl);
        context.startService(intent);
    }

    /**
     * Same as the two-argument form, but the data is kept and, if non-empty, passed to
     * updateLocalBuildNumber once the download succeeds.
     */
    public static void startDownloadUpdateService(Context context, String downloadUrl, String data) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_DOWNLOAD_UPDATE);
        intent.putExtra(EXTRA_URL, downloadUrl);
        intent.putExtra(EXTRA_DATA, data);
        context.startService(intent);
    }

    /**
     * The cancel is delivered as a start command, so it reaches the running service instance that
     * owns downloadThread.
     */
    public static void startDownloadCancelService(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_DOWNLOAD_CANCEL);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mUserBiz = UserBiz.getInstance(mContext);
        prefer = getSharedPreferences("b2b_preference", MODE_PRIVATE);
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        views = new RemoteViews(getPackageName(), R.layout.view_download_notify);
        // Jelly Bean (API 16) and later build the notification through Notification.Builder, while
        // older versions fill its fields directly; either way notification and views are wired
        // together before any command arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            initNotificationForHightVersion();
        } else {
            initNotificationForLowVersion();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_CHECK_UPDATE:
                    handleCheckUpdate();
                    break;
                case ACTION_DOWNLOAD_UPDATE:
                    // The download thread is started before extra_data is read below; this works
                    // because extra_data is only read in onSucess, after the download finishes. A
                    // later command without EXTRA_DATA keeps the previous value.
                    handleDownloadUpdate(intent.getStringExtra(EXTRA_URL));
                    if (intent.hasExtra(EXTRA_DATA)) {
                        extra_data = intent.getStringExtra(EXTRA_DATA);
                    }
                    break;
                case ACTION_DOWNLOAD_CANCEL:
                    handleDownloadCancel();
                    break;
            }
        }
        // START_REDELIVER_INTENT makes the system restart the service with the delivered intent if
        // the process is killed, so an interrupted check or download runs again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Defaults to empty so the success path skips updateLocalBuildNumber unless a caller supplied
     * data.
     */
    private String extra_data = "";

    private void handleCheckUpdate() {
        actionUpdate();
    }

    private void handleDownloadUpdate(String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            actionDownload(downloadUrl);
        }
    }

    private void handleDownloadCancel() {
        // The notification is removed first, then the running thread is asked to stop through its
        // cancel flag, and stopSelf ends the service, which also triggers onDestroy.
        manager.cancel(NOTIFY_ID);
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.setCancelDownload(true);
        }
        stopSelf();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported.
        return null;
    }

    /**
     * 检查升级
     */
    private void actionUpdate() {
        // The result goes to subscribers as an UpdateSuccessEvent, carrying the response and true
        // on success or null and false on error; the service is not stopped here.
        mUserBiz.checkUpdate(new MyResponseListener<UpdateResponse>() {
            @Override
            public void onResponse(UpdateResponse response) {
                EventBus.getDefault().post(new UpdateSuccessEvent(response, true));
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, error);
                EventBus.getDefault().post(new UpdateSuccessEvent(null, false));
            }
        });
    }

    /**
     * 下载更新
     */
    private void actionDownload(String downloadUrl) {
        // A second download command that arrives while a download is running is ignored, including
        // its URL.
        if (downloadThread != null && downloadThread.isAlive()) {
            return;
        }
        downloadThread = new DownloadThread(mContext, downloadUrl, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
                // Status 0 falls to the default branch of notifyUser, so start shows 0% and each
                // progress call shows that percentage.
                notifyUser(0, 0);
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                notifyUser(0, progress);
            }

            @Override
            public void onError(Throwable t) {
                // Shows the failure text with an auto-cancel flag and reposts the notification,
                // which stays visible after the service stops.
                notifyUser(-1, 0);
                stopSelf();
            }

            @Override
            public void onSucess(String outFilePath, long fileLength) {
                // Status 1 cancels the notification instead of reposting it; the steps then run in
                // order: clear the ignored version, record the build number, open the installer,
                // stop the service.
                notifyUser(1, 100);
                removeIgnoredVersion();
                if (!TextUtils.isEmpty(extra_data)) {
                    UpdateManagerListener.updateLocalBuildNumber(extra_data);
                }
                installApk(outFilePath);
                stopSelf();
            }
        });
        downloadThread.start();
    }

    private void removeIgnoredVersion() {
        // commit() writes synchronously, so the key is already gone when installApk launches the
        // installer.
        prefer.edit().remove("ignored_version").commit();
    }

    /*
   * 提示用户下载进度情况
   *
   * @param status 下载的状态
   * @param progress 下载的进度
   */
    private void notifyUser(int status, int progress) {
        // Status -1 means failed, 1 means finished, and any other value means in progress, with
        // progress drawn on a maximum of 100; for example notifyUser(0, 42) shows "42%" and a bar
        // at 42/100.
        switch (status) {
            case -1:// 下载失败
                views.setTextViewText(R.id.tv_progress, "下载失败");
                // Replaces FLAG_ONGOING_EVENT, which makes the failure notification dismissible.
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                break;
            case 1:// 下载成功
                views.setTextViewText(R.id.tv_progress, "下载完成");
                views.setProgressBar(R.id.notify_updata_progress, 100, 100, false);
                break;
            default:// 下载过程
                views.setTextViewText(R.id.tv_progress, progress + "%");
                views.setProgressBar(R.id.notify_updata_progress, 100, progress, false);
                break;
        }
        // 下载完成时取消通知，否则更新通知栏
        if (status == 1) {
            manager.cancel(NOTIFY_ID);
        } else {
            manager.notify(NOTIFY_ID, notification);
        }
    }

    /*
     * 初始化通知 4.1以下版本
     */
    private void initNotificationForLowVersion() {

        /* 创建自定义的notification */
        notification = new Notification();

        notification.defaults = Notification.DEFAULT_ALL;// 提示音、震动、闪光灯
        notification.flags = Notification.FLAG_ONGOING_EVENT;// 正在进行
        notification.when = System.currentTimeMillis();// 通知时间
        String update = mContext.getResources().getString(R.string.app_name);
        notification.tickerText = update + "正在下载";// 通知的提示

        notification.icon = R.mipmap.icon;// 通知的小图标

        views.setImageViewResource(R.id.notify_icon_iv, notification.icon);// 自定义icon
        views.setTextViewText(R.id.tv_update, update + "正在下载");

        // Request code 200 with FLAG_UPDATE_CURRENT makes repeated creation reuse one
        // PendingIntent and refresh its extras.
        Intent intent = new Intent("com.example.ecrbtb.receiver.action.DOWNLOAD_CANCEL");
        PendingIntent mPendingIntent = PendingIntent
                .getBroadcast(getApplicationContext(), 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.notify_layout, mPendingIntent);

        notification.contentView = views;// 将自定义的view加入进来

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initNotificationForHightVersion() {
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        String update = mContext.getResources().getString(R.string.app_name);
        // setAutoCancel(false), together with the ongoing flag set below, keeps the notification
        // from being cleared by a tap or swipe while downloading.
        notification = builder.setAutoCancel(false)
                .setSmallIcon(R.mipmap.icon)
                .setContentText("下载中")
                .setContentTitle("下载")
                .setWhen(System.currentTimeMillis())
                .setTicker(update + "正在下载")
                .setContent(views)
                .build();



        notification.flags = Notification.FLAG_ONGOING_EVENT;// 正在进行
        views.setImageViewResource(R.id.notify_icon_iv, notification.icon);// 自定义icon
        views.setTextViewText(R.id.tv_update, update + "正在下载");

        Intent intent = new Intent("com.example.ecrbtb.receiver.action.DOWNLOAD_CANCEL");
        // Android 12 and newer refuse a PendingIntent without a mutability flag
        PendingIntent mPendingIntent = PendingIntent
                .getBroadcast(getApplicationContext(), 200, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.notify_layout, mPendingIntent);

        notification.contentView = views;// 将自定义的view加入进来
    }

    /**
     * 安装apk文件
     *
     * @param filePath 安装apk的路径
     */
    private void installApk(String filePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Android 7 and newer refuse a file:// address handed to another app: the installer gets a content:// one
        Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(filePath)) : Uri.fromFile(new File(filePath));
        // The concatenation gives the standard APK MIME type
        // application/vnd.android.package-archive.
        intent.setDataAndType(apkUri, "application/vnd.android" + ".package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the running download's cancel flag whenever the service is destroyed, whether
        // through stopSelf after cancel, success or error, or by the system.
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.setCancelDownload(true);
        }
    }
}
