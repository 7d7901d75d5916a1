/*
 * Callback with two entry points: one that reports a stream start and one that receives a
 * GameStreamService to bind.
 */
package com.zalranor.detective.module.live.livingroom.callbacks;

import com.zalranor.detective.module.game.services.GameStreamService;

public interface GameStreamListener {
    void onStreamStart();

    void bindStreamService(GameStreamService gameStreamService);
}
