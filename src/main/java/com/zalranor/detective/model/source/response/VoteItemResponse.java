package com.zalranor.detective.model.source.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalranor.detective.Messages;

/**
 * Row for a multi-type list; getItemType returns the type given to the constructor, so it must
 * match a layout the adapter registered.
 */
public class VoteItemResponse implements MultiItemEntity {
    /**
     * A SceneStep message; this class only holds it and does not read it.
     */
    private Messages.SceneStep vote;
    private int type;

    public VoteItemResponse(Messages.SceneStep vote, int type) {
        this.vote = vote;
        this.type = type;
    }

    public Messages.SceneStep getVote() {
        return vote;
    }

    public void setVote(Messages.SceneStep vote) {
        this.vote = vote;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
