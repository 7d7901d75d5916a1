/*
 * Computes MD5 digests and returns them as hex text through HexUtils; strings are hashed as their
 * UTF-8 bytes.
 */
package com.velvivik.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Utils {

    public static String md5(String input) {
        // Null, empty or whitespace-only input returns the literal text "null" instead of a
        // digest.
        if ((input == null) || (input.trim().length() < 1)) {
            return "null";
        }
        try {
            return md5(input.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String md5(byte[] input) {
        try {
            @SuppressWarnings("all")
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] dig = md.digest(input);
            return HexUtils.toHex(dig);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
