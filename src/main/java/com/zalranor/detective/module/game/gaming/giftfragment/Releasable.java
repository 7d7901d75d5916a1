/*
 * Declares a single no-argument release method for implementers to provide.
 */
package com.zalranor.detective.module.game.gaming.giftfragment;

public interface Releasable {
    void release();
}
