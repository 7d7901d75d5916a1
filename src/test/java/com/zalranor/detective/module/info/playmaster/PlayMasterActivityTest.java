/*
 * Robolectric tests for the play master screen. Setup points the app at the local server and logs
 * in user 1, keeping the server so its request log can be read. The tests check that the header
 * shows the level and points, that the avatar URL set in preferences is fetched from that server,
 * and that "receive all" posts a claim and opens a readable dialog. The last test checks that each
 * pull-up on the tasks tab asks for the next page and appends it. The claim helper searches the
 * request log from a given index.
 */
package com.zalranor.detective.module.info.playmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.plaza.PlazaTest;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The play master screen as the deep link opens it: the header shows the server's level and score,
 * the reward tab the server's reward track; "receive all" claims every finished reward (id 0).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayMasterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server is kept so the tests can build its base URL and read its request log.
     */
    private StubServer server;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsLevelAndRewardTrack() throws Exception {
        PlayMasterActivity activity = Robolectric.buildActivity(PlayMasterActivity.class,
                PlayMasterActivity.Companion.newIntent(app)).setup().get();
        TextView level = activity.findViewById(R.id.tvLevel);
        TextView end = activity.findViewById(R.id.tvMasterDes);
        // The level and the end text are filled by the reply, so both are awaited together.
        MainLooper.await(() -> "Lv.5".equals(level.getText().toString())
                && "Ends 2026-12-31".equals(end.getText().toString()));

        // The points text is current points over the points needed for the next level.
        assertEquals("Points 320/500", ((TextView) activity.findViewById(R.id.tvLevelExp)).getText().toString());
        RecyclerView rewards = activity.findViewById(R.id.rvRewards);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) rewards.getAdapter()).getData().size());
    }

    @Test
    public void theHeaderLoadsTheUsersAvatar() throws Exception {
        // The avatar URL points at the same server, so the image load shows up as a logged
        // request.
        UserPreferences.getInstance().setAvatar(server.getBaseUrl() + "avatar/master.png");
        Robolectric.buildActivity(PlayMasterActivity.class, PlayMasterActivity.Companion.newIntent(app)).setup();
        MainLooper.await(() -> AppServer.lastRequest("/avatar/master.png") != null);
    }

    @Test
    public void receiveAllClaimsEveryFinishedReward() throws Exception {
        // The size of the request log before the screen opens, so that claim only looks at
        // requests made after this point.
        int before = server.getRequests().size();
        PlayMasterActivity activity = Robolectric.buildActivity(PlayMasterActivity.class,
                PlayMasterActivity.Companion.newIntent(app)).setup().get();
        TextView end = activity.findViewById(R.id.tvMasterDes);
        MainLooper.await(() -> "Ends 2026-12-31".equals(end.getText().toString()));

        activity.findViewById(R.id.tvReceiveAll).performClick();
        // The claim is posted asynchronously, so claim is called on each poll and rescans the
        // request log each time.
        MainLooper.await(() -> claim(before) != null);

        // The assertion message is the request body, so a failure shows what was sent.
        assertTrue(claim(before).body, claim(before).body.contains("\"id\":0"));
        // the claimed rewards' dialog wraps its content, which is wide enough to read (it was 0 px wide)
        MainLooper.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() >= 240);
        // The confirm button must have both text and a non-zero width after layout.
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm);
        assertTrue(ok.getText().length() > 0 && ok.getWidth() > 0);
    }

    @Test
    public void taskTabAddsEachFurtherPageBelowTheLast() throws Exception {
        PlayMasterActivity activity = Robolectric.buildActivity(PlayMasterActivity.class,
                PlayMasterActivity.Companion.newIntent(app)).setup().get();
        ((ViewPager) activity.findViewById(R.id.vpFragments)).setCurrentItem(1);
        // The tasks page's views exist only once the pager has created its fragment, so this polls
        // for both the list and its adapter.
        MainLooper.await(() -> activity.findViewById(R.id.rvTasks) != null
                && ((RecyclerView) activity.findViewById(R.id.rvTasks)).getAdapter() != null);
        RecyclerView tasks = activity.findViewById(R.id.rvTasks);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) tasks.getAdapter();
        // A full first page is 20 tasks.
        MainLooper.await(() -> adapter.getData().size() == 20);
        assertEquals("page=0&limit=20", AppServer.lastRequest("/playmaster/tasks").query);

        // a full page each time: every pull up asks for the next page and adds it below
        PlazaTest.pullUp(tasks);
        // A full page means more may follow, so the next page is appended: 20 plus 20 gives 40.
        MainLooper.await(() -> adapter.getData().size() == 40);
        assertEquals("page=1&limit=20", AppServer.lastRequest("/playmaster/tasks").query);
        // A second pull-up asks for page 2, bringing the list to 60.
        PlazaTest.pullUp(tasks);
        MainLooper.await(() -> adapter.getData().size() == 60);
        assertEquals("page=2&limit=20", AppServer.lastRequest("/playmaster/tasks").query);
    }

    /**
     * Returns the first POST to /playmaster/rewards at or after index from, or null if there is
     * none yet. With from equal to the earlier log size, requests made before the screen opened
     * are skipped.
     */
    private StubServer.Request claim(int from) {
        java.util.List<StubServer.Request> requests = server.getRequests();
        for (int i = from; i < requests.size(); i++) {
            if ("POST".equals(requests.get(i).method) && "/playmaster/rewards".equals(requests.get(i).path)) {
                return requests.get(i);
            }
        }
        return null;
    }
}
