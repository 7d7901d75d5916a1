/*
 * Compares two LiveRoomDetailResponse lists for a list diff: a row is the same room when the ids
 * match, and its contents are unchanged only when the id, password flag, live flag, name, cover
 * URL, popularity, tag and user count all match.
 */
package com.zalranor.detective.module.home.fragments.live.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;

import java.util.List;

public class RoomDiffCallback extends BaseQuickDiffCallback {
    @Override
    protected boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        // Both casts expect the list given to the constructor to hold only LiveRoomDetailResponse
        // objects.
        return isSameContent((LiveRoomDetailResponse) oldItem, (LiveRoomDetailResponse) newItem);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        return isSameId((LiveRoomDetailResponse) oldItem, (LiveRoomDetailResponse) newItem);
    }

    /**
     * LiveListFragment passes the newly loaded room list here.
     */
    public RoomDiffCallback(@Nullable List oldList) {
        super(oldList);
    }

    protected boolean isSameId(@NonNull LiveRoomDetailResponse oldItem, @NonNull LiveRoomDetailResponse newItem) {
        return oldItem.getId() == newItem.getId();
    }

    protected boolean isSameContent(@NonNull LiveRoomDetailResponse oldItem, @NonNull LiveRoomDetailResponse newItem) {
        // A change only in a field that is not compared here, such as mode or is_game_running,
        // counts as the same content, so the row is not rebound for it.
        return oldItem.getId() == newItem.getId()
                && oldItem.isHas_password() == newItem.isHas_password()
                && oldItem.isIs_live() == newItem.isIs_live()
                && newItem.getName().equals(oldItem.getName())
                && newItem.getCover_img_url().equals(oldItem.getCover_img_url())
                && newItem.getPopularity() == oldItem.getPopularity()
                && newItem.getTag().equals(oldItem.getTag())
                && newItem.getUser_count() == oldItem.getUser_count();
    }
}
