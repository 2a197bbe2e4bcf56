/*
 * Returns a copy of the bytes of the block stored under an integer id in a zip file, or null. The
 * private map builder opens the file read-only, builds an id-to-ByteBuffer map through the a
 * helpers and closes the file and channel. The public method looks up the id in that map and
 * copies the buffer's remaining bytes.
 */
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * Reads the id-keyed blocks stored in a zip file.
 */
public final class f {

    private f() {

    }

    public static byte[] a(File sourceApk, int id) {
        final Map<Integer, ByteBuffer> blocks = a(sourceApk);
        if (blocks == null) {
            return null;
        }

        final ByteBuffer buffer = blocks.get(id);
        return buffer == null ? null : a(buffer);
    }

    private static byte[] a(ByteBuffer buffer) {
        final byte[] result = buffer.array();
        // Copies from arrayOffset+position up to arrayOffset+limit: offset 4, position 2 and limit
        // 10 copy indices 6 to 13, 8 bytes. The buffer must be array-backed.
        return Arrays.copyOfRange(result, buffer.arrayOffset() + buffer.position(), buffer.arrayOffset() + buffer.limit());
    }

    private static Map<Integer, ByteBuffer> a(File sourceApk) {
        FileChannel fileChannel = null;
        RandomAccessFile apkFile = null;
        try {
            apkFile = new RandomAccessFile(sourceApk, "r");
            fileChannel = apkFile.getChannel();
            if (a.a(fileChannel)) { // ensure there isn't a zip comment
                // This exception is not caught below, so it reaches the caller of the public
                // method, whereas I/O and signature failures return null.
                throw new IllegalArgumentException("zip data already has an archive comment");
            }
            return a.a(a.c(fileChannel).a());
        } catch (IOException e) {
            return null;
        } catch (SignatureNotFoundException e) {
            return null;
        } finally {
            // Close failures are ignored so that the apkFile close is still attempted and the
            // return value is kept.
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                }
            }
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
