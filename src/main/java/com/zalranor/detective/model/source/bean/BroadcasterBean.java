/*
 * Wraps an optional broadcaster response around a fixed index and a list item type, so that a
 * multi-type list and the player-slot interface can read the same object. Until setBroadcaster
 * stores a response, the slot reports no players and no uid.
 */
package com.zalranor.detective.model.source.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.PlayerSlot;

public class BroadcasterBean implements MultiItemEntity, PlayerSlot {

    /**
     * These values are handed to the constructor and setType, and getItemType returns whichever
     * value was stored last.
     */
    public static int TYPE_BROADCASTER = 1, TYPE_NORMAL_HOST = 2, TYPE_TOP_HOST = 0;
    private BroadcastersResponse broadcaster;
    private int type;
    private int idx;
    private boolean isCurrent;

    public BroadcasterBean(int idx, int type) {
        this.idx = idx;
        this.type = type;
    }

    /**
     * Prefers the broadcaster's own index once one is set and falls back to the constructor's idx.
     * getIndex, by contrast, always returns the constructor's idx.
     */
    public int getIdx() {
        if (broadcaster != null)
            return broadcaster.getIdx();
        return idx;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public BroadcastersResponse getBroadcaster() {
        return broadcaster;
    }

    public void setBroadcaster(BroadcastersResponse broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Returns null when no broadcaster is set or when the broadcaster carries no user, so callers
     * must handle a missing uid.
     */
    @Override
    public String getUid() {
        if (broadcaster == null || broadcaster.getUser() == null)
            return null;
        return broadcaster.getUser().getId();
    }

    @Override
    public int getIndex() {
        return idx;
    }

    @Override
    public boolean hasPlayers() {
        return broadcaster != null;
    }
}
