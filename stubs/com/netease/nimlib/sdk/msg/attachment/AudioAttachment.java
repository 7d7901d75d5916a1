// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the attachment of a voice message.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAttachment implements MsgAttachment {
    private final String path;
    private final long duration;

    public AudioAttachment(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("path", path).put("dur", duration).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
