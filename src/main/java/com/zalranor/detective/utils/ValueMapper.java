/*
 * Passes codes 1 and 2 through unchanged and maps every other code to 0.
 */
package com.zalranor.detective.utils;

public class ValueMapper {

    public static int mapValue(int code) {
        switch (code) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }
}
