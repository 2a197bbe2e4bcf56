/*
 * Handles downloading and installing an app update through the system DownloadManager, with
 * DownloadTracker doing the manager calls. download first checks that the system download provider
 * is enabled; if it is not, the user is shown a message and sent to re-enable it. Otherwise
 * handleDownload reuses the download id stored in SqlitePrefs under one key. If that download
 * finished and its APK is this package with a higher versionCode, it installs it; if not, it
 * removes that download, queues a new one and stores the new id. hasDownloadedUpdate runs the same
 * check without starting anything.
 */
package com.garrenex.mrobot.logic.version.logic.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.SqlitePrefs;
import com.garrenex.mrobot.util.ToastUtil;
import com.garrenex.mrobot.highSchoolExamSchool.R;

import java.io.File;

/**
 * 文件下载帮助类
 */
public class DownloadHelper {

    /**
     * 标签
     */
    public final static String TAG = DownloadHelper.class.getSimpleName();

    /**
     * Preference key for the id of the most recent DownloadManager request; reading it with the
     * default -1 means no download has been recorded.
     */
    private final static String DOWNLOAD_ID_KEY = "downloadId";


    /**
     * 打开系统中的Download进程的设置页面
     *
     * @param context Context
     * @param url     下载地址
     */
    private static void openDownloadPage(Context context, String url) {
        // First tries the system application-details settings screen of the download provider
        // package, so the user can re-enable it. If no activity handles that, it falls back to
        // opening the download URL with ACTION_VIEW, and it does nothing when neither resolves.
        final String downloadIntentAction = "android.settings.APPLICATION_DETAILS_SETTINGS";
        final String packageName = "com.android.providers.downloads";
        Intent mintent = new Intent(downloadIntentAction);
        Uri uri = Uri.parse("package:" + packageName);
        mintent.setData(uri);
        if (isIntentResolvable(mintent, context)) {
            context.startActivity(mintent);
        } else {
            mintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (mintent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(mintent);
            }
        }
    }

    /**
     * intent是否可以被解析
     *
     * @param intent  Intent
     * @param context Context
     * @return true/false
     */
    private static boolean isIntentResolvable(Intent intent, Context context) {
        // resolveActivity returns null when no installed activity matches, so checking first keeps
        // startActivity from throwing ActivityNotFoundException.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 是否启用系统的下载进程
     *
     * @param context Context
     * @return true/false
     */
    private static boolean isDownloadProviderEnabled(Context context) {
        boolean isDownloadProviderEnabled = false;
        try {
            // getApplicationEnabledSetting throws IllegalArgumentException for an unknown package;
            // that is caught below and the method then reports false. Only the three disabled
            // states count as off, so the default state counts as enabled.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                isDownloadProviderEnabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDownloadProviderEnabled;
    }

    /**
     * 文件下载
     *
     * @param callback  DownloadCallback
     * @param context   Context
     * @param uri       Uri
     */
    public static void download(Context context, String uri, final
                                DownloadCallback callback) {
        // With the provider off, DownloadManager cannot run a request, so nothing is queued and
        // the user is prompted instead.
        if (!isDownloadProviderEnabled(context)) {
            ToastUtil.showToast(context, "下载服务不用,请您启用");
            openDownloadPage(context, uri);
        } else {
            handleDownload(context, uri,
                    context.getResources().getString(R.string.app_name), callback);
        }
    }

    /**
     * 是否有已下载的更新文件
     *
     * @param context 上下文
     * @return 返回结果
     */
    public static boolean hasDownloadedUpdate(Context context) {
        // Returns true only when the stored download succeeded and its APK is this package with a
        // higher versionCode. A finished file that is not newer is removed from DownloadManager,
        // so its id then reports status -1 and later checks return false.
        long downloadedId = new SqlitePrefs().getLong(DOWNLOAD_ID_KEY, -1);
        if (downloadedId != -1) {
            DownloadTracker downloadTracker = DownloadTracker.getInstance(context);
            int downloadStatus = downloadTracker.getDownloadStatus(downloadedId);
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                Uri downloadedUri = downloadTracker.getDownloadUri(downloadedId);
                Uri uri = Uri.fromFile(new File(AppUtils.getPathFromUri(context, downloadedUri)));
                //是否有效、新版本
                if (uri != null) {
                    if (isNewerVersion(getArchiveInfo(context, uri.getPath()), context)) {
                        return true;
                    } else {
                        downloadTracker.getDownloadManager().remove(downloadedId);
                    }
                }
            }
        }
        return false;
    }


    /**
     * 此方法判断uri是否为更新的安装包，若是，直接打开安装页面进行安装
     *
     * @param callback 回调函数
     * @param context  上下文
     * @param url      地址
     * @param title    标题
     */
    private static void handleDownload(Context context, String url,
                                       String title, final DownloadCallback callback) {
        // Decision order: a recorded id whose download succeeded is installed if its APK is newer,
        // or else removed and replaced by a fresh download. A failed download, or an id
        // DownloadManager no longer knows (status -1), is also replaced, and with no recorded id a
        // download simply starts. Any other status, such as pending or running, leaves the current
        // download alone and calls no callback.
        long downloadedId = new SqlitePrefs().getLong(DOWNLOAD_ID_KEY, -1);
        if (downloadedId != -1) {
            DownloadTracker downloadTracker = DownloadTracker.getInstance(context);
            int downloadStatus = downloadTracker.getDownloadStatus(downloadedId);
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                Uri downloadedUri = downloadTracker.getDownloadUri(downloadedId);
                Uri uri = Uri.fromFile(new File(AppUtils.getPathFromUri(context, downloadedUri)));
                if (uri != null) {
                    if (isNewerVersion(getArchiveInfo(context, uri.getPath()), context)) {
                        // The callback, which may be null, is told which path was taken before the
                        // install or enqueue begins.
                        if (null != callback) {
                            callback.onInstall();
                        }
                        installApk(context, uri);
                    } else {
                        downloadTracker.getDownloadManager().remove(downloadedId);
                        if (null != callback) {
                            callback.onStartDownload();
                        }
                        enqueueDownload(context, url, title);
                    }
                } else {
                    if (null != callback) {
                        callback.onStartDownload();
                    }
                    enqueueDownload(context, url, title);
                }
            } else if (downloadStatus == DownloadManager.STATUS_FAILED
                    || downloadStatus == -1) {
                if (null != callback) {
                    callback.onStartDownload();
                }
                enqueueDownload(context, url, title);
            }
        } else {
            if (null != callback) {
                callback.onStartDownload();
            }
            enqueueDownload(context, url, title);
        }
    }

