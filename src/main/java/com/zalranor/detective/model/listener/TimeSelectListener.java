package com.zalranor.detective.model.listener;

/**
 * Returns false to keep the time dialog open.
 */
public interface TimeSelectListener {
    boolean onTimeSelected(int index);
}
