/*
 * Mutable holder for one live-room message: sender, optional recipient, numeric type, timestamp
 * and text, with plain accessors except getContent, which reshapes the text it returns.
 */
package com.zalranor.detective.model.source.response;

import androidx.annotation.Nullable;

public class LiveMsgResponse {
    private LiveUserResponse user;
    private int msg_type;
    private int ts;
    private String content;
    /**
     * May be null, as the annotation marks; the getter and setter pass it through unchanged.
     */
    @Nullable
    private LiveUserResponse to_user;

    public String getContent() {
        // Only text that both starts with '<' and ends with '>' changes: replaceFirst swaps just
        // the leading '<' for '《', so "<abc>" comes back as "《abc>". The stored field is never
        // altered, and a null content throws here because startsWith runs without a check.
        if (content.startsWith("<") && content.endsWith(">")) {
            return content.replaceFirst("<", "《");
        }
        return content;
    }

    @Nullable
    public LiveUserResponse getTo_user() {
        return to_user;
    }

    public void setTo_user(@Nullable LiveUserResponse to_user) {
        this.to_user = to_user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public LiveUserResponse getUser() {
        return user;
    }

    public void setUser(LiveUserResponse user) {
        this.user = user;
    }
}
