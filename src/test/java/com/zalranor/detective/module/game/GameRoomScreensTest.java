package com.zalranor.detective.module.game;

import static com.zalranor.detective.MainLooper.awaitAnswered;
import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.EnterRoomBean;
import com.zalranor.detective.module.game.gaming.GamingActivity;
import com.zalranor.detective.module.game.prepare.PrepareEnterActivity;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.game.waitroom.WaitRoomActivity;
import com.zalranor.detective.module.info.netease.chats.ChatLobbyActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The way into the wait room, the wait room and the game table, the last two bound to the room stream service as they bind it. */
@RunWith(RobolectricTestRunner.class)
public class GameRoomScreensTest {

    private ServiceController<GameStreamService> gameService;

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer http;

    @Before
    public void setUp() throws Exception {
        http = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        Intent intent = GameStreamService.createIntent(app);
        gameService = Robolectric.buildService(GameStreamService.class, intent).create();
        GameStreamService service = gameService.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GameStreamService.class), service.onBind(intent));
    }

    /** The rooms' stream asks for an endpoint this server has none of: its error ends in this test, not the next. */
    @After
    public void letTheRepliesEnd() throws Exception {
        awaitAnswered(http);
        // the game service ends with the test, and its timers with it, so none fires in a later test
        gameService.destroy();
    }

    @Test
    public void prepareEnterOpensTheWaitRoomOfTheRoom() throws Exception {
        EnterRoomBean room = new EnterRoomBean();
        room.setRoomId("r1");
        room.setRoomTitle("Night Train");
        // as RoomEnterUtils opens it
        Activity prepare = Robolectric.buildActivity(PrepareEnterActivity.class, PrepareEnterActivity.newIntent(app, room)).setup().get();
        Intent wait = awaitStarted(WaitRoomActivity.class);
        assertEquals("r1", wait.getStringExtra("roomId"));
        assertEquals("Night Train", wait.getStringExtra("title"));
        assertTrue(prepare.isFinishing());
    }

    @Test
    public void waitRoomOpensAndAsksForTips() throws Exception {
        int before = http.getRequests().size();
        // as PrepareEnterActivity opens it
        ActivityController<WaitRoomActivity> room = Robolectric.buildActivity(WaitRoomActivity.class,
                WaitRoomActivity.Companion.newIntent(app, "r1").putExtra("title", "Night Train")).setup();
        await(() -> http.getRequests().stream().skip(before).anyMatch(r -> r.path.equals("/game/tips")));
        assertFalse(room.get().isFinishing());
        // the room's stream service is started, not only bound, so that Android creates it
        assertEquals(GameStreamService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // the contacts button opens the chat lobby
        room.get().findViewById(R.id.ivContacts).performClick();
        assertEquals(ChatLobbyActivity.class.getName(), awaitStarted(ChatLobbyActivity.class).getComponent().getClassName());
        // left open, the room would count as the game the user is in for later tests
        room.pause().stop().destroy();
    }

    @Test
    public void gameTableShowsTheRoomTitle() throws Exception {
        // as the wait room opens it when the game starts
        ActivityController<GamingActivity> table = Robolectric.buildActivity(GamingActivity.class, GamingActivity.newIntent(app, "r1", "Night Train")).setup();
        idle();
        assertEquals("Night Train", ((TextView) table.get().findViewById(R.id.tv_room_name)).getText().toString());
        assertFalse(table.get().isFinishing());
        table.pause().stop().destroy();
    }
}
