/*
 * Checks that DeepLinkHandler opens the activity panel fragment over a plain AppCompatActivity for
 * a group link. Setup points the app at AppServer and logs in user "1". The test hands the link to
 * handleUri and idles so the fragment is added under the tag "PANEL_TAB". It then waits for the
 * group list and the item list to fill from the server's panel reply, and checks the item titles
 * and the picture view.
 */
package com.zalranor.detective.module.home;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.idle;
import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.PannelV2TabItem;
import com.zalranor.detective.module.home.fragments.game.activitytab.ActivityTabFragment;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.DeepLinkHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The activity panel as the bbdzt://panel link opens it over the current screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPanelTest {

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void aGroupLinkOpensThePanelAtThatGroupsShowableItems() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // handleUri returns true only when it took the link, so a false here means the panel was
        // never asked for.
        assertTrue(new DeepLinkHandler().handleUri("bbdzt://panel?group=g2", screen));
        idle();
        // The panel is looked up in the screen's own fragment manager by tag, so a change to the
        // tag handleUri uses makes this null.
        ActivityTabFragment panel = (ActivityTabFragment) screen.getSupportFragmentManager().findFragmentByTag("PANEL_TAB");
        assertNotNull(panel);
        BaseQuickAdapter<?, ?> groups = adapterOf(panel, R.id.rvTabs);
        BaseQuickAdapter<?, ?> items = adapterOf(panel, R.id.rvTabItems);
        // Both adapters fill after the reply arrives, so each count is awaited rather than
        // asserted.
        await(() -> groups.getData().size() == 2);
        assertTrue(lastRequest("/chest/list/panel") != null);

        // the second group's items, without the kind the app cannot show; its first item's picture is up
        await(() -> items.getData().size() == 2);
        assertEquals("Lantern week", ((PannelV2TabItem) items.getData().get(0)).getTitle());
        assertEquals("Harbour fair", ((PannelV2TabItem) items.getData().get(1)).getTitle());
        // The picture view becomes visible once an item's picture is shown, so VISIBLE confirms
        // the first item was displayed.
        assertEquals(View.VISIBLE, panel.requireView().findViewById(R.id.ivWebImage).getVisibility());
    }

    /**
     * Casts the list's adapter to BaseQuickAdapter so getData can be read; a list with another
     * adapter type fails here with a ClassCastException.
     */
    private static BaseQuickAdapter<?, ?> adapterOf(ActivityTabFragment panel, int id) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) panel.requireView().findViewById(id)).getAdapter();
    }
}
