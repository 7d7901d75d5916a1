package com.zalranor.detective.module.live.livingroom.fragment.setting.roombg;

/**
 * Hears the room-background picker: a picked preview, the update done, and the picker closed.
 */
public interface OnRoomBgChangeListener {
    void applyRoomBg(String bgUrl);

    void showRoomBgs();

    void showRoomBgError();
}
