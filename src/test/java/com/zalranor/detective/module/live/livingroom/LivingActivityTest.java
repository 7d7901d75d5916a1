package com.zalranor.detective.module.live.livingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.LivingLarpFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.LivingVoiceFragment;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GameStreamService.class),
                Robolectric.buildService(GameStreamService.class).get().onBind(null));
    }

    private Fragment openRoom(String roomId) throws Exception {
        LivingActivity activity = Robolectric.buildActivity(LivingActivity.class,
                LivingActivity.createIntent(app, roomId)).setup().get();
        MainLooper.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content) != null);
        MainLooper.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content);
    }

    @Test
    public void chatRoomOpensTheVoiceRoomWithItsDetail() throws Exception {
        Fragment fragment = openRoom("voice1");

        assertEquals(LivingVoiceFragment.class, fragment.getClass());
        assertEquals("Night Owls",
                ((TextView) fragment.requireView().findViewById(R.id.tv_room_title)).getText().toString());
    }

    @Test
    public void larpRoomOpensTheLarpRoom() throws Exception {
        Fragment fragment = openRoom("larp1");

        assertEquals(LivingLarpFragment.class, fragment.getClass());
        assertTrue(fragment.isResumed());
    }
}
