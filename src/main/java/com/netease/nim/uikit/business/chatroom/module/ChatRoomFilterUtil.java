/*
 * Decides which chat-room messages stay in a list, by attachment class, by the current account and
 * by a flag asking to hide media. filterMessageList walks a list and removes every message for
 * which filterMessage returns true.
 */
package com.netease.nim.uikit.business.chatroom.module;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.netease_extension.DefaultCustomAttachment;
import com.netease.nim.uikit.netease_extension.imagetextmessage.ImageTextMessage;
import com.netease.nim.uikit.netease_extension.operationmessage.OperationMessage;
import com.netease.nim.uikit.netease_extension.specifydisplaymessage.SpecifyDisplayMessage;
import com.netease.nim.uikit.netease_extension.spreadactionmessage.SpreadActionMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Iterator;
import java.util.List;

/**
 * 聊天室消息工具类
 */
public class ChatRoomFilterUtil {

	/**
	 * Removes in place through the iterator, so the list must support removal; a null list is left
	 * alone and an empty one is a no-op.
	 */
	public static void filterMessageList(List<ChatRoomMessage> messages, boolean needHideMedia) {
		if (messages == null) {
			return;
		}
		Iterator<ChatRoomMessage> iter = messages.iterator();
		while (iter.hasNext()) {
			ChatRoomMessage message = iter.next();
			if (filterMessage(message, needHideMedia)) {
				iter.remove();
			}
		}
	}

	/**
	 * 聊天室消息过滤，返回true表示该消息需要被过滤掉
	 */
	public static boolean filterMessage(ChatRoomMessage message, boolean needHideMedia) {
		// A null entry counts as filtered, so filterMessageList drops nulls from the list.
		if (message == null) {
			return true;
		}
		// Messages without any attachment are kept before the message type is looked at.
		if (message.getAttachment() == null) {
			return false;
		}
		if (message.getAttachment() instanceof DefaultCustomAttachment) {
			return true;
		} else if (message.getAttachment() instanceof SpecifyDisplayMessage) {
			String userId = NimUIKit.getAccount();
			List<String> visibleTos = ((SpecifyDisplayMessage) message.getAttachment()).getVisibleTos();
			// If either the visible-to list or the current account is missing, the message is
			// kept; otherwise it is dropped for every account not in the list.
			if (visibleTos != null && userId != null) {
				return !visibleTos.contains(userId);
			}
			return false;
		} else if (message.getAttachment() instanceof ImageTextMessage) {//图文
			return needHideMedia;
		} else if (message.getAttachment() instanceof OperationMessage) {
			return false;
		} else if (message.getAttachment() instanceof SpreadActionMessage) {
            return needHideMedia;
        } else {
			// In this branch image and video are kept; audio is kept only when needHideMedia is
			// false; any other type is dropped. For example, needHideMedia true with an audio
			// message returns true (dropped), while false with audio returns false (kept).
			if (needHideMedia || message.getMsgType() != MsgTypeEnum.audio) {
				return message.getMsgType() != MsgTypeEnum.image && message.getMsgType() != MsgTypeEnum.video;
			}
			return false;
		}

	}
}
