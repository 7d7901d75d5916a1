package com.zalranor.detective.module.game.roomlist;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomOrAppointmentListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lobbyAsksForItsTagsAndFirstPage() throws Exception {
        StubServer http = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        int before = http.getRequests().size();
        // as the game tab opens it
        Activity activity = Robolectric.buildActivity(RoomOrAppointmentListActivity.class,
                RoomOrAppointmentListActivity.newIntent(app, 0)).setup().get();
        await(() -> http.getRequests().stream().skip(before).anyMatch(r -> r.path.equals("/game/lobby") && r.query.startsWith("page=0&limit=20")));
        await(() -> http.getRequests().stream().skip(before).anyMatch(r -> r.path.equals("/game/lobby/nav")));
        assertFalse(activity.isFinishing());
    }
}
