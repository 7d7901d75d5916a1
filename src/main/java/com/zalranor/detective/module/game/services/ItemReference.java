package com.zalranor.detective.module.game.services;

import com.zalranor.detective.DetectiveMessages.JoinRoomRequest;
import com.zalranor.detective.DetectiveMessages.JoinRoomWithCharacterRequest;
import com.zalranor.detective.Single;

/**
 * The request a room stream is opened with, and the call it goes through: type 0 joinRoom
 * (JoinRoomRequest), 1 joinRoomWithCharacter (JoinRoomWithCharacterRequest), 2 a single-game
 * session (Single.Invite).
 */
public class ItemReference {
    private final Object request;
    private final int type;

    public ItemReference(Object request, int type) {
        this.request = request;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public JoinRoomRequest getJoinRequest() {
        return (JoinRoomRequest) request;
    }

    public JoinRoomWithCharacterRequest getJoinWithCharacterRequest() {
        return (JoinRoomWithCharacterRequest) request;
    }

    public Single.Invite getMatchRequest() {
        return (Single.Invite) request;
    }

    /**
     * The room (or, for a single game, the playbook) the endpoint is asked for.
     */
    public String getLabel() {
        if (type == 1) {
            return getJoinWithCharacterRequest().getRoomId();
        } else if (type == 2) {
            return getMatchRequest().getId();
        }
        return getJoinRequest().getRoomId();
    }
}
