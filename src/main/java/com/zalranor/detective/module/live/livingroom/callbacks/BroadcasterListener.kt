package com.zalranor.detective.module.live.livingroom.callbacks

/**
 * A room that is handed the updated broadcaster list.
 */
interface BroadcasterListener
