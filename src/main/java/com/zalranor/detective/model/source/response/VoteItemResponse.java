/*
 * Adapts one SceneStep to the multi-type list-item interface of the BaseRecyclerViewAdapterHelper
 * library by pairing it with an int view type.
 */
package com.zalranor.detective.model.source.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalranor.detective.DetectiveMessages;

public class VoteItemResponse implements MultiItemEntity {
    private DetectiveMessages.SceneStep vote;
    /**
     * Set only in the constructor, with no setter, so an item's view type never changes after
     * creation.
     */
    private int type;

    public VoteItemResponse(DetectiveMessages.SceneStep vote, int type) {
        this.vote = vote;
        this.type = type;
    }

    public DetectiveMessages.SceneStep getVote() {
        return vote;
    }

    public void setVote(DetectiveMessages.SceneStep vote) {
        this.vote = vote;
    }

    /**
     * The library's multi-type adapter reads this value to pick the layout for the item, so it
     * must match a type registered there.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
