/*
 * Holds one LivePendingApplyItemResponse under the snake_case field pending_broadcaster; if Gson
 * parses this class, renaming the field changes the JSON key it matches.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse;

public class SignalPendingBroadcasterBean {
    private LivePendingApplyItemResponse pending_broadcaster;

    public LivePendingApplyItemResponse getPending_broadcaster() {
        return pending_broadcaster;
    }

    public void setPending_broadcaster(LivePendingApplyItemResponse pending_broadcaster) {
        this.pending_broadcaster = pending_broadcaster;
    }
}
