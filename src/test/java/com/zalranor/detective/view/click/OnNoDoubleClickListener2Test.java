/*
 * Checks the click debounce: two immediate taps deliver one click, and a tap made after waiting
 * out MIN_CLICK_DELAY_TIME is delivered again.
 */
package com.zalranor.detective.view.click;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnNoDoubleClickListener2Test {

    /**
     * Counts the clicks that get through to onNoDoubleClick.
     */
    private int clicks;

    @Test
    public void aSecondTapWithinTheDelayIsDroppedAndOneAfterItPasses() throws Exception {
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                clicks++;
            }
        });
        button.performClick();
        button.performClick();
        assertEquals(1, clicks);
        // Sleeps in real time, 50 ms past the delay as a margin.
        Thread.sleep(OnNoDoubleClickListener2.MIN_CLICK_DELAY_TIME + 50);
        button.performClick();
        assertEquals(2, clicks);
    }
}
