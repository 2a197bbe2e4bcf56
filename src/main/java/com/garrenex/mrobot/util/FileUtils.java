/*
 * Saves a bitmap as a JPEG file at a given path, creating missing parent directories first.
 */
package com.garrenex.mrobot.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 把图片以JPEG格式按给定质量(0-100)保存到path，目录不存在时先建好
     */
    public static void saveJpegWithQuality(String path, Bitmap bitmap, int quality) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The stream is closed in finally, so it is released even when compress or flush throws;
        // open and write errors reach the caller as IOException.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
