/*
 * Holds the channel name and local uid; clear() resets only the name.
 */
package com.zalranor.detective.utils.audio;

public class ChannelState {
    public String channelName;
    public int uid;

    public void clear() {
        channelName = null;
    }

    ChannelState() {
    }
}
