package com.zalranor.detective.model.callback;

/**
 * The selected index of each picker level, first level first.
 */
public interface OnPickerSelectedListener {
    void onPicked(int[] positions);
}
