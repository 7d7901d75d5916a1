/*
 * Hooks for a tap on a contact item, a long press and an avatar tap; each receives the context and
 * the account.
 */
package com.netease.nim.uikit.api.model.contact;

import android.content.Context;

public interface ContactEventListener {

    void onItemClick(Context context, String account);

    void onItemLongClick(Context context, String account);

    void onAvatarClick(Context context, String account);
}
