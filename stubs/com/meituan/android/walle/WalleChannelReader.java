// Replacement for Walle (com.meituan.android.walle:library, not served): reads the channel JSON that
// the packaging step stores under ID 0x71777777 in the APK Signing Block of the installed APK.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Only getChannelInfo is offered in this stub; Walle's own reader also has shortcuts such as
 * getChannel(Context) that return the channel string directly.
 */
public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    /** The channel of the installed APK, or null when it carries none. */
    public static ChannelInfo getChannelInfo(Context context) {
        try {
            String json = readChannelBlock(new File(context.getApplicationInfo().sourceDir));
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> extra = new HashMap<>();
            String channel = null;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if ("channel".equals(key)) {
                    channel = object.getString(key);
                } else {
                    extra.put(key, object.getString(key));
                }
            }
            return new ChannelInfo(channel, extra);
        } catch (Exception e) {
            return null;
        }
    }

    static String readChannelBlock(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long centralDirOffset = findCentralDirectoryOffset(file);
            if (centralDirOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            long blockStart = centralDirOffset - blockSize - 8;
            ByteBuffer pairs = read(file, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                int valueLength = (int) (length - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        }
    }

    /** The offset of the central directory, from the End of Central Directory record. */
    private static long findCentralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        int scan = (int) Math.min(length, 22 + 0xFFFF);
        ByteBuffer tail = read(file, length - scan, scan);
        for (int i = scan - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
