/*
 * Saves a response body into the app's "download" cache directory, under a name made by
 * AppUtils.md5 from the "url" extra. Data goes to a ".temp" file and is renamed to the final name
 * only after the stream ends. Success puts the absolute path in extraObj, failure puts the
 * exception message in the result, and both carry the url in desc.
 */
package com.garrenex.mrobot.logic.learningplan.exercisetraining.parser;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.JsonResultParser;
import com.garrenex.mrobot.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileDownloadParser extends JsonResultParser {
    @Override
    public InfoResult parse(InputStream inputStream) throws Exception {
        String url = (String) getExtra("url");
        String fileName = AppUtils.md5(url);

        //在Download目录下创建文件

        byte[] buffer = new byte[1024];
        File saveFile = null;
        InfoResult result = null;
        File myDir = AppUtils.getDiskCacheDir(AppDroid.getInstance().getApplicationContext(), "download");
        File tempFile = null;

        FileOutputStream os = null;
        try {
            // Opening a FileOutputStream truncates any leftover temp file, so an earlier partial
            // download is overwritten rather than appended to.
            tempFile = new File(myDir, fileName + ".temp");
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            os = new FileOutputStream(tempFile);
            int num = -1;
            // Writes only the num bytes each read returned; a 2500-byte body might arrive as 1024,
            // 1024 and 452, and the last chunk is not padded to 1024.
            for (; (num = inputStream.read(buffer)) != -1; ) {
                os.write(buffer, 0, num);
            }
            saveFile = new File(myDir, fileName);
            tempFile.renameTo(saveFile);
            if (tempFile != null && tempFile.exists()) {
                tempFile.deleteOnExit();
            }

            result = new InfoResult.Builder().success(true).build();
            result.setExtraObj(saveFile.getAbsolutePath());
            result.setDesc(url);
        } catch (Exception e) {
            e.printStackTrace();
            result = new InfoResult.Builder()
                    .success(false)
                    .message(e.getMessage())
                    .build();
            result.setDesc(url);
            if (tempFile != null && tempFile.exists()) {
                tempFile.deleteOnExit();
            }
        } finally {
            // Both streams are closed here on success and on failure; an exception from close
            // propagates because parse declares throws Exception.
            if (os != null) {
                os.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return result;
    }
}
