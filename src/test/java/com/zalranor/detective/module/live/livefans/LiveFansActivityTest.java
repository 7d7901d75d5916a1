/*
 * Checks the live fans screen under Robolectric against the app's local request server, which each
 * test points the app at in its @Before. The first test loads the fans of room7 and reads each
 * row's follow button by binding a holder off screen. It then scans the server's whole log for one
 * follow-state request naming both fans. The second test opens room8, whose list load fails. It
 * starts a pull refresh and advances the main looper's clock until the spinner shows, then keeps
 * advancing it until the spinner stops again.
 */
package com.zalranor.detective.module.live.livefans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import java.net.URLDecoder;
import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveFansActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Returned by pointTheApp and used for its request log.
     */
    private StubServer server;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = AppServer.pointTheApp();
    }

    @Test
    public void fansShowTheFollowStateTheServerGave() throws Exception {
        LiveFansActivity activity = Robolectric.buildActivity(LiveFansActivity.class,
                LiveFansActivity.Companion.newIntent(app, "room7")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvFans);
        // Polls for the two fans for at most 100 rounds. Each round runs the main looper's pending
        // work and then sleeps 50 ms, so a reply arriving on another thread gets up to about 5 s.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // If the rounds ran out before two rows arrived, the test fails here.
        assertEquals(2, list.getAdapter().getItemCount());

        // u1 is followed already, u2 is not: only u2's row offers the follow button.
        assertEquals(app.getString(R.string.has_followed), followText(list, 0));
        assertEquals(app.getString(R.string.follow), followText(list, 1));

        // Set when any logged request asks for the follow states of both listed fans.
        boolean askedForBoth = false;
        // The whole log is scanned, not just this test's part, since one matching request is all
        // that is asserted.
        for (StubServer.Request request : server.getRequests()) {
            if (request.path.equals("/follow/follow_status") && request.query != null
                    && URLDecoder.decode(request.query, "UTF-8").contains("to_uid=u1,u2")) {
                askedForBoth = true;
            }
        }
        assertTrue("the follow states of the listed fans are asked for in one request", askedForBoth);
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() throws Exception {
        // room8 has no fans to give: the server answers with an error
        LiveFansActivity activity = Robolectric.buildActivity(LiveFansActivity.class,
                LiveFansActivity.Companion.newIntent(app, "room8")).setup().get();
        // Waits until the server has answered the failing first load, so the refresh starts from a
        // settled screen.
        MainLooper.awaitAnswered(server);

        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // autoRefresh starts the pull animation rather than setting the refreshing state at once.
        refresh.autoRefresh();
        // the pull animates over the looper's clock
        for (int i = 0; i < 20 && !refresh.isRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(refresh.isRefreshing());
        // At most 100 rounds of 100 ms looper time plus 50 ms of real sleep. The sleep lets the
        // failed reply arrive from its own thread while the looper clock still moves for the
        // layout's animations.
        for (int i = 0; i < 100 && refresh.isRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse("the spinner stops once the refresh has failed", refresh.isRefreshing());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private String followText(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvFollow)).getText().toString();
    }
}
