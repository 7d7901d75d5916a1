// Stand-in for Agora RTM (io.agora.rtm:rtm-sdk, not served): a channel of its client (see RtmClient).
// Joining needs a logged-in client.
package io.agora.rtm;

public class RtmChannel {
    final RtmClient client;
    private final String id;
    final RtmChannelListener listener;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public void join(ResultCallback<Void> callback) {
        if (client.userId == null) {
            client.main.post(() -> callback.onFailure(new ErrorInfo(102, "not logged in")));
            return;
        }
        synchronized (RtmClient.attributes) {
            RtmClient.joined.add(this);
        }
        client.main.post(() -> {
            callback.onSuccess(null);
            // Reports a member count of 1 however many clients have joined this channel id, while
            // the Agora SDK reports the channel's actual member count.
            listener.onMemberCountUpdated(1);
        });
    }

    public void leave(ResultCallback<Void> callback) {
        boolean left;
        synchronized (RtmClient.attributes) {
            left = RtmClient.joined.remove(this);
        }
        client.main.post(() -> {
            if (left) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(new ErrorInfo(1, "not in the channel"));
            }
        });
    }

    public void release() {
        synchronized (RtmClient.attributes) {
            RtmClient.joined.remove(this);
        }
    }
}
