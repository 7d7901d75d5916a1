/*
 * List adapter that shows each room mode as a checkable item and checks the item whose mode equals
 * the stored selection.
 */
package com.zalranor.detective.module.live.createroom;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;

import java.util.List;

public class RoomTypeAdapter extends BaseQuickAdapter<LiveRoomMetaResponse.ModeResponse, BaseViewHolder> {
    private int mSelectedMode;

    public RoomTypeAdapter(@Nullable List<LiveRoomMetaResponse.ModeResponse> data, int selectedMode) {
        super(R.layout.item_living_room_type, data);
        mSelectedMode = selectedMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRoomMetaResponse.ModeResponse item) {
        bindRoomType(helper, item);
    }


    protected void bindRoomType(BaseViewHolder helper, LiveRoomMetaResponse.ModeResponse item) {
        // Flex grow is cleared only when the item sits in a flexbox layout, so items keep their
        // own width instead of stretching to fill a row.
        if (helper.itemView.getLayoutParams() instanceof FlexboxLayoutManager.LayoutParams) {
            FlexboxLayoutManager.LayoutParams layoutParams = (FlexboxLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.setFlexGrow(0);
        }
        helper.setText(R.id.rb_room_type, item.getName());
        // The comparison is by mode value, not by position, so two items with the same mode would
        // both be checked.
        helper.setChecked(R.id.rb_room_type, mSelectedMode == item.getMode());
    }

    public void setSelectedMode(int selectedMode) {
        mSelectedMode = selectedMode;
        // Rebinding every item is what unchecks the old choice and checks the new one.
        notifyDataSetChanged();
    }
}
