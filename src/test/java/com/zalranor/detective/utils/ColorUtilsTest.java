/*
 * Checks colour-string handling. An eight-digit value has its last two digits moved to the front,
 * so #11223344 becomes #44112233, and a six-digit value comes back as is. Validity rejects
 * three-digit shorthand and a string without #.
 */
package com.zalranor.detective.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ColorUtilsTest {

    @Test
    public void webColorsTurnIntoAndroidArgb() {
        assertEquals("#44112233", ColorUtils.Companion.rotateAlphaChannel("#11223344"));
        assertEquals("#112233", ColorUtils.Companion.rotateAlphaChannel("#112233"));
        assertTrue(ColorUtils.Companion.isValidColor("#1A2B3C"));
        assertFalse(ColorUtils.Companion.isValidColor("#FFF"));
        assertFalse(ColorUtils.Companion.isValidColor("1A2B3C4"));
    }
}
