package com.zalranor.detective.view.listener;

/**
 * The throttled item click listener under another name.
 */
public abstract class OnDebouncedItemClickListener extends OnItemClickListener {

    public OnDebouncedItemClickListener() {
    }

    public OnDebouncedItemClickListener(int minClickDelayTime) {
        super(minClickDelayTime);
    }
}
