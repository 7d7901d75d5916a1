package com.zalranor.detective.view.listener;

/**
 * The throttled item click listener under another name.
 */
public abstract class ItemClickListener extends OnItemClickListener {

    public ItemClickListener() {
    }

    public ItemClickListener(int minClickDelayTime) {
        super(minClickDelayTime);
    }
}
