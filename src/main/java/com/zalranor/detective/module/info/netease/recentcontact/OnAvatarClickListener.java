package com.zalranor.detective.module.info.netease.recentcontact;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * A tap on the avatar of a recent contact.
 */
public interface OnAvatarClickListener {
    void onAvatarClicked(RecentContact recentContact);
}
