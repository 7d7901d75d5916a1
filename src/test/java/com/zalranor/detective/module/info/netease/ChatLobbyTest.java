package com.zalranor.detective.module.info.netease;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.module.info.netease.chats.ChatLobbyActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat lobby (the wait room's contacts icon) lists the recent contacts the IM service keeps. */
@RunWith(RobolectricTestRunner.class)
public class ChatLobbyTest {

    @Test
    public void lobbyListsTheSystemSessions() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        ChatLobbyActivity lobby = Robolectric.buildActivity(ChatLobbyActivity.class,
                ChatLobbyActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView recents = lobby.findViewById(R.id.rv_recent_contacts);
        // the lobby imports the system sessions into the recent contacts, and the list shows them
        await(() -> recents.getAdapter() != null && recents.getAdapter().getItemCount() >= 3);
        // laid out at phone size, below the list's header (notice, entries, friends in rooms)
        View screen = lobby.getWindow().getDecorView();
        await(() -> {
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            return texts(recents).contains("[1002]");
        });
        assertFalse(lobby.isFinishing());
    }

    @Test
    public void contactsWithoutARoomShowNoRoomTag() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        ChatLobbyActivity lobby = Robolectric.buildActivity(ChatLobbyActivity.class,
                ChatLobbyActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView recents = lobby.findViewById(R.id.rv_recent_contacts);
        await(() -> recents.getAdapter() != null && recents.getAdapter().getItemCount() >= 3);
        // no online-state event has come, so no contact is in a room and no row shows the room tag
        int rows = 0;
        for (int i = 0; i < recents.getChildCount(); i++) {
            View tag = recents.getChildAt(i).findViewById(R.id.tv_recent_room);
            if (tag == null) continue;
            rows++;
            assertTrue(tag.getVisibility() == View.GONE);
        }
        assertTrue(rows > 0);
    }

    private static String texts(View view) {
        StringBuilder shown = new StringBuilder();
        if (view instanceof TextView) shown.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return shown.toString();
    }
}
