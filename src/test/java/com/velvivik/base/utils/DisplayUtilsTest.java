/*
 * Checks dp and px conversion at xhdpi, where the density is 2: 10 dp gives 20 px, and 10.25 dp
 * gives 20.5, rounded to 21.
 */
package com.velvivik.base.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class DisplayUtilsTest {

    @Test
    public void dpAndPxConvertAtTheScreenDensityRoundingToNearest() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(20, DisplayUtils.dp2px(context, 10f));
        assertEquals(21, DisplayUtils.dp2px(context, 10.25f));
        assertEquals(11, DisplayUtils.px2dp(context, 21f));
        // 20.9 px is 10.45 dp, which rounds to 10; 21 px is exactly 10.5, which rounds up to 11.
        assertEquals(10, DisplayUtils.px2dp(context, 20.9f));
    }
}
