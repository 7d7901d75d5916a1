/*
 * Carries the extra input-panel actions that ChatRoomMessageFragment reads; a null list is treated
 * as empty there.
 */
package com.netease.nim.uikit.api.model.chatroom;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

//聊天室输入面板的定制：更多操作
public class ChatRoomSessionCustomization implements Serializable {

    public ArrayList<BaseAction> actions;
}
