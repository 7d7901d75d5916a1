package com.zalranor.detective.model.callback;

/**
 * Year, month and day as the picker shows them, without their unit character.
 */
public interface OnDateSelectedListener {
    void onDateSelected(String year, String month, String day);
}
