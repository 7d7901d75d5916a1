/*
 * Checks the game chat-room adapter in two ways. A text message is put in a RecyclerView that is
 * measured and laid out, and its row must show the message text. The view-holder registry is then
 * asked for the holder class of text, audio and custom messages: a custom attachment resolves
 * through its superclasses and otherwise falls back to the unknown-message holder.
 */
package com.zalranor.detective.utils.netease.customchatroom.customchatroomadapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderAudio;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderPicture;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderUnknown;
import com.netease.nim.uikit.util.viewholder.GamingChatRoomMsgViewHolderText;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.zalranor.detective.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamingChatRoomAdapterTest {

    @Test
    public void textMessageShowsInTheGameChatList() {
        // A bare activity supplies the context for the list and its inflated rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List<ChatRoomMessage> messages = new ArrayList<>();
        messages.add(ChatRoomMessageBuilder.createChatRoomTextMessage("room1", "凶手是管家"));
        list.setAdapter(new GamingChatRoomAdapter(list, messages, null));
        // Measure and layout make the RecyclerView create and bind its visible rows; without them
        // getChildAt(0) would be null. The raw ints carry no mode bits, so 1080 and 1920 are read
        // as UNSPECIFIED specs of those sizes.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        TextView body = list.getChildAt(0).findViewById(R.id.nim_message_item_text_body);
        assertEquals("凶手是管家", body.getText().toString());
    }

    @Test
    public void viewHolderFollowsTheAttachmentClassUpToItsParents() {
        ChatRoomMessage text = ChatRoomMessageBuilder.createChatRoomTextMessage("room1", "hi");
        ChatRoomMessage audio = ChatRoomMessageBuilder.createChatRoomAudioMessage("room1", new File("a.aac"), 1000);
        // An anonymous subclass of ImageAttachment has no registration of its own, so the lookup
        // must walk up to ImageAttachment to reach the picture holder.
        ChatRoomMessage image = ChatRoomMessageBuilder.createChatRoomCustomMessage("room1", new ImageAttachment() {
            @Override
            public String toJson(boolean send) {
                return "{}";
            }
        });
        // An attachment with no registered ancestor gets the unknown holder.
        ChatRoomMessage other = ChatRoomMessageBuilder.createChatRoomCustomMessage("room1", new MsgAttachment() {
            @Override
            public String toJson(boolean send) {
                return "{}";
            }
        });
        assertEquals(GamingChatRoomMsgViewHolderText.class, MsgViewHolderRegistry.getViewHolderClass(text));
        assertEquals(ChatRoomMsgViewHolderAudio.class, MsgViewHolderRegistry.getViewHolderClass(audio));
        assertEquals(ChatRoomMsgViewHolderPicture.class, MsgViewHolderRegistry.getViewHolderClass(image));
        assertEquals(ChatRoomMsgViewHolderUnknown.class, MsgViewHolderRegistry.getViewHolderClass(other));
    }
}
