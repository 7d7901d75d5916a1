/*
 * Installs one contact event listener into NimUIKit, so that tapping a contact entry or its avatar
 * opens UserProfileActivity for that account, while long presses do nothing. The listener is in
 * place only after init has been called.
 */
package com.zalranor.detective.utils.netease;

import android.content.Context;

import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;

public class ContactEventHelper {

    /**
     * ******************** 初始化 ********************
     */

    public static void init() {
        registerContactListener();
    }

    private static void registerContactListener() {
        NimUIKit.setContactEventListener(new ContactEventListener() {
            @Override
            public void onItemClick(Context context, String account) {
                // Starts the activity from the context the kit supplies; item and avatar clicks
                // build the same intent.
                context.startActivity(UserProfileActivity.createIntent(context, account));
            }

            @Override
            public void onAvatarClick(Context context, String account) {
                context.startActivity(UserProfileActivity.createIntent(context, account));
            }

            @Override
            public void onItemLongClick(Context context, String account) {

            }
        });
    }
}
