/*
 * Callback that receives the online user item tapped in the user list dialog.
 */
package com.zalranor.detective.module.live.livingroom.fragment.onlineusers;

import com.zalranor.detective.model.source.response.OnlineUserItem;

public interface OnlineItemClickListener {
    /**
     * 点击
     */
    void onItemClick(OnlineUserItem item);
}
