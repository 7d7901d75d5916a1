/*
 * Walks the owner's nest screens against the stub server, signed in as user 1. Robolectric records
 * started activities without launching them, so each step waits for the started intent and builds
 * the next activity from it: nest, more page, declaration editor; or nest, rings page. ownNest
 * waits for the nest's two tasks, so each flow starts from a loaded nest. A further test taps save
 * before the declaration has loaded and checks that no empty declaration replaces the saved one.
 */
package com.zalranor.detective.module.info.usernest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.info.usernest.nestmore.NestMoreActivity;
import com.zalranor.detective.module.info.usernest.nestring.NestRingActivity;
import com.zalranor.detective.module.info.usernest.weddeclaration.WedDeclarationActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The owner's nest screens, each opened by the tap that opens it: the nest's menu icon opens the more
 * page, whose declaration row opens the declaration editor (shows the nest's declaration, saves the new
 * one and closes); the nest's ring link opens the rings page (capacity, tip, worn and owned rings).
 */
@RunWith(RobolectricTestRunner.class)
public class NestScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Signs in as user 1 before each test.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void menuOpensMoreAndTheDeclarationIsSaved() throws Exception {
        UserNestActivity nest = ownNest();
        // The nest's iv_right icon opens the more page.
        nest.findViewById(R.id.iv_right).performClick();
        Intent more = MainLooper.awaitStarted(NestMoreActivity.class);

        // The more page is built from the intent the nest started, so it gets the same extras; its
        // houselet load is awaited before the declaration row is tapped.
        NestMoreActivity moreActivity = Robolectric.buildActivity(NestMoreActivity.class, more).setup().get();
        MainLooper.await(() -> AppServer.lastRequest("/propose/houselet") != null);
        moreActivity.findViewById(R.id.llWedDeclaration).performClick();
        Intent edit = MainLooper.awaitStarted(WedDeclarationActivity.class);
        // The editor receives proposal id p7 through the more page.
        assertEquals("p7", edit.getStringExtra("proposeId"));

        WedDeclarationActivity activity = Robolectric.buildActivity(WedDeclarationActivity.class, edit).setup().get();
        TextView content = activity.findViewById(R.id.etContent);
        // The editor's field turns enabled once the saved declaration has loaded, so this wait
        // marks that load.
        MainLooper.await(content::isEnabled);
        assertEquals("Together", content.getText().toString());
        // The count shows 8, the number of characters in the loaded "Together".
        assertEquals("8", ((TextView) activity.findViewById(R.id.tvWordsCount)).getText().toString());

        content.setText("Forever");
        // tv_right is the save action, and it must be visible once the text is edited.
        View save = activity.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // Saving closes the editor, so isFinishing marks the request as sent.
        MainLooper.await(activity::isFinishing);
        String body = AppServer.lastRequest("/propose/houselet/declaration").body;
        assertTrue(body, body.contains("\"propose_id\":\"p7\"") && body.contains("\"declaration\":\"Forever\""));
    }

    @Test
    public void saveBeforeTheDeclarationLoadsKeepsTheSavedOne() throws Exception {
        // The server is kept so the final wait can let every answer land before the last request
        // is read.
        StubServer server = AppServer.pointTheApp();
        // Only create runs, not setup, so the save is tapped before the activity is started or
        // resumed.
        WedDeclarationActivity activity = Robolectric.buildActivity(WedDeclarationActivity.class,
                WedDeclarationActivity.Companion.createIntent(app, "p7")).create().get();
        // the save is tapped at once, while the saved declaration is still on its way
        activity.findViewById(R.id.tv_right).performClick();
        TextView content = activity.findViewById(R.id.etContent);
        MainLooper.await(content::isEnabled);
        // Every pending answer lands before the check, so a save sent late is caught as well.
        MainLooper.awaitAnswered(server);

        StubServer.Request saved = AppServer.lastRequest("/propose/houselet/declaration");
        // The test passes either if no save was sent or if the one sent carries the loaded
        // "Together"; an empty declaration fails it.
        assertTrue("no empty declaration is sent over the saved one",
                saved == null || saved.body.contains("\"declaration\":\"Together\""));
    }

    @Test
    public void ringLinkOpensTheNestsRings() throws Exception {
        UserNestActivity nest = ownNest();
        // The ring link sits in the nest list's header view, not in the activity layout, so it is
        // reached through getHeadView.
        nest.getHeadView().findViewById(R.id.tvUseNewRing).performClick();
        Intent rings = MainLooper.awaitStarted(NestRingActivity.class);

        NestRingActivity activity = Robolectric.buildActivity(NestRingActivity.class, rings).setup().get();
        RecyclerView worn = activity.findViewById(R.id.rvWearedRings);
        RecyclerView owned = activity.findViewById(R.id.rvUserRings);
        // Three loads are awaited together: two worn rings, one owned ring, and the usage tip
        // text.
        MainLooper.await(() -> ((BaseQuickAdapter<?, ?>) worn.getAdapter()).getData().size() == 2
                && ((BaseQuickAdapter<?, ?>) owned.getAdapter()).getData().size() == 1
                && ((TextView) activity.findViewById(R.id.tvUseDes)).length() > 0);

        // Capacity reads worn count over the maximum: two worn of five.
        assertEquals("Wearable (2/5)", ((TextView) activity.findViewById(R.id.tvRingCapacity)).getText().toString());
        assertEquals("Wear up to five rings in the nest", ((TextView) activity.findViewById(R.id.tvUseDes)).getText().toString());
        // the wedding ring is marked, the other worn ring is not
        assertEquals(View.VISIBLE, Rows.bind(worn, 0).findViewById(R.id.ivChecked).getVisibility());
        // The second ring's mark may be either invisible or gone; only a visible mark fails the
        // check.
        assertTrue(Rows.bind(worn, 1).findViewById(R.id.ivChecked).getVisibility() != View.VISIBLE);
        // The owned ring's single text is its count.
        assertEquals("[x3]", Rows.texts(Rows.bind(owned, 0)));
    }

    /** The owner's nest (user "1" is the groom), once its info and tasks have come. */
    private UserNestActivity ownNest() throws Exception {
        // setup runs the activity through create, start and resume, so the nest begins its loads.
        UserNestActivity nest = Robolectric.buildActivity(UserNestActivity.class,
                UserNestActivity.Companion.createIntent(app, "p7")).setup().get();
        BaseQuickAdapter<?, ?> tasks = (BaseQuickAdapter<?, ?>) ((RecyclerView) nest.findViewById(R.id.rvNestTasks)).getAdapter();
        MainLooper.await(() -> tasks.getData().size() == 2);
        return nest;
    }
}
