package com.zalranor.detective.module.live.livingroom.fragment.applylist;

/**
 * Tells the apply list how many mic seats are still free.
 */
public interface MicCountProvider {
    int getEmptyMicCount();
}
