/*
 * Registers one shared chat room session customization with NimUIKit. The customization is built
 * lazily with an empty action list and kept in a static field, so repeated apply calls hand the
 * same object back to NimUIKit.
 */
package com.zalranor.detective.module.info.netease.chatroom;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.chatroom.ChatRoomSessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.ArrayList;

/**
 * 聊天室的配置
 */
public class ChatRoomCustomizer {

    private static ChatRoomSessionCustomization customization;

    public static void apply() {
        initDefaults();
        ChatRoomSessionCustomization customization = getOrCreateCustomization();
        NimUIKit.setCommonChatRoomSessionCustomization(customization);
    }

    /**
     * The instance is created only on the first call; later calls return it unchanged, so its
     * actions list is not reset between apply calls.
     */
    private static ChatRoomSessionCustomization getOrCreateCustomization() {
        if (customization == null) {
            customization = new ChatRoomSessionCustomization();
            ArrayList<BaseAction> actions = new ArrayList<>();
            customization.actions = actions;
        }
        return customization;
    }

    private static void initDefaults() {


    }


}
