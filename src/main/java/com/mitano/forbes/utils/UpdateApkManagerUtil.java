/*
 * Hands an APK URL to the system DownloadManager. The system downloads the file in the background
 * into the app's external files Downloads folder, saving it as forbes.apk.
 */
package com.mitano.forbes.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 下载新版本安装包，下载完成后由系统通知提示安装
 */
public class UpdateApkManagerUtil {

    private Context context;

    public UpdateApkManagerUtil(Context context) {
        this.context = context;
    }

    public void downloadApk(String apkUrl) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        // The notification is visible while the download runs and stays after it completes, so the
        // user can tap the finished file.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "forbes.apk");
        request.setMimeType("application/vnd.android.package-archive");
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
