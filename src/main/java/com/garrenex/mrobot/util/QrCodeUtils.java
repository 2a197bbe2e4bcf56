/*
 * Creates QR bitmaps through QrCodeEncoder and keeps them as PNG files in the ercode cache
 * directory, so a code is generated once and reloaded later. The name and num pair sets the file
 * name for all of these methods, so the same pair always reaches the same cached file. Copies can
 * also be written to the public Downloads directory.
 */
package com.garrenex.mrobot.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.garrenex.mrobot.ui.zxing.encode.QrCodeEncoder;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二维码图片：生成，按名称和编号缓存在磁盘上，保存到下载目录
 */
public class QrCodeUtils {
	/**
	 * 缓存二维码图片的目录名
	 */
	private static final String ER_CODE_DIR = "ercode";

	private QrCodeUtils() {
	}

	public static Bitmap createQrCode(String content, int size) throws WriterException {
		return QrCodeEncoder.createQrCode(content, size);
	}

	public static boolean erCodeExists(Context context, String name, String num) {
		// The cached file's path comes from name and num alone, so a different pair is a different
		// cached code.
		return erCodeFile(context, name, num).exists();
	}

	public static void saveErCodeBitmap(Context context, Bitmap bitmap, String name, String num) {
		File file = erCodeFile(context, name, num);
		file.getParentFile().mkdirs();
		writePng(bitmap, file);
	}

	public static Bitmap loadErCodeBitmap(Context context, String name, String num) {
		// BitmapFactory returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(erCodeFile(context, name, num).getPath());
	}

	/**
	 * 保存到系统的下载目录
	 *
	 * @return 是否保存成功
	 */
	public static boolean saveBitmapToDownload(Context context, Bitmap bitmap, String name, String num) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		// Uses the same file name as the cache, so saving the same name and num again overwrites
		// the earlier download.
		return writePng(bitmap, new File(dir, fileName(name, num)));
	}

	/**
	 * 删除缓存的全部二维码图片
	 */
	public static void clearErCodeDir(Context context) {
		// Only files directly inside the directory are deleted; listFiles returns null if the
		// directory cannot be read.
		File[] files = AppUtils.getDiskCacheDir(context, ER_CODE_DIR).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private static File erCodeFile(Context context, String name, String num) {
		return new File(AppUtils.getDiskCacheDir(context, ER_CODE_DIR), fileName(name, num));
	}

	private static String fileName(String name, String num) {
		// 名称里可能有不能做文件名的字符
		return (name + "_" + num).replaceAll("[\\\\/:*?\"<>|\\s]", "_") + ".png";
	}

	private static boolean writePng(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value has no effect. A file that cannot be opened
			// raises FileNotFoundException, an IOException, and gives false.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					// An error while closing is ignored, so the result of compress stands.
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
