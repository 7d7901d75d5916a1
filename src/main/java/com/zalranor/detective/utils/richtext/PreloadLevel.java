/*
 * Orders three preload levels by int value, from none at 0 to all at 2.
 */
package com.zalranor.detective.utils.richtext;

public enum PreloadLevel {
    none(0),
    layout(1),
    all(2);
    int value ;

    PreloadLevel(int i) {
        value = i ;
    }

    public int getValue() {
        return value;
    }
}
