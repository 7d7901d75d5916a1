/*
 * Opens the plaza feed through DeepLinkHandler, logged in as u1 with all requests going to the
 * local StubServer, and checks what the feed shows and what it asks for. openPlazaTab is the
 * shared path: handle the link, build PlazaListActivity from the intent it started, take the
 * fragment for the tab and wait until its adapter fills from /square/news. Rows are bound by hand
 * through the adapter's createViewHolder and bindViewHolder rather than from a laid-out list, and
 * pullUp feeds SmartRefreshLayout's touch handlers directly. Other tests build NineGridView and
 * DynamicVideoPlayActivity on their own to check rebinding and the fullscreen button, and one
 * checks that tab_id 3 starts nothing.
 */
package com.zalranor.detective.module.plaza;

import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse.DynamicResponse;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse.DynamicVideoResponse;
import com.zalranor.detective.model.source.bean.plaza.DynamicVideoPlayResponse;
import com.zalranor.detective.module.plaza.dynamiclist.PlazaDynamicFragment;
import com.zalranor.detective.module.plaza.dynamiclist.PlazaListActivity;
import com.zalranor.detective.module.plaza.videoplay.DynamicVideoPlayActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.view.ninegrid.NineGridAdapter;
import com.zalranor.detective.view.ninegrid.NineGridView;
import com.zalranor.detective.view.ninegrid.NineGridViewWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The plaza feed as the bbdzt://dynamicplaza link opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlazaTest {

    /**
     * JUnit makes a new instance for each test, so this is read again every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Runs before each test, so every feed request goes to the local server and is made as the
     * logged-in user u1.
     */
    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("u1");
    }

    @Test
    public void plazaLinkOpensItsTabWithTheFeedItemsTheAppCanShow() throws Exception {
        BaseQuickAdapter<?, ?> feed = openPlazaTab(2);
        // The query itself is the assertion message, so a mismatch shows what was actually sent:
        // page 0 with a limit of 20, for type 2.
        String query = lastRequest("/square/news").query;
        assertTrue(query, query.contains("type=2") && query.contains("page=0") && query.contains("limit=20"));
        // 204 (a publish card without its kind) and 205 (a kind the app has no row for) are left out;
        // the pinned publish cards take the wedding (extra_type 5) and the C-card rows.
        List<Integer> ids = new ArrayList<>();
        List<Integer> rows = new ArrayList<>();
        // Only the first four items are checked, both their ids and the row type each one became.
        for (Object item : feed.getData().subList(0, 4)) {
            ids.add(((DynamicResponse) item).getId());
            rows.add(((DynamicResponse) item).getItemType());
        }
        // The server's order is kept with 204 and 205 dropped, so 206 comes fourth.
        assertEquals(Arrays.asList(201, 202, 203, 206), ids);
        assertEquals(Arrays.asList(1, 111, 110, 1), rows);
        // The 20 items sent minus the 2 dropped leave 18.
        assertEquals(18, feed.getData().size());
    }

    @Test
    public void aFullPageFromTheServerLetsThePullUpLoadTheNextOne() throws Exception {
        // The server sent 20 (a full page), of which the app shows 18: there may be more.
        BaseQuickAdapter<?, ?> feed = openPlazaTab(2);
        // Loading more must come from the pull itself; no other call asks for the next page.
        pullUp(feed.getRecyclerView());
        // 36 = 18 + 18: the next page, filtered the same way, adds 18 more.
        await(() -> feed.getData().size() == 36);
        // The last feed request is for page 1, the one after the first.
        assertTrue(lastRequest("/square/news").query.contains("page=1"));
    }

    @Test
    public void aVideoPostsThumbnailOpensItsPlayerWithThePost() throws Exception {
        BaseQuickAdapter<?, ?> feed = openPlazaTab(2);
        // Finds the index of post 207, the video post, in the loaded feed.
        int position = 0;
        while (((DynamicResponse) feed.getData().get(position)).getId() != 207) position++;
        // the feed binds the post's row as the list would when it scrolls to it
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) feed;
        RecyclerView.ViewHolder row = rows.createViewHolder(feed.getRecyclerView(), rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        NineGridView grid = row.itemView.findViewById(R.id.ninegrid);
        shadowOf(app).clearNextStartedActivities();
        // The grid's first cell is the video thumbnail; clicking it starts the player.
        grid.getChildAt(0).performClick();

        Intent intent = awaitStarted(DynamicVideoPlayActivity.class);
        // The player receives the whole post as a parcelable extra under dynamicVideoPlayResponse,
        // so its id and video URL must match the feed item.
        DynamicVideoPlayResponse post = intent.getParcelableExtra("dynamicVideoPlayResponse");
        assertEquals(207, post.getId());
        assertEquals("http://127.0.0.1:9/inn.mp4", post.getVideo().getUrl());
        // Building the player from that intent checks that it accepts the post and does not finish
        // itself at once.
        assertFalse(Robolectric.buildActivity(DynamicVideoPlayActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void thePlayersFullscreenButtonTurnsItToLandscape() {
        // The post is built directly, with id 207 and the same video, so the player needs no feed.
        DynamicVideoPlayResponse post = new DynamicVideoPlayResponse(207, 0, 0,
                new DynamicVideoResponse(720, 10, "", "http://127.0.0.1:9/inn.mp4", 1280), false, 0, 0, "u2");
        DynamicVideoPlayActivity player = Robolectric.buildActivity(DynamicVideoPlayActivity.class,
                DynamicVideoPlayActivity.newIntent(app, post)).setup().get();
        // iv_full is the fullscreen button; the requested orientation is read back from the
        // activity.
        player.findViewById(R.id.iv_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void theFeedsRowsOfEachKindShowTheirAuthors() throws Exception {
        BaseQuickAdapter<?, ?> feed = openPlazaTab(2);
        // the plain post, the pinned wedding card (111) and the C-card (110), bound as the list binds them
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) feed;
        List<String> names = new ArrayList<>();
        for (int position = 0; position < 3; position++) {
            // Each row is created for its own view type, so positions 0 to 2 inflate the plain,
            // wedding and C-card layouts in turn.
            RecyclerView.ViewHolder row = rows.createViewHolder(feed.getRecyclerView(), rows.getItemViewType(position));
            rows.bindViewHolder(row, position);
            names.add(((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Mira", "Tao", "Ren"), names);
    }

    @Test
    public void aGridBoundAgainWithNineImagesShowsNoMoreCount() {
        // a feed row that showed a post of 12 images shows one of 9: its last cell has no +3
        NineGridView grid = new NineGridView(app, null);
        grid.setAdapter(new NineGridAdapter(app, Collections.nCopies(12, "http://127.0.0.1:9/a.png"), null));
        // The second adapter reuses the same grid's cells. Cell 8, the last of nine, showed a more
        // count of 12 - 9 = 3 and must drop it to 0.
        grid.setAdapter(new NineGridAdapter(app, Collections.nCopies(9, "http://127.0.0.1:9/a.png"), null));
        assertEquals(0, ((NineGridViewWrapper) grid.getChildAt(8)).getMoreNum());
    }

    @Test
    public void aGridThatShowedAVideoDrawsTheImagesOfTheNextPost() {
        // a feed row of a video post bound again to a post of images (bindVideo, then bindImages)
        NineGridView grid = new NineGridView(app, null);
        // The single-URL adapter is the video form. Switching video mode on and then off is the
        // row changing from a video post to an image post.
        grid.setAdapter(new NineGridAdapter(app, "http://127.0.0.1:9/v.png", null));
        grid.setVideoMode(true);
        grid.setVideoMode(false);
        grid.setAdapter(new NineGridAdapter(app, Collections.nCopies(2, "http://127.0.0.1:9/a.png"), null));
        // willNotDraw false means the first cell draws its image again after video mode.
        assertFalse(grid.getChildAt(0).willNotDraw());
    }

    @Test
    public void aTabOutsideThePlazasThreeOpensNothing() {
        shadowOf(app).clearNextStartedActivities();
        new DeepLinkHandler().handleUri("bbdzt://dynamicplaza?tab_id=3", app);
        // tab_id 3 lies past the plaza's three tabs, so no activity may be started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private BaseQuickAdapter<?, ?> openPlazaTab(int tab) throws InterruptedException {
        // handleUri must report the link as handled.
        assertTrue(new DeepLinkHandler().handleUri("bbdzt://dynamicplaza?tab_id=" + tab, app));
        Intent intent = awaitStarted(PlazaListActivity.class);
        PlazaListActivity plaza = Robolectric.buildActivity(PlazaListActivity.class, intent).setup().get();
        assertFalse(plaza.isFinishing());
        // getFragments is indexed by tab, so the tab id picks its page.
        PlazaDynamicFragment page = plaza.getFragments().get(tab);
        RecyclerView list = page.requireView().findViewById(R.id.rvDynamic);
        BaseQuickAdapter<?, ?> feed = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The feed fills from the server after setup, so the items are awaited.
        await(() -> feed.getData().size() > 0);
        return feed;
    }

    /**
     * The finger pulls the list up past its end: the list is scrolled to its end, then the refresh layout
     * gets the pull (its own touch handlers, as its parent hands them over; the list is not laid out here).
     */
    public static void pullUp(RecyclerView list) {
        // The list's parent must be the SmartRefreshLayout, or this cast throws.
        SmartRefreshLayout layout = (SmartRefreshLayout) list.getParent();
        // 100000 pixels is far past any feed, so the list ends up at its end.
        list.scrollBy(0, 100000);
        idle();
        // If the scroll alone started a load, a drag would be a second pull, so it is skipped.
        if (layout.isLoading()) {
            return;
        }
        long t = SystemClock.uptimeMillis();
        // A 300-pixel upward drag: a down at y 400 and a move to y 100 go through
        // onInterceptTouchEvent, then the release goes through onTouchEvent. Each event is 10 ms
        // after the one before it.
        layout.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        layout.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }
}
