/*
 * Single-method listener through which a room-player action string and player id are delivered.
 */
package com.zalranor.detective.module.game.gaming.roomplayer;

public interface RoomPlayerCallback2 {
    void onRoomPlayerAction(String action, String playerId);
}