    /**
     * 队列添加下载事件
     *
     * @param context 上下文
     * @param uri     地址
     * @param title   标题
     */
    private static void enqueueDownload(Context context,
                                        String uri,
                                        String title) {
        DownloadTracker downloadTracker = DownloadTracker.getInstance(context);
        // The new id overwrites the stored one, so later calls to hasDownloadedUpdate and
        // handleDownload track this request.
        long downloadId = downloadTracker.enqueueDownload(uri, title, "下载完成后点击打开");
        new SqlitePrefs().putLong(DOWNLOAD_ID_KEY, downloadId);
    }

    /**
     * 安装Apk
     *
     * @param context      上下文
     * @param downloadUrl  文件路径
     */
    public static void installApk(Context context, Uri downloadUrl) {
        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
        Uri fileUri = Uri.fromFile(new File(AppUtils.getPathFromUri(context, downloadUrl)));
        if(Build.VERSION.SDK_INT >= 24) {
            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File realFile = new File(AppUtils.getPathFromUri(context, fileUri));
            fileUri = FileProvider.getUriForFile(context,
                    context.getString(com.garrenex.mrobot.highSchoolExamSchool.R.string.FILE_PROVIDER), realFile);
        }
        promptInstall.setDataAndType(fileUri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the context passed in may not be an Activity.
        promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentResolvable(promptInstall, context)) {
            context.startActivity(promptInstall);
        }
    }

    /**
     * 获取PackageInfo
     *
     * @param context Context
     * @param uri     路径
     * @return PackageInfo
     */
    private static PackageInfo getArchiveInfo(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo parses the APK at the given path and yields null when it cannot be
        // read; isNewerVersion treats that null as not newer.
        PackageInfo info = pm.getPackageArchiveInfo(uri, PackageManager.GET_ACTIVITIES);
        return info == null ? null : info;
    }

    /**
     * uri是否是新版本
     *
     * @param archiveInfo        PackageInfo
     * @param context            Context
     * @return true/false
     */
    private static boolean isNewerVersion(PackageInfo archiveInfo,
                                          Context context) {
        boolean newer = false;
        // Example: with installed versionCode 12, an archive with versionCode 13 gives true, while
        // 12 or lower gives false. An archive for another package name also gives false, as does a
        // failed lookup of the installed package.
        if (archiveInfo == null) {
            return false;
        }
        String myPackageName = context.getPackageName();
        if (!archiveInfo.packageName.equals(myPackageName)) {
            return false;
        }

        try {
            int existingVersionCode = context.getPackageManager().getPackageInfo(
                    myPackageName, 0).versionCode;
            if (archiveInfo.versionCode > existingVersionCode) {
                newer = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return newer;
    }

    /**
     * 回调
     */
    public interface DownloadCallback {
        /**
         * onStartDownload runs just before a new download is queued; onInstall runs just before
         * the installer opens for an already downloaded newer APK.
         */
        void onStartDownload();

        void onInstall();
    }
}
