// Stand-in for Agora RTM (io.agora.rtm:rtm-sdk, not served): a text message.
package io.agora.rtm;

public class RtmMessage {
    private final String text;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
