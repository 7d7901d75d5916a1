/*
 * Runs a ChatRoomMessageFragment inside a bare Robolectric activity and reads its message list by
 * view id. One test sends typed text through the send button. The other feeds in messages from
 * another user through ImServer's test hook. Both measure and lay out the list by hand before
 * reading its first row's text body.
 */
package com.netease.nim.uikit.business.chatroom.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomMessageFragmentTest {

    @Test
    public void textTypedInTheRoomInputShowsInTheRoomList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatRoomMessageFragment fragment = new ChatRoomMessageFragment();
        // commitNow attaches the fragment at once, so its root view exists before init and the
        // findViewById calls below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The room id "room1" is the one that the second test's incoming messages are matched
        // against.
        fragment.init("room1", false);

        EditText input = fragment.getRootView().findViewById(R.id.editTextMessage);
        input.setText("我投三号");
        fragment.getRootView().findViewById(R.id.buttonSendMessage).performClick();

        RecyclerView list = fragment.getRootView().findViewById(R.id.messageListView);
        // Measuring and laying out at 1080 by 1920 px makes the RecyclerView create its visible
        // rows; without this, getChildAt(0) has no row to return.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView body = list.getChildAt(0).findViewById(R.id.nim_message_item_text_body);
        assertEquals("我投三号", body.getText().toString());
        // After sending, the input is expected to be emptied.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aMessageAnotherPlayerSendsShowsInTheRoomList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatRoomMessageFragment fragment = new ChatRoomMessageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.init("room1", false);

        // A message for room2 must not reach a fragment set up for room1; the item count of 1
        // below checks that it was dropped.
        ImServer.chatRoomMessageForTest("u2", "room2", "wrong room");
        ImServer.chatRoomMessageForTest("u2", "room1", "我投五号");

        RecyclerView list = fragment.getRootView().findViewById(R.id.messageListView);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView body = list.getChildAt(0).findViewById(R.id.nim_message_item_text_body);
        assertEquals("我投五号", body.getText().toString());
    }
}
