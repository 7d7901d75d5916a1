/*
 * Checks that stopping and restarting a WaveView leaves a single ticker. After one 800 ms tick, it
 * reads the private remainingWaves count through reflection.
 */
package com.velvivik.base.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaveViewTest {

    @Test
    public void restartingAfterAStopRunsOneTickerOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaveView wave = new WaveView(activity);
        activity.setContentView(wave);
        wave.setWaveCount(3);
        wave.stopWaving();
        wave.setWaveCount(3);

        // one tick (speed 800 ms) after the restart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Field remaining = WaveView.class.getDeclaredField("remainingWaves");
        remaining.setAccessible(true);
        // Three waves were set at the restart; one tick is expected to leave exactly 1, and a
        // second ticker would leave a different count.
        assertEquals(1, remaining.getInt(wave));
    }
}
