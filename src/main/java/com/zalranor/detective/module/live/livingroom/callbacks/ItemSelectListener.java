/*
 * Single-method callback that reports a selected index as an int.
 */
package com.zalranor.detective.module.live.livingroom.callbacks;

public interface ItemSelectListener {
    void onIndexChanged(int index);
}
