package com.zalranor.detective.base;

public interface VoidCallback {

    /**
     * Called when the view goes away; the presenter disposes its pending requests.
     */
    void dispose();
}
