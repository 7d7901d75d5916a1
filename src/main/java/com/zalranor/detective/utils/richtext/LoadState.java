package com.zalranor.detective.utils.richtext;

/**
 * Declared in load order, so ordinals follow it.
 */
public enum LoadState {
    /**
     * the state before load
     */
    ready,

    /**
     * in the process of load
     */
    loading,
    /**
     * complete the load
     */
    loaded
}
