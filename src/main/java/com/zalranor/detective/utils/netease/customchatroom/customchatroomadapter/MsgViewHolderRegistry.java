/*
 * Chooses which chat room view holder class draws a message and lists every holder class an
 * adapter must register as a view type. Text messages always get the gaming text holder; other
 * messages are matched by the class of their attachment through a static map, climbing to parent
 * classes and interfaces until an entry is found, with the unknown holder as fallback. The map is
 * filled in a static block and can be extended through register, so only registrations made before
 * an adapter is built appear among its view types.
 */
package com.zalranor.detective.utils.netease.customchatroom.customchatroomadapter;

import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderAudio;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderNotification;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderPicture;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderRobot;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderUnknown;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderVideo;
import com.netease.nim.uikit.util.viewholder.GamingChatRoomMsgViewHolderText;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgViewHolderRegistry {
    /**
     * One entry per attachment class: registering the same key again replaces its holder.
     */
    private static HashMap<Class<? extends MsgAttachment>, Class<? extends ChatRoomMsgViewHolderBase>> viewHolderMap = new HashMap<>();

    static {
        // 通知消息
        register(ChatRoomNotificationAttachment.class, ChatRoomMsgViewHolderNotification.class);
        // 机器人
        register(RobotAttachment.class, ChatRoomMsgViewHolderRobot.class);


        //特殊消息
        // 图片
        register(ImageAttachment.class, ChatRoomMsgViewHolderPicture.class);
        // 语音
        register(AudioAttachment.class, ChatRoomMsgViewHolderAudio.class);
        // 视频
        register(VideoAttachment.class, ChatRoomMsgViewHolderVideo.class);
    }

    public static void register(Class<? extends MsgAttachment> key, Class<? extends ChatRoomMsgViewHolderBase> value) {
        viewHolderMap.put(key, value);
    }

    /**
     * Example: for an attachment whose class extends ImageAttachment but has no entry of its own,
     * the first lookup misses, the parent step returns ImageAttachment, and the picture holder is
     * chosen. A message with no attachment, or one whose class chain never hits the map, gets the
     * unknown holder.
     */
    public static Class<? extends ChatRoomMsgViewHolderBase> getViewHolderClass(ChatRoomMessage item) {
        if (item.getMsgType() == MsgTypeEnum.text) {
            return GamingChatRoomMsgViewHolderText.class;
        }

        Class<? extends ChatRoomMsgViewHolderBase> viewHolderClazz = null;

        // 获取attachment对应的viewHolder
        if (item.getAttachment() != null) {
            Class<? extends MsgAttachment> currentClass = item.getAttachment().getClass();
            // The loop ends either on a match or when the parent step returns null.
            while (viewHolderClazz == null && currentClass != null) {
                // 查找attachment和其父类对应的viewHolder
                viewHolderClazz = viewHolderMap.get(currentClass);
                if (viewHolderClazz == null) {
                    currentClass = getParentAttachmentClass(currentClass);
                }
            }
        }

        return viewHolderClazz == null ? ChatRoomMsgViewHolderUnknown.class : viewHolderClazz;
    }

    /**
     * Prefers the superclass when it is itself a MsgAttachment; only otherwise does it try the
     * interfaces, returning the first one in declaration order that is a MsgAttachment, so each
     * step follows one path upward. Returning null ends the search in getViewHolderClass.
     */
    private static Class<? extends MsgAttachment> getParentAttachmentClass(Class<? extends MsgAttachment> clazz) {
        Class<?> parentClazz = clazz.getSuperclass();
        if (parentClazz != null && MsgAttachment.class.isAssignableFrom(parentClazz)) {
            return (Class<? extends MsgAttachment>) parentClazz;
        }


        // 再查找实现的接口
        Class<?>[] interfaces = clazz.getInterfaces();
        for (Class<?> interfaceClazz : interfaces) {
            if (MsgAttachment.class.isAssignableFrom(interfaceClazz)) {
                return (Class<? extends MsgAttachment>) interfaceClazz;
            }
        }

        return null;
    }

    /**
     * Builds a new list on each call: the registered holder classes in HashMap order, then the
     * unknown holder, then the text holder. If two attachments share a holder, that class appears
     * twice, and the adapter's later number for it replaces the earlier one.
     */
    public static List<Class<? extends ChatRoomMsgViewHolderBase>> getViewHolderTypes() {
        List<Class<? extends ChatRoomMsgViewHolderBase>> viewHolderList = new ArrayList<>();

        // 特殊类型
        viewHolderList.addAll(viewHolderMap.values());

        // 未识别类型
        viewHolderList.add(ChatRoomMsgViewHolderUnknown.class);

        viewHolderList.add(GamingChatRoomMsgViewHolderText.class);

        return viewHolderList;
    }}
