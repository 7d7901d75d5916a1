/*
 * Static shortcuts that run a string through the SIMPLIFIED or TRADITIONAL Converter and return
 * its result.
 */
package com.peltaren.convert;

public class ChineseUtils {

    public static String toSimplified(String chinese) {
        return Converter.SIMPLIFIED.convert(chinese);
    }

    public static String toTraditional(String chinese) {
        return Converter.TRADITIONAL.convert(chinese);
    }
}
