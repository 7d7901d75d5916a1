/*
 * Encodes bytes as hex text.
 */
package com.velvivik.base.utils;

public class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lowercase hex digits per byte, high half first.
     */
    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift keeps the sign of negative bytes, so the mask is needed: byte 0xA5 gives
            // 10 and then 5, which is "a5".
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
