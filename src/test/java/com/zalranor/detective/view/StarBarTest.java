/*
 * Sets marks on a StarBar and checks the results. 9.9 is clamped to 5 and -1 to 0, 3.3 is kept
 * while fractional marks are allowed, and 3.3 becomes 4 once integer marks are on.
 */
package com.zalranor.detective.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StarBarTest {

    @Test
    public void markIsKeptWithinFiveStarsRoundedUpForIntegerMarksAndReported() {
        StarBar bar = new StarBar(RuntimeEnvironment.getApplication());
        List<Float> reported = new ArrayList<>();
        // Collects each reported mark: four setStarMark calls give four reports, clamped ones
        // included.
        bar.setOnStarChangeListener(reported::add);

        bar.setStarMark(9.9f);
        assertEquals(5f, bar.getStarMark(), 0f);
        bar.setStarMark(-1f);
        assertEquals(0f, bar.getStarMark(), 0f);
        bar.setStarMark(3.3f);
        assertEquals(3.3f, bar.getStarMark(), 0.0001f);
        bar.setIntegerMark(true);
        bar.setStarMark(3.3f);
        assertEquals(4f, bar.getStarMark(), 0f);
        assertEquals(4, reported.size());
    }
}
