/*
 * Lays out home's tabs at a fixed phone size and checks that the views their code fills have size
 * and do not overlap. The qualifiers give 360 by 780 dp at xxhdpi, which is three pixels per dp,
 * so 1080 by 2340 px. layOut uses these numbers to measure and lay out the decor view exactly.
 * Each test waits for server data to fill its views before laying out. It then compares the window
 * rectangles that shown returns. Setup opens home for user "1", and teardown awaits AppServer's
 * answers.
 */
package com.zalranor.detective.module.home;

import static com.zalranor.detective.MainLooper.awaitAnswered;
import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.home.fragments.game.GameFragment;
import com.zalranor.detective.module.home.fragments.live.LiveFragment;
import com.zalranor.detective.module.home.fragments.live.list.LiveListFragment;
import com.zalranor.detective.module.home.fragments.usercenter.UserCenterFragment;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home tabs laid out at phone size: what their code sets has room and sits apart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class HomeTabsLayoutTest {

    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
    }

    @After
    public void letHomesLoadsEnd() throws Exception {
        awaitAnswered(AppServer.pointTheApp());
    }

    @Test
    public void lobbyHeaderShowsNameLevelAndBalancesApartAndTheSectionsBelow() throws Exception {
        View lobby = page(GameFragment.class).requireView();
        TextView name = lobby.findViewById(R.id.tv_nick_name);
        TextView gold = lobby.findViewById(R.id.tv_user_gold);
        ViewGroup sections = lobby.findViewById(R.id.llRecContent);
        // An empty TextView can measure to zero width, so the texts and sections are awaited
        // before anything is laid out.
        await(() -> "Marlow".equals(name.getText().toString()) && gold.length() > 0 && sections.getChildCount() == 2);
        RecyclerView list = sections.getChildAt(0).findViewById(R.id.rvRecPlaybook);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Layout runs after the data arrived; views filled after the last layout would still
        // report stale bounds.
        layOut(home);

        // Each pair is compared once: four views give six pairs, and the message shows both
        // rectangles when any two overlap.
        View[] header = {name, lobby.findViewById(R.id.tv_game_level), gold, lobby.findViewById(R.id.tv_user_diamond)};
        for (int i = 0; i < header.length; i++) {
            Rect a = shown(header[i]);
            for (int j = i + 1; j < header.length; j++) {
                assertFalse(a + " " + shown(header[j]), Rect.intersects(a, shown(header[j])));
            }
        }
        assertTrue(shown(list).top >= shown(name).bottom);
        // 2340 is the window height layOut uses, so the rooms block must end inside the screen.
        assertTrue(shown(lobby.findViewById(R.id.flRooms)).bottom < 2340);
    }

    @Test
    public void userCenterShowsTheProfileAndItsEntries() throws Exception {
        home.selectTab(4);
        View center = page(UserCenterFragment.class).requireView();
        TextView name = center.findViewById(R.id.tv_nick_name);
        await(() -> "Marlow".equals(name.getText().toString()));
        // The profile's fields change size as they fill, so layout waits for the name.
        layOut(home);

        Rect level = shown(center.findViewById(R.id.tv_user_level));
        assertFalse(Rect.intersects(shown(name), level));
        Rect signIn = shown(center.findViewById(R.id.llEverydaySignIn));
        // The sign-in entry must start at or below the level's bottom, which keeps it out from
        // under the profile header.
        assertTrue(signIn.top >= level.bottom);
        assertTrue(shown(center.findViewById(R.id.ll_setting)).top > signIn.top);
    }

    @Test
    public void theSignInEntryOpensTheWeeksRewardsWithTheLastDayInItsWideCell() throws Exception {
        home.selectTab(4);
        UserCenterFragment center = page(UserCenterFragment.class);
        center.requireView().findViewById(R.id.llEverydaySignIn).performClick();
        // found by its tag: home's start-up popups may open over it
        DialogFragment[] signIn = new DialogFragment[1];
        await(() -> (signIn[0] = (DialogFragment) center.getChildFragmentManager().findFragmentByTag("SignInDialogFragment")) != null
                && signIn[0].getDialog() != null);
        // The list lives in the dialog's window, so it is found through getDialog rather than
        // through the fragment's view.
        RecyclerView days = signIn[0].getDialog().findViewById(R.id.rvSignInlIst);
        await(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 7);

        // Rows.bind binds position 0 and returns its view, whose texts must include the first
        // day's reward.
        assertTrue(Rows.texts(Rows.bind(days, 0)).contains("[10 coins]"));
        // Types 1 and 2 are what tell day one's cell apart from day seven's, so both ends of the
        // week are checked.
        assertEquals(1, days.getAdapter().getItemViewType(0));
        assertEquals(2, days.getAdapter().getItemViewType(6));
    }

    @Test
    public void liveTabListsTheTagsRoomsWithRoomForThem() throws Exception {
        home.selectTab(2);
        LiveFragment live = page(LiveFragment.class);
        await(() -> live.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveListFragment && f.getView() != null));
        RecyclerView rooms = live.requireView().findViewById(R.id.rv_lives);
        await(() -> rooms.getAdapter().getItemCount() == 2);
        layOut(home);

        // startsWith with a trailing "&" checks that tag=Hot is the first parameter and that more
        // follow it.
        assertTrue(AppServer.lastRequest("/interactive/rooms/by_tag").query.startsWith("tag=Hot&"));
        // 2340 / 3 is 780 px, so the list must take over a third of the window height.
        assertTrue(shown(rooms).height() > 2340 / 3);
        assertTrue(shown(rooms.getChildAt(0)).top >= shown(rooms).top);
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Measures with EXACTLY specs so the decor takes the full 1080 by 2340 px window whatever its
     * content. It must be called again after views change for the rectangles to be current.
     */
    public static void layOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2340);
    }

    /** Where the view is drawn in its window; it must have room. */
    public static Rect shown(View view) {
        // getLocationInWindow gives the top-left, and the size comes from width and height: a view
        // at (48, 120) that is 300 by 60 gives Rect(48, 120, 348, 180). The size assertion fails
        // for views that are gone or never laid out.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
