package com.zalranor.detective.base;

public interface VoidCallback {

    /**
     * A no-argument callback with no result.
     */
    void getInstance();
}
