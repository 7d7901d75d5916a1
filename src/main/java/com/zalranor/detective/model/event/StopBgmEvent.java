package com.zalranor.detective.model.event;

/**
 * Asks the room to stop its background song.
 */
public class StopBgmEvent {
}
