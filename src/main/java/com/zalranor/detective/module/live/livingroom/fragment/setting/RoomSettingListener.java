package com.zalranor.detective.module.live.livingroom.fragment.setting;

/**
 * What the room setting panel asks of the room it was opened from. A room overrides the actions
 * it offers; the rest do nothing.
 */
public abstract class RoomSettingListener {
    public boolean isHighQuality() {
        return false;
    }

    public boolean isHostEffectsVisible() {
        return false;
    }

    public void onHostEffectsToggled(boolean visible) {
    }

    public void openRoomInfo() {
    }

    public void openRoomBackground() {
    }

    public void openRoomSettings() {
    }

    public void openRoomManage() {
    }

    public void openMoreGame() {
    }

    public void openSystemMessage() {
    }

    public void openVolumePopup() {
    }

    public void setRoomPassword() {
    }

    /** Voice mode 0: anyone on a seat speaks freely. */
    public void selectFreeVoiceMode() {
    }

    /** Voice mode 1. */
    public void selectLockedVoiceMode() {
    }

    public void exitRoom() {
    }
}
