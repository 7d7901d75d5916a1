/*
 * Robolectric tests that open each shop screen with the intent its own factory or constructor
 * builds, then check the values it shows or the requests it sends. Before each test, setUp points
 * the app at AppServer and marks user "1" as logged in. Most tests call MainLooper.await with a
 * condition on the views, assert further fields only after that wait returns, and read recorded
 * requests back with AppServer.lastRequest. The prop store test instead keeps its requests from
 * running and delivers the failure itself.
 */
package com.zalranor.detective.module.game.product;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.module.game.product.mypackage.MyPackageActivity;
import com.zalranor.detective.module.game.product.prop.PropActivity;
import com.zalranor.detective.module.game.product.propcollection.PropCollectionActivity;
import com.zalranor.detective.module.game.product.propmall.PropMallActivity;
import com.zalranor.detective.module.game.product.receivediamondcard.ReceiveDiamondCardActivity;
import com.zalranor.detective.stubserver.AppServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The shop screens, opened as their callers open them, showing the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // This runs before the login flags are set, and every activity in the tests is built after
        // both steps.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    /**
     * Helper that casts the view to TextView: a missing id gives a NullPointerException, and a
     * non-text view gives a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myPackageShowsDiamondsAndGold() throws Exception {
        ActivityController<MyPackageActivity> opened = Robolectric.buildActivity(MyPackageActivity.class, MyPackageActivity.newIntent(app)).setup();
        Activity activity = opened.get();
        // The diamond text is the wait condition, and the gold text is read straight after it, so
        // gold must already be filled in by the time diamonds show "360".
        await(() -> "360".equals(text(activity, R.id.tv_coin)));
        assertEquals("1250", text(activity, R.id.tv_cent));
        opened.pause().stop().destroy(); // leaving the screen throws nothing
    }

    @Test
    public void propMallShowsBalanceAndCategories() throws Exception {
        Activity activity = Robolectric.buildActivity(PropMallActivity.class, PropMallActivity.Companion.newIntent(app)).setup().get();
        RecyclerView cates = activity.findViewById(R.id.rvMallCates);
        // The wait needs both conditions because the balance and the category list fill separate
        // views; the gold text is read only after both are true.
        await(() -> "360".equals(text(activity, R.id.tvUserDiamond)) && cates.getAdapter().getItemCount() == 2);
        assertEquals("1250", text(activity, R.id.tvUserGold));
    }

    @Test
    public void propStoreShowsItsThreeOwnTabsWhenTheCosplayProductsFailToLoad() throws Exception {
        // no network: the cosplay product request never gets a reply, its failure comes instead
        RxJavaPlugins.setIoSchedulerHandler(io -> new TestScheduler());
        PropActivity activity;
        // While the activity is created, every io-scheduled task goes to a TestScheduler that is
        // never advanced, so the requests it subscribes never run.
        try {
            activity = Robolectric.buildActivity(PropActivity.class, new Intent(app, PropActivity.class)).setup().get();
        } finally {
            // This resets the io handler in finally, so later tests get the normal io scheduler
            // even if building the activity throws.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // The failure is handed to onError2 directly, with code -1, in place of the reply that
        // never arrives.
        activity.onError2(new ErrorHandler.ApiException2("no network", -1));
        ViewPager tabs = activity.findViewById(R.id.vp_fragments);
        // Three pages stay in the pager after the failure, which shows the store's own tabs are
        // kept when the cosplay products fail.
        assertEquals(3, tabs.getAdapter().getCount());
    }

    @Test
    public void collectionShowsOutfitsWithTheirPiecesAndLikingSendsALike() throws Exception {
        // as the prop mall's collection entry opens it
        Activity activity = Robolectric.buildActivity(PropCollectionActivity.class, PropCollectionActivity.Launcher.createIntent(app)).setup().get();
        RecyclerView outfits = activity.findViewById(R.id.rvCollections);
        // The wait checks for the name view as well as the row count, so the first row is bound
        // before its texts are read.
        await(() -> outfits.getChildCount() > 0 && outfits.getChildAt(0).findViewById(R.id.tvCollectionName) != null);
        View row = outfits.getChildAt(0);
        // The expected text uses full-width parentheses, so it must match them exactly.
        assertEquals("Moonlit（1/3）", ((TextView) row.findViewById(R.id.tvCollectionName)).getText().toString());
        RecyclerView pieces = row.findViewById(R.id.rvCosplays);
        assertEquals(2, pieces.getAdapter().getItemCount());

        // Clicking the first row's like view should post to that outfit's like path, which carries
        // its id o5.
        row.findViewById(R.id.llCollectionLike).performClick();
        await(() -> AppServer.lastRequest("/cos/outfit/o5/like") != null);
        assertEquals("POST", AppServer.lastRequest("/cos/outfit/o5/like").method);
    }

    @Test
    public void receivedDiamondCardShowsTheSenderOfTheTicket() throws Exception {
        // DeepLinkHandler opens it with the ticket of the card link
        Intent intent = ReceiveDiamondCardActivity.createIntent(app, "ticket-9");
        Activity activity = Robolectric.buildActivity(ReceiveDiamondCardActivity.class, intent).setup().get();
        await(() -> "Ivy".equals(text(activity, R.id.tv_sender_name)));
        assertEquals("30", text(activity, R.id.tv_today_welfare_diamond));
        // The ticket given to createIntent must reach the server unchanged as the query of the
        // card gift request.
        assertEquals("ticket=ticket-9", AppServer.lastRequest("/user/card/gift").query);
    }
}
