/*
 * Static helpers used across the app for unit and text formatting, input checks, URL file-name
 * encoding, cache directories and Uri-to-path lookup, package version, update and logout dialogs,
 * a home-refresh event and score digit images. Most methods stand alone. getPathFromUri sends this
 * app's FileProvider Uris to getFileProviderPath, whose root names must match
 * res/xml/file_paths.xml. The dialogs reach shared app state through AppDroid's instance,
 * SqlitePrefs, DownloadHelper and EventBus.
 */
package com.garrenex.mrobot.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.version.logic.download.DownloadHelper;
import com.garrenex.mrobot.logic.version.model.VersionInfo;
import com.garrenex.mrobot.ui.AuthActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * 常用工具方法
 */
public class AppUtils {

    /** 分数数字图片，下标即数字 */
    private static final int[] NUMBER_IMAGES = {
            R.drawable.score_num_0, R.drawable.score_num_1, R.drawable.score_num_2, R.drawable.score_num_3,
            R.drawable.score_num_4, R.drawable.score_num_5, R.drawable.score_num_6, R.drawable.score_num_7,
            R.drawable.score_num_8, R.drawable.score_num_9};

    private AppUtils() {
    }

    /* ======================尺寸、格式========================= */

    /**
     * dp转px，四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the display density, and rounding gives the nearest
        // pixel: 1.5 dp at density 1.5 is 2.25, which rounds to 2; at density 2 it is 3.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * 秒数格式化为"分:秒"，如 75 得 "01:15"；满一小时后分钟数继续累加，如 3725 得 "62:05"
     */
    public static String formatDuration(int seconds) {
        // Negative input makes both parts negative, so -75 gives "-1:-15".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 手机号中间四位打码，如 13812345678 得 138****5678；不足 11 位的原样返回
     */
    public static String maskPhoneNumber(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // The check counts characters, not digits: "+8613812345678" keeps its first three and
        // everything from index 7, giving "+86****2345678".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 去掉空白、标点和符号，只留文字和数字，用于答案比较。null 得 ""
     */
    public static String removeSpecialChars(String text) {
        if (text == null) {
            return "";
        }
        // Java's \s matches only ASCII whitespace here, so a full-width space stays; Chinese
        // punctuation such as "，" and "！" is in \p{P} and is removed, so "A, b！" becomes "Ab".
        return text.replaceAll("[\\s\\p{P}\\p{S}]", "");
    }

    /**
     * 按逗号（半角或全角）拆分标签，去掉空项。null 或空串得空列表
     */
    public static List<String> splitToList(String text) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        // split drops trailing empty pieces, and the trim check removes inner blank ones, so "
        // a，,b , " gives ["a", "b"].
        for (String item : text.split("[,，]")) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /**
     * 32位小写md5，用作缓存文件名
     */
    public static String md5(String text) {
        try {
            // A null text throws NullPointerException here, which is not caught below.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a signed byte into 0-255, so -1 prints as "ff" and every
                // byte gives exactly two hex digits, 32 in all.
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Java requires every platform to provide MD5 and UTF-8, so these checked exceptions
            // are rethrown unchecked instead of being passed to callers.
            throw new IllegalStateException(e);
        }
    }

    /* ======================校验========================= */

    /**
     * 密码：6-16位字母或数字
     */
    public static boolean isValidPassword(String password) {
        // The whole string must match, so "abc12" (5 characters) and "abc!123" both fail, while
        // "abc123" passes.
        return password != null && password.matches("^[A-Za-z0-9]{6,16}$");
    }

    /**
     * 姓名：1-16个汉字、字母或数字
     */
    public static boolean isValidNickname(String name) {
        // The range covers the basic CJK ideograph block; the length limit counts characters, so
        // "张三abc" counts as 5.
        return name != null && name.matches("^[\\u4e00-\\u9fa5A-Za-z0-9]{1,16}$");
    }

    /* ======================网址、文件========================= */

    /**
     * 对网址的文件名部分（最后一个"/"之后）做URL编码，中文和空格的文件名才能请求；空串原样返回
     */
    public static String encodeUrlFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // With no slash, lastIndexOf returns -1, so index is 0 and the whole string is encoded.
        int index = url.lastIndexOf('/') + 1;
        try {
            // URLEncoder uses form encoding, which writes a space as "+"; a literal "+" is first
            // encoded as "%2B", so only spaces become "%20". For example, "a b.png" becomes
            // "a%20b.png".
            return url.substring(0, index) + URLEncoder.encode(url.substring(index), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so in practice the encoded form is returned.
            return url;
        }
    }

    /**
     * 图片网址，文件名编码后的网址
     */
    public static String getImageUrl(String url) {
        return encodeUrlFileName(url);
    }

    /**
     * 缓存目录下的子目录，不存在时创建。外部存储可用时用外部缓存目录，否则用内部缓存目录
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        // External cache is used only when storage is mounted, and getExternalCacheDir can still
        // return null, which the next check covers.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, uniqueName);
        dir.mkdirs();
        return dir;
    }

    /**
     * 给相机等其他应用用的文件Uri：Android 7.0起为FileProvider的content Uri，之前为file Uri
     */
    public static Uri getFileUri(String authority, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(AppDroid.getInstance(), authority, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Uri对应的文件路径：file Uri、本应用FileProvider的Uri（按 res/xml/file_paths.xml 的根目录），
     * 以及媒体库、下载等带 _data 列的content Uri。找不到时返回null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme, such as one parsed from "/sdcard/a.jpg", is treated as a plain
        // path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        // Only Uris whose authority equals the FILE_PROVIDER string are mapped by hand; it must be
        // the same authority passed to getFileUri.
        if (context.getString(R.string.FILE_PROVIDER).equals(uri.getAuthority())) {
            return getFileProviderPath(context, uri);
        }
        Cursor cursor = null;
        try {
            // Only the _data column is requested; a provider that returns no cursor, no rows or no
            // such column makes the method return null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String getFileProviderPath(Context context, Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        File root;
        // The first segment is the root name from the provider's paths file, and only these three
        // names are known: for example, segments ["cache", "ercode", "a.png"] give the cache
        // directory plus ercode/a.png.
        switch (segments.get(0)) {
            case "external":
                root = Environment.getExternalStorageDirectory();
                break;
            case "files":
                root = context.getFilesDir();
                break;
            case "cache":
                root = context.getCacheDir();
                break;
            default:
                return null;
        }
        File file = root;
        for (String segment : segments.subList(1, segments.size())) {
            file = new File(file, segment);
        }
        return file.getPath();
    }

    /* ======================版本========================= */

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed package lookup gives 0 here and "" in getVersionName, instead of an exception.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 新版本提示：立即更新时交给DownloadHelper下载（已下载好的新版本直接安装）
     */
    public static void showVersionDialog(final VersionInfo versionInfo, final Activity activity) {
        // The title fills the version_desc format string with the new version name; the later
        // button has no listener and only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(String.format(activity.getString(R.string.version_desc), versionInfo.getVersionName()))
                .setMessage(versionInfo.getDescription())
                .setPositiveButton(R.string.version_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download callbacks use the application context, so they keep no
                        // reference to an activity that may have finished before they run.
                        final Context context = activity.getApplicationContext();
                        DownloadHelper.download(context, versionInfo.getDownloadUrl(), new DownloadHelper.DownloadCallback() {
                            @Override
                            public void onStartDownload() {
                                ToastUtil.showToast(context, context.getString(R.string.version_download_started));
                            }

                            @Override
                            public void onInstall() {
                                ToastUtil.showToast(context, context.getString(R.string.version_download_install));
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.version_update_later, null)
                .show();
    }

    /* ======================登录========================= */

    /**
     * 退出登录。askFirst为true时先询问（设置页、悬浮菜单），可以取消；为false时只告知账号信息
     * 已修改（改密码、换手机号之后），必须重新登录。退出时清除登录信息并记下logout，
     * 保存的手机号和账号留着给登录页填写，然后关闭所有页面，打开登录页
     */
    public static void showLogoutDialog(final Activity activity, boolean askFirst) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.tips);
        DialogInterface.OnClickListener logout = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout(activity);
            }
        };
        if (askFirst) {
            builder.setMessage(R.string.logout_confirm_tip)
                    .setPositiveButton(R.string.confirm, logout)
                    .setNegativeButton(R.string.cancel, null);
        } else {
            // Without a cancel button, and with cancelling disabled, back and outside taps cannot
            // close the dialog, so OK and logout is the only way out.
            builder.setMessage(R.string.logout_relogin_tip)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, logout);
        }
        builder.show();
    }

    private static void logout(Activity activity) {
        // The logout flag is stored and the user info cleared before the login page starts. The
        // login page is started from this activity before clearStack is called.
        new SqlitePrefs().putBoolean("logout", true);
        AppDroid.getInstance().setUserInfo(null);
        activity.startActivity(new Intent(activity, AuthActivity.class));
        AppDroid.getInstance().clearStack();
    }

    /* ======================其他========================= */

    /**
     * 通知首页刷新（学习任务页收到后重新加载）
     */
    public static void postRefreshHomeEvent() {
        // Message.obtain takes a message from the shared pool, and what carries the event id, so
        // subscribers to Message must check what.
        Message message = Message.obtain();
        message.what = R.id.refreshHome;
        EventBus.getDefault().post(message);
    }

    /**
     * 数字0-9对应的分数图片
     */
    public static int getNumberImageRes(int digit) {
        // There is no range check, so digits outside 0-9 throw ArrayIndexOutOfBoundsException; a
        // score of 85 takes two calls, with 8 and 5.
        return NUMBER_IMAGES[digit];
    }

    /**
     * 同getNumberImageRes
     */
    public static int getNumberDrawable(int digit) {
        return getNumberImageRes(digit);
    }
}
