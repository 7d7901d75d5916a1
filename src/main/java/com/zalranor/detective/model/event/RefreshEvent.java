package com.zalranor.detective.model.event;

/**
 * Asks a list to reload when count is positive.
 */
public class RefreshEvent {

    private final int count;

    public RefreshEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
