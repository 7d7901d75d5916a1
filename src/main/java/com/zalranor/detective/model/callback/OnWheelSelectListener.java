package com.zalranor.detective.model.callback;

/**
 * Returns false to close the wheel dialog.
 */
public interface OnWheelSelectListener {
    boolean onSelected(int position);
}
