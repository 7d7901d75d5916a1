/*
 * Checks that md5 gives lowercase hex, and that blank or null input gives the string "null", not a
 * null reference.
 */
package com.velvivik.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilsTest {

    @Test
    public void md5IsLowercaseHexAndBlankInputGivesNull() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        assertEquals("null", Md5Utils.md5("  "));
        assertEquals("null", Md5Utils.md5((String) null));
    }
}
