/*
 * Each test first points the app at the stub server and logs in as user "1". The info page for
 * room "talk2" is built, and the test waits for its name and mode. It then opens the mode picker,
 * clicks the picker's second row through the adapter's listener and confirms. Last, it checks both
 * the mode label and the request sent.
 */
package com.zalranor.detective.module.live.roominfo;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.Rows.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The live room's info page, opened as the room's settings open it: the room's name and mode, and a mode change. */
@RunWith(RobolectricTestRunner.class)
public class RoomInfoActivityTest {

    /**
     * Runs before each test, so the info page starts as a logged-in user talking to the stub
     * server.
     */
    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void changingTheModeSendsItAndShowsItsName() throws Exception {
        Activity info = Robolectric.buildActivity(RoomInfoActivity.class,
                RoomInfoActivity.newIntent(RuntimeEnvironment.getApplication(), "talk2", "u1")).setup().get();
        TextView name = info.findViewById(R.id.tv_room_name);
        TextView mode = info.findViewById(R.id.tv_room_mode);
        // the detail's tag shows until the room meta names its mode
        await(() -> "Tea Corner".contentEquals(name.getText()) && "Voice".contentEquals(mode.getText()));
        // The click opens the picker dialog, which is then taken as the latest dialog Robolectric
        // has seen.
        info.findViewById(R.id.ll_room_mode).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView modes = picker.findViewById(R.id.rv_choices);
        assertEquals("[Werewolf]", texts(bind(modes, 1)));

        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) modes.getAdapter();
        // Calls the adapter's click listener directly with position 1 rather than simulating a
        // touch; this opens a confirm dialog, which then becomes the latest one.
        rows.getOnItemClickListener().onItemClick(rows, modes, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        await(() -> "Werewolf".contentEquals(mode.getText()));
        // Werewolf, row 1 of the picker, goes to the server as mode number 5 in a JSON body.
        assertEquals("{\"mode\":5}", AppServer.lastRequest("/interactive/room/talk2/mode").body);
    }
}
