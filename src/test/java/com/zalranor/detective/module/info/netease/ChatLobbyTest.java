package com.zalranor.detective.module.info.netease;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.info.netease.chats.ChatLobbyActivity;
import com.zalranor.detective.module.info.netease.recentcontact.RecentFragment;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.view.layoutmanager.BannerLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The chat lobby (the wait room's contacts icon) lists the recent contacts the IM service keeps. */
@RunWith(RobolectricTestRunner.class)
public class ChatLobbyTest {

    @Test
    public void lobbyListsTheSystemSessions() throws Exception {
        ChatLobbyActivity lobby = open();
        RecyclerView recents = lobby.findViewById(R.id.rv_recent_contacts);
        // the lobby imports the system sessions into the recent contacts, and the list shows them
        await(() -> shows(recents, "[1002]"));
        assertFalse(lobby.isFinishing());
    }

    @Test
    public void contactsWithoutARoomShowNoRoomTag() throws Exception {
        RecyclerView recents = open().findViewById(R.id.rv_recent_contacts);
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

    @Test
    public void aMessageThatArrivesShowsItsContactRead() throws Exception {
        RecyclerView recents = open().findViewById(R.id.rv_recent_contacts);

        ImServer.messageForTest("u78", "u78", SessionTypeEnum.P2P, MsgTypeEnum.text, "Are you in?", null, null);

        // the list queries its contacts again when they change, so the new one shows
        await(() -> shows(recents, "[Are you in?]"));
        // the open list makes every session the chatting one ("all"): what arrives is read at once
        for (int i = 0; i < recents.getAdapter().getItemCount(); i++) {
            View row = Rows.bind(recents, i);
            if (Rows.texts(row).contains("[Are you in?]")) {
                assertTrue(row.findViewById(R.id.tv_recent_unread).getVisibility() == View.GONE);
            }
        }
    }

    @Test
    public void aRecreatedLobbyShowsOneList() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        ActivityController<ChatLobbyActivity> lobby = Robolectric.buildActivity(ChatLobbyActivity.class,
                ChatLobbyActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        // e.g. after a rotation: the fragment manager brings the list back by itself
        lobby.recreate();
        assertEquals(1, lobby.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecentFragment).count());
    }

    @Test
    public void theBannerMovesOnAgainWhenItComesBackOnScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(screen);
        screen.setContentView(root);
        RecyclerView banner = new RecyclerView(screen);
        int[] moves = {0};
        banner.setLayoutManager(new BannerLayoutManager(screen, banner, 2) {
            @Override
            public void startSmoothScroll(RecyclerView.SmoothScroller scroller) {
                moves[0]++;
            }
        });
        banner.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        root.addView(banner);
        // e.g. the header scrolls out of the list and back in
        root.removeView(banner);
        root.addView(banner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, moves[0]);
    }

    /** The lobby of a logged-in user, once its list holds the system sessions it imports. */
    private static ChatLobbyActivity open() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        ChatLobbyActivity lobby = Robolectric.buildActivity(ChatLobbyActivity.class,
                ChatLobbyActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView recents = lobby.findViewById(R.id.rv_recent_contacts);
        await(() -> recents.getAdapter() != null && recents.getAdapter().getItemCount() >= 3);
        return lobby;
    }

    /** Whether a row of the list, wherever it stands, shows the text. */
    private static boolean shows(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (Rows.texts(Rows.bind(list, i)).contains(text)) return true;
        }
        return false;
    }
}
