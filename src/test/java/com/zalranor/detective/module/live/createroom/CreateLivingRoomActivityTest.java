/*
 * Checks the room creation screen under Robolectric against the app's local request server. The
 * open helper builds the activity and waits until the room-mode list holds its two modes, so every
 * test starts from a loaded screen. The first test enters a valid name and expects a POST to the
 * rooms endpoint with mode 2 and that name, and then a bridge activity started for the new room,
 * with the creating screen finishing. The second test enters a three-letter name and expects no
 * create request at all.
 */
package com.zalranor.detective.module.live.createroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.live.livingroom.bridge.LivingBridgeActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateLivingRoomActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void createsARoomOfTheFirstModeAndOpensIt() throws Exception {
        AppServer.pointTheApp();
        CreateLivingRoomActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_room_name)).setText("Night Owls");
        // The create button reads the name field and the selected mode.
        activity.findViewById(R.id.tv_create_game).performClick();

        // The create request is sent off the main thread, so the test waits until it shows in the
        // server's log.
        MainLooper.await(() -> AppServer.lastRequest("/interactive/rooms") != null);
        StubServer.Request create = AppServer.lastRequest("/interactive/rooms");
        assertEquals("POST", create.method);
        // Both fields are checked by substring, so the order of keys in the JSON body does not
        // matter; the body is the failure message, so a mismatch shows what was sent.
        assertTrue(create.body, create.body.contains("\"mode\":2") && create.body.contains("\"name\":\"Night Owls\""));
        // The room id voice1 comes from the server's create reply and must reach the bridge
        // activity as its roomId extra.
        assertEquals("voice1", MainLooper.awaitStarted(LivingBridgeActivity.class).getStringExtra("roomId"));
        // The creating screen closes once it has handed over to the room.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNameShorterThanFourCharactersIsRefusedWithoutARequest() throws Exception {
        AppServer.pointTheApp();
        CreateLivingRoomActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_room_name)).setText("Owl");
        activity.findViewById(R.id.tv_create_game).performClick();
        // Idling runs anything the click posted, so a request it started would already be logged
        // before the null check.
        MainLooper.idle();

        // Null here means no create request reached the server.
        assertNull(AppServer.lastRequest("/interactive/rooms"));
    }

    /** As the live tab's create button opens it, once the room modes have come. */
    private CreateLivingRoomActivity open() throws Exception {
        // Built from newIntent and set up, as the live tab's create button opens it.
        CreateLivingRoomActivity activity = Robolectric.buildActivity(CreateLivingRoomActivity.class,
                CreateLivingRoomActivity.newIntent(app)).setup().get();
        RecyclerView modes = activity.findViewById(R.id.rv_room_types);
        // Waits for both room modes; without them a click could create with no mode selected.
        MainLooper.await(() -> modes.getAdapter() != null && modes.getAdapter().getItemCount() == 2);
        return activity;
    }
}
