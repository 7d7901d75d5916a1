package com.zalranor.detective.module.info.gamerecord;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game records, opened as the user centre's record entry opens them (not the werewolf games). */
@RunWith(RobolectricTestRunner.class)
public class GameRecordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void asksForTheOwnRecordsAndShowsTheReply() throws Exception {
        GameRecordActivity activity = Robolectric.buildActivity(GameRecordActivity.class,
                GameRecordActivity.newIntent(app, false)).setup().get();
        TextView state = activity.findViewById(R.id.tv_state);
        MainLooper.await(() -> state.getText().length() > 0);

        assertEquals(app.getString(R.string.no_game_record), state.getText().toString());
        // the game type goes as the page, the category as the limit, the user as the query
        assertEquals("page=0&limit=0&q=1", AppServer.lastRequest("/user/game/record/list_new").query);
    }
}
