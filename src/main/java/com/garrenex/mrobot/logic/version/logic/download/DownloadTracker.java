/*
 * Wraps the system DownloadManager in a lazily created shared instance. DownloadHelper uses it to
 * queue the APK download, read a download's status and local URI, and reach the manager to remove
 * stale downloads. The instance keeps the manager obtained from the first getInstance call, and
 * later calls reuse it whatever context they pass.
 */
package com.garrenex.mrobot.logic.version.logic.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.garrenex.mrobot.highSchoolExamSchool.R;

/**
 * 下载管理器
 */

public class DownloadTracker {
    private static DownloadTracker instance;
    private DownloadManager downloadManager;
    private Context context;

    private DownloadTracker(Context context){
        downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The application context is kept rather than the caller's, so the shared instance does
        // not hold an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static DownloadTracker getInstance(Context context) {
        if(instance == null) {
            instance = new DownloadTracker(context);
        }
        return instance;
    }

    /**
     * 下载
     * @param url 地址
     * @param title 标题
     * @param description 描述
     */
    public long enqueueDownload(String url, String title, String description) {
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        // The notification shows progress and stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes to the app-specific external Downloads directory and is named after the
        // app_name string with an .apk suffix.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                (context.getResources().getString(R.string.app_name) + ".apk"));
        request.setTitle(title);
        request.setDescription(description);
        return downloadManager.enqueue(request);
    }

    /**
     * 获取下载地址
     * @param downloadId 下载id
     */
    public Uri getDownloadUri(long downloadId){
        // Gives the content URI of a completed download; DownloadHelper converts it to a file path
        // before use.
        return downloadManager.getUriForDownloadedFile(downloadId);
    }

    /**
     * 获取下载管理器
     */
    public DownloadManager getDownloadManager(){
        return downloadManager;
    }

    /**
     * 下载状态
     * @param downloadId 下载id
     */
    public int getDownloadStatus(long downloadId){
        // Returns the COLUMN_STATUS value, such as STATUS_SUCCESSFUL or STATUS_FAILED, of the row
        // matching the id. It returns -1 when there is no cursor or no row, for example after the
        // download was removed. The finally block closes the cursor even on the early return.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    return cursor.getInt(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }
}
