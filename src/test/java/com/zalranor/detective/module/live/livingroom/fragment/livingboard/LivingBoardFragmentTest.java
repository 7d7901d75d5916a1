/*
 * Opens LivingActivity for room "board7" against the stub server and tests the drawing-board
 * fragment it places in fl_room_content. Each test waits for that fragment and then drives one
 * path. The paths are starting the game from the idle controller, opening the voice-mode picker
 * from the settings grid, and taking an empty seat directly in free broadcast. The last path
 * checks that touches reach the board when the round turns to drawing. Setup sets the user to u1
 * and registers a created GameStreamService for binding, and teardown destroys it.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.signalbean.SignalLiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveDrawStatusResponse;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.live.livingroom.LivingActivity;
import com.zalranor.detective.module.live.livingroom.fragment.setting.SettingItemBean;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivingBoardFragmentTest {

    /**
     * The controller is kept as a field so teardown destroys the same service instance that setup
     * created.
     */
    private ServiceController<GameStreamService> gameService;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // The user id is set before any activity opens, because the tests below depend on u1 being
        // the owner and the holder of the first seat.
        UserPreferences.getInstance().setUserId("u1");
        AppServer.pointTheApp();
        // the room screen binds the game stream as it opens
        Intent stream = GameStreamService.createIntent(app);
        // The service is only created, not started. Its binder from onBind is then registered with
        // the shadow application, so a bindService call for that component receives this binder.
        gameService = Robolectric.buildService(GameStreamService.class, stream).create();
        GameStreamService service = gameService.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GameStreamService.class), service.onBind(stream));
    }

    /** The game service ends with the test, and its timers with it, so none fires in a later test. */
    @After
    public void endTheGameService() {
        gameService.destroy();
    }

    @Test
    public void firstSeatStartsTheGameFromTheIdleBoard() throws Exception {
        // a draw room (mode 4) opens with the board, refreshed once entered
        LivingActivity activity = Robolectric.buildActivity(LivingActivity.class,
                LivingActivity.createIntent(app, "board7")).setup().get();
        // The board fragment may not be present right after setup, so it is awaited before the
        // cast below.
        MainLooper.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content) != null);
        LivingBoardFragment board = (LivingBoardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content);

        // the seats load, then the game's status (0, no game running)
        View boardController = board.requireView().findViewById(R.id.ivBoardController);
        // Three conditions must hold together: draw_guess status was requested, the controller is
        // visible, and its drawable came from ic_live_board_start_game. The shadow drawable
        // reports the resource id used for that drawable.
        MainLooper.await(() -> AppServer.lastRequest("/interactive/room/board7/draw_guess") != null
                && boardController.getVisibility() == View.VISIBLE && ((ImageView) boardController).getDrawable() != null
                && shadowOf(((ImageView) boardController).getDrawable()).getCreatedFromResId() == R.drawable.ic_live_board_start_game);

        // u1 holds the first seat, so the board's controller starts the game
        boardController.performClick();
        // The click disables the controller at once, before the start request has been answered.
        assertFalse(boardController.isEnabled());
        MainLooper.await(() -> AppServer.lastRequest("/interactive/room/board7/draw_guess/start") != null);
        // The start call must be a POST to draw_guess/start.
        StubServer.Request start = AppServer.lastRequest("/interactive/room/board7/draw_guess/start");
        assertEquals("POST", start.method);
        // the button, locked while the start was asked for, is free again once it is answered
        MainLooper.await(boardController::isEnabled);
    }

    @Test
    public void theOwnerPicksAVoiceModeFromTheSettings() throws Exception {
        LivingActivity activity = Robolectric.buildActivity(LivingActivity.class,
                LivingActivity.createIntent(app, "board7")).setup().get();
        MainLooper.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content) != null);
        LivingBoardFragment board = (LivingBoardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content);
        // u1 owns the room, holds the first seat and has not muted himself
        MainLooper.await(() -> board.isUserOnBoard("u1"));
        // The settings icon must add a DialogFragment tagged SettingFragment to the board's child
        // manager. Its dialog is awaited too, because the grid lives inside it.
        board.requireView().findViewById(R.id.iv_room_setting).performClick();
        MainLooper.await(() -> board.getChildFragmentManager().findFragmentByTag("SettingFragment") instanceof DialogFragment
                && ((DialogFragment) board.getChildFragmentManager().findFragmentByTag("SettingFragment")).getDialog() != null);
        RecyclerView grid = ((DialogFragment) board.getChildFragmentManager().findFragmentByTag("SettingFragment"))
                .getDialog().findViewById(R.id.rv_settings);
        BaseQuickAdapter<?, ?> entries = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // freeMic stays -1 if no entry is named with the free_mic string, so the click below
        // relies on that entry being present. If several entries match, the last one wins.
        int freeMic = -1;
        for (int i = 0; i < entries.getData().size(); i++) {
            if (app.getString(R.string.free_mic).equals(((SettingItemBean) entries.getData().get(i)).getName())) freeMic = i;
        }
        entries.getOnItemClickListener().onItemClick(entries, grid, freeMic);
        // Choosing the free-mic entry must add VoiceModeFragment as a further child of the board.
        MainLooper.await(() -> board.getChildFragmentManager().findFragmentByTag("VoiceModeFragment") != null);
    }

    @Test
    public void inFreeBroadcastAnEmptySeatIsTakenDirectly() throws Exception {
        LivingActivity activity = Robolectric.buildActivity(LivingActivity.class,
                LivingActivity.createIntent(app, "board7")).setup().get();
        MainLooper.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content) != null);
        LivingBoardFragment board = (LivingBoardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content);
        // Waiting for u1 to be on the board means the seats have loaded before the room detail is
        // replaced.
        MainLooper.await(() -> board.isUserOnBoard("u1"));
        // the room turns to free broadcast
        board.onRoomDetail(new Gson().fromJson("{\"room\": {\"id\": \"board7\", \"name\": \"Draw\", \"tag\": \"fun\", \"mode\": 4,"
                + " \"broadcaster_cnt\": 5, \"user_count\": 3, \"is_free_broadcast\": true,"
                + " \"owner\": {\"id\": \"u1\", \"nickname\": \"Mira\", \"avatar\": \"\"}, \"managers\": []}}",
                SignalLiveRoomDetailResponse.class));

        // seat 2 is empty: it is taken without applying for it
        RecyclerView seats = board.requireView().findViewById(R.id.rvPlayer);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) seats.getAdapter();
        // The click at position 2 comes after is_free_broadcast was set true above.
        adapter.getOnItemClickListener().onItemClick(adapter, seats, 2);
        // Both the path and the POST method are checked, so a request of another kind to the same
        // path would not pass.
        MainLooper.await(() -> AppServer.lastRequest("/interactive/room/board7/broadcasters") != null
                && "POST".equals(AppServer.lastRequest("/interactive/room/board7/broadcasters").method));
    }

    @Test
    public void theDrawerReachesTheBoardInTheirTurn() throws Exception {
        LivingActivity activity = Robolectric.buildActivity(LivingActivity.class,
                LivingActivity.createIntent(app, "board7")).setup().get();
        MainLooper.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content) != null);
        LivingBoardFragment board = (LivingBoardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content);
        View boardController = board.requireView().findViewById(R.id.ivBoardController);
        // This is the same idle-board wait as in the first test, so showDrawRoom below replaces a
        // known idle state.
        MainLooper.await(() -> AppServer.lastRequest("/interactive/room/board7/draw_guess") != null
                && boardController.getVisibility() == View.VISIBLE && ((ImageView) boardController).getDrawable() != null
                && shadowOf(((ImageView) boardController).getDrawable()).getCreatedFromResId() == R.drawable.ic_live_board_start_game);

        // the round turns to drawing, and u1 (seat 0) is the one to draw
        board.showDrawRoom(new Gson().fromJson("{\"cd_ms\": 60000, \"cd_ms_remain\": 60000, \"hint\": \"2\", \"status\": 2,"
                + " \"turn_idx\": 0, \"scores\": [], \"netless_appid\": \"\"}", LiveDrawStatusResponse.class));

        // the touch is left to the board under the foreground
        MotionEvent down = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 5f, 5f, 0);
        // A false result means the foreground view did not consume the down event, which leaves it
        // for the board beneath.
        assertFalse(board.requireView().findViewById(R.id.vBoardForeground).dispatchTouchEvent(down));
    }
}
