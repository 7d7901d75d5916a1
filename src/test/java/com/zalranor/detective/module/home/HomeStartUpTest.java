/*
 * Opens HomeActivity for logged-in user "1" through a controller and checks what home does with
 * the replies AppServer gives at start-up. Teardown awaits AppServer's answers and only then
 * pauses, stops and destroys home. The tests check three things. One is the start-up popup under
 * the tag "RegressionRewardFragment12new" and its pack request. Another is a config flag that
 * gives PlayMasterActivity four pages and a my-playbook entry that starts MyPlaybookActivity at
 * position 2. The last is that recreating home leaves exactly five pages in its container.
 */
package com.zalranor.detective.module.home;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitAnswered;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.game.myplaybook.MyPlaybookActivity;
import com.zalranor.detective.module.home.fragments.game.GameFragment;
import com.zalranor.detective.module.home.fragments.usercenter.UserCenterFragment;
import com.zalranor.detective.module.info.playmaster.PlayMasterActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What home does with the replies it asks for when it starts: the start-up popups and the server settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartUpTest {

    /**
     * Kept so that teardown and recreate act on the same activity that setup built.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        home = controller.get();
    }

    @After
    public void closeHome() throws Exception {
        awaitAnswered(AppServer.pointTheApp());
        controller.pause().stop().destroy();
    }

    @Test
    public void theStartUpPopupShows() throws Exception {
        GameFragment lobby = page(GameFragment.class);
        // GET /op_popup/list: one time-limited pack, id 7
        await(() -> lobby.getChildFragmentManager().findFragmentByTag("RegressionRewardFragment12new") != null);
        DialogFragment popup = (DialogFragment) lobby.getChildFragmentManager().findFragmentByTag("RegressionRewardFragment12new");
        // The pack request may come after the popup fragment is added, so it is awaited
        // separately.
        await(() -> lastRequest("/sale/pack/detail") != null);
        assertTrue(lastRequest("/sale/pack/detail").query.endsWith("id=7"));
        assertTrue(popup.getDialog().isShowing());
    }

    @Test
    public void theServerSettingsShowTheRankTabAndOpenMyPlayBookEntry() throws Exception {
        // POST /sys/config: playmaster_rank 1, my_playbook_uri bbdzt://myplaybook?pos=2
        await(() -> SPUtils.getInstance().getBoolean("playmaster_rank"));
        // The flag is awaited first, so PlayMasterActivity is built only after home stored the
        // setting it reads.
        ActivityController<PlayMasterActivity> master = Robolectric.buildActivity(PlayMasterActivity.class,
                PlayMasterActivity.Companion.newIntent(home)).setup();
        assertEquals(4, ((ViewPager) master.get().findViewById(R.id.vpFragments)).getAdapter().getCount());
        // The extra activity's requests are awaited before it is destroyed, so no reply arrives
        // after teardown.
        awaitAnswered(AppServer.pointTheApp());
        master.pause().stop().destroy();

        home.selectTab(4);
        page(UserCenterFragment.class).requireView().findViewById(R.id.ll_user_playbook).performClick();
        // getIntExtra falls back to 0, so a missing targetPos fails this check rather than
        // passing.
        assertEquals(2, awaitStarted(MyPlaybookActivity.class).getIntExtra("targetPos", 0));
    }

    @Test
    public void aRecreatedHomeHoldsEachPageOnce() throws Exception {
        // Answers are awaited before recreate, so no reply lands in the activity being torn down.
        awaitAnswered(AppServer.pointTheApp());
        // as after a rotation or a restore: the pages the system brings back are home's pages
        controller.recreate();
        home = controller.get();

        // Pages are counted by container id; a restore that also made fresh pages would give more
        // than five here.
        assertEquals(5, home.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fl_home_container).count());
        assertTrue(page(GameFragment.class).isVisible());
    }

    /**
     * Returns the first of home's fragments of the given type, or fails naming the type.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
