/*
 * Holds a room's broadcaster list and playbook response with plain accessors; the setters store
 * the given references as they are, and nothing here checks them.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.state;

import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;

import java.util.List;

public class LarpRoomState {
    /**
     * Both fields are null until their setter is called.
     */
    private List<BroadcastersResponse> broadcasters;
    private LarpRoomPlaybookResponse playbook;

    public List<BroadcastersResponse> getBroadcasters() {
        return broadcasters;
    }

    public void setBroadcasters(List<BroadcastersResponse> broadcasters) {
        this.broadcasters = broadcasters;
    }

    public LarpRoomPlaybookResponse getPlaybook() {
        return playbook;
    }

    public void setPlaybook(LarpRoomPlaybookResponse playbook) {
        this.playbook = playbook;
    }
}
