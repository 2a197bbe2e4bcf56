/*
 * Two-level image cache for Volley's ImageLoader. A lookup tries the in-memory LRU first, then a
 * PNG file named by the MD5 hex of the key, and copies a disk hit back into memory. A write goes
 * to both levels at once. One shared instance is kept, and each getInstance call points it at the
 * directory passed in.
 */
package libcore.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Image cache for Volley's ImageLoader: bitmaps are kept in memory (an eighth of the heap) and
 * written as PNG files into the given directory, named by the MD5 of the cache key, so a picture
 * seen once is shown again without the network.
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private static BitmapCache instance;

    private final LruCache<String, Bitmap> memory;
    private File dir;

    private BitmapCache(String dir) {
        // The budget is in bytes, to match sizeOf below: a maxMemory of 256 MB gives 32 MB.
        int size = (int) (Runtime.getRuntime().maxMemory() / 8);
        memory = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Row bytes times height is the pixel buffer size: a 100x50 ARGB_8888 bitmap
                // counts 400*50 = 20000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
        this.dir = new File(dir);
    }

    public static synchronized BitmapCache getInstance(Context context, String dir) {
        if (instance == null) {
            instance = new BitmapCache(dir);
        }
        // This runs even when the instance already exists, so the last caller's directory applies
        // to every holder of the instance.
        instance.dir = new File(dir);
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = memory.get(url);
        if (bitmap == null) {
            File file = new File(dir, md5(url));
            // A miss on both levels, or a file that does not decode, returns null, and ImageLoader
            // then fetches the image.
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    memory.put(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memory.put(url, bitmap);
        // The directory is made on demand. A failed write is only printed, so the bitmap then
        // lives in memory with no file behind it.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, md5(url)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte becomes two lowercase hex digits, so MD5's 16 bytes give a
                // 32-character file name.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If the digest cannot be made, the key's hash code serves as the file name.
            return String.valueOf(key.hashCode());
        }
    }
}
