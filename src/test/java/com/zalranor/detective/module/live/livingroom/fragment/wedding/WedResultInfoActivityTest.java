/*
 * Launches WedResultInfoActivity for room7 and checks the wedding summary built from AppServer's
 * reply: the user count, the total gift value and the gift rows, read through Rows.bind. The
 * closing wait keeps the activity's error toast within this test.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding;

import static com.zalranor.detective.Rows.bind;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.live.livingroom.fragment.wedding.wedresultinfo.WedResultInfoActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WedResultInfoActivityTest {

    /**
     * Context passed to createIntent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheWeddingsGiftsAndTotals() throws Exception {
        AppServer.pointTheApp();
        WedResultInfoActivity activity = Robolectric.buildActivity(WedResultInfoActivity.class,
                WedResultInfoActivity.Companion.createIntent(app, "room7")).setup().get();
        RecyclerView gifts = activity.findViewById(R.id.rvGift);
        // The gifts load asynchronously, and two rows are expected.
        MainLooper.await(() -> ((BaseQuickAdapter<?, ?>) gifts.getAdapter()).getData().size() == 2);

        // The count and the value are shown as bare numbers, with no unit.
        assertEquals("4", ((TextView) activity.findViewById(R.id.tvUserCount)).getText().toString());
        assertEquals("520", ((TextView) activity.findViewById(R.id.tvGiftValue)).getText().toString());
        View row = bind(gifts, 0);
        assertEquals("Rose", ((TextView) row.findViewById(R.id.tvGiftName)).getText().toString());
        // The gift count is shown with an x prefix.
        assertEquals("x3", ((TextView) row.findViewById(R.id.tvGiftCnt)).getText().toString());
        // the wedding state has no stand-in reply; waiting for its error toast keeps it from the next test
        MainLooper.await(() -> ShadowToast.shownToastCount() > 0);
    }

}
