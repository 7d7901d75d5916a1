// Stand-in for Agora RTM (io.agora.rtm:rtm-sdk, not served): the RTM server's side, which hands a text
// sent into a channel to the clients joined to it. There is no such server here: only a test's own call
// sends a text, as the game's server signals a room through the room's channel.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public final class RtmServer {
    private RtmServer() {
    }

    /**
     * Sends text from userId into the channel channelId: every client joined to that channel gets it
     * through its channel listener's onMessageReceived, on the main thread. A channel nobody joined gets
     * nothing.
     */
    public static void messageForTest(String userId, String channelId, String text) {
        List<RtmChannel> members = new ArrayList<>();
        synchronized (RtmClient.attributes) {
            for (RtmChannel channel : RtmClient.joined) {
                if (channel.getId().equals(channelId)) members.add(channel);
            }
        }
        for (RtmChannel channel : members) {
            channel.client.main.post(() -> channel.listener.onMessageReceived(new RtmMessage(text),
                    new RtmChannelMember(userId, channelId)));
        }
    }
}
