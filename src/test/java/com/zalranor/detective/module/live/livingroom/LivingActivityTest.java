package com.zalranor.detective.module.live.livingroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.game.services.GameStreamService;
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

    @Test
    public void chatRoomOpensTheVoiceRoomWithItsDetail() throws Exception {
        LivingActivity activity = Robolectric.buildActivity(LivingActivity.class,
                LivingActivity.createIntent(app, "voice1")).setup().get();
        MainLooper.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content) != null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content);
        MainLooper.idle();

        assertEquals(LivingVoiceFragment.class, fragment.getClass());
        assertEquals("Night Owls",
                ((TextView) fragment.requireView().findViewById(R.id.tv_room_title)).getText().toString());
    }
}
