package com.zalranor.detective.module.home.fragments.live.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;

import java.util.List;

/**
 * The adapter uses these checks to compute minimal updates: the room id decides identity, and
 * selected fields decide whether a row is redrawn.
 */
public class RoomDiffCallback extends BaseQuickDiffCallback {
    @Override
    protected boolean areContentsTheSame(@NonNull Object o, @NonNull Object t1) {
        return isSameContent((LiveRoomDetailResponse) o, (LiveRoomDetailResponse) t1);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull Object o, @NonNull Object t1) {
        return isSameId((LiveRoomDetailResponse) o, (LiveRoomDetailResponse) t1);
    }

    public RoomDiffCallback(@Nullable List oldList) {
        super(oldList);
    }

    protected boolean isSameId(@NonNull LiveRoomDetailResponse o, @NonNull LiveRoomDetailResponse t1) {
        return o.getId() == t1.getId();
    }

    protected boolean isSameContent(@NonNull LiveRoomDetailResponse o, @NonNull LiveRoomDetailResponse t1) {
        // Only these fields trigger a rebind. Changes to the owner, mode, running state or gender
        // counts alone do not refresh a visible row. The string fields must not be null.
        return o.getId() == t1.getId()
                && o.isHas_password() == t1.isHas_password()
                && o.isIs_live() == t1.isIs_live()
                && t1.getName().equals(o.getName())
                && t1.getCover_img_url().equals(o.getCover_img_url())
                && t1.getPopularity() == o.getPopularity()
                && t1.getTag().equals(o.getTag())
                && t1.getUser_count() == o.getUser_count();
    }
}
