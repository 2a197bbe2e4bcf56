/*
 * Stand-in for Walle's zip helpers, called by their obfuscated name com.meituan.android.walle.a
 * from the first commit's f.java. Walle's channel reader is not served by any package registry
 * here, so this class reads the parts of the APK format that f needs: the End of Central
 * Directory record, the APK Signing Block that sits just before the Central Directory, and the
 * id-value pairs inside that block. All numbers in the format are little-endian.
 */
package com.meituan.android.walle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

final class a {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CD_OFFSET_FIELD = 16;
    private static final int EOCD_COMMENT_LENGTH_FIELD = 20;
    private static final int MAX_COMMENT_LENGTH = 0xffff;

    private static final long BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int BLOCK_MIN_SIZE = 32;

    private a() {
    }

    /**
     * Whether the zip file ends with an archive comment. Throws IOException when no End of
     * Central Directory record is found, i.e. the file is not a zip file.
     */
    static boolean a(FileChannel channel) throws IOException {
        return readEocd(channel).getShort(EOCD_COMMENT_LENGTH_FIELD) != 0;
    }

    /**
     * Finds the APK Signing Block. Returns the whole block and its offset in the file.
     */
    static Pair<ByteBuffer, Long> c(FileChannel channel) throws IOException, SignatureNotFoundException {
        long cdOffset = readEocd(channel).getInt(EOCD_CD_OFFSET_FIELD) & 0xffffffffL;
        if (cdOffset < BLOCK_MIN_SIZE) {
            throw new SignatureNotFoundException("no room for an APK Signing Block before the central directory");
        }
        // The block ends with its size (8 bytes, not counting this first size field) and the
        // 16-byte magic.
        ByteBuffer footer = read(channel, cdOffset - 24, 24);
        if (footer.getLong(8) != BLOCK_MAGIC_LO || footer.getLong(16) != BLOCK_MAGIC_HI) {
            throw new SignatureNotFoundException("no APK Signing Block before the central directory");
        }
        long sizeInFooter = footer.getLong(0);
        if (sizeInFooter < footer.capacity() || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = cdOffset - totalSize;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = read(channel, blockOffset, totalSize);
        if (block.getLong(0) != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ: " + block.getLong(0) + " and " + sizeInFooter);
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * The id-value pairs of an APK Signing Block. Each value is a view of the block's bytes
     * between its position and limit.
     */
    static Map<Integer, ByteBuffer> a(ByteBuffer block) throws SignatureNotFoundException {
        ByteBuffer pairs = slice(block, 8, block.capacity() - 24);
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("truncated id-value pair length");
            }
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("id-value pair length out of range: " + length);
            }
            int next = pairs.position() + (int) length;
            int id = pairs.getInt();
            values.put(id, slice(pairs, pairs.position(), next));
            pairs.position(next);
        }
        return values;
    }

    private static ByteBuffer readEocd(FileChannel channel) throws IOException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new IOException("too small for a zip file: " + fileSize + " bytes");
        }
        // The record is 22 bytes plus a comment of up to 65535 bytes at the very end of the file.
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + MAX_COMMENT_LENGTH);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        for (int commentLength = 0; commentLength <= tailSize - EOCD_MIN_SIZE; commentLength++) {
            int start = tailSize - EOCD_MIN_SIZE - commentLength;
            if (tail.getInt(start) == EOCD_SIGNATURE
                    && (tail.getShort(start + EOCD_COMMENT_LENGTH_FIELD) & 0xffff) == commentLength) {
                return slice(tail, start, tailSize);
            }
        }
        throw new IOException("no End of Central Directory record: not a zip file");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.clear();
        return buffer;
    }

    /**
     * A little-endian view of buffer's bytes from start (inclusive) to end (exclusive).
     */
    private static ByteBuffer slice(ByteBuffer buffer, int start, int end) {
        ByteBuffer copy = buffer.duplicate();
        copy.position(0);
        copy.limit(end);
        copy.position(start);
        return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
    }
}
