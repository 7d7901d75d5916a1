/*
 * Wraps a source of playbook characters: it looks up a character by user id, reports whether it is
 * ready, accepts a player id and exposes a SeatManager.
 */
package com.zalranor.detective.module.game.gaming.roomplayer;

import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.seat.SeatManager;

public interface PlayerCharacterSource {
    LarpRoomPlaybookResponse.PlaybookResponse.CharactersBean findCharacter(String uid);

    boolean isReady();

    void setPlayerId(String playerId);

    SeatManager getLarpPresenter();
}
