/*
 * Builds a MaxHeightView from an attribute set with a 100 px max height and a ratio of 1.0. It
 * checks that the measured height stays at 100 whether the parent offers an exact 500 px or leaves
 * the height unspecified.
 */
package com.zalranor.detective.view;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalranor.detective.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaxHeightViewTest {

    @Test
    public void heightIsCappedByTheMaxHeightAttributeReadByPosition() {
        MaxHeightView view = cappedAt100();
        // Even with an exact 500 px height spec, the measured height comes out at 100.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        assertEquals(100, view.getMeasuredHeight());
    }

    @Test
    public void unspecifiedHeightIsCappedToo() {
        MaxHeightView view = cappedAt100();
        // The 300 px child makes the content taller than the cap, and the cap still holds it to
        // 100.
        view.addView(new View(RuntimeEnvironment.getApplication()), new FrameLayout.LayoutParams(300, 300));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(100, view.getMeasuredHeight());
    }

    private static MaxHeightView cappedAt100() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mhvMaxHeight, "100px")
                .addAttribute(R.attr.mhvMaxHeightRatio, "1.0")
                .build();
        return new MaxHeightView(RuntimeEnvironment.getApplication(), attrs);
    }
}
