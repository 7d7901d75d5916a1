/*
 * Drives the prop preview dialog through the routes a user takes into it: the home config that
 * turns on the mall's collection entry, a prop and a ring used from the knapsack, an outfit piece
 * bought after choosing a term, and the mic frame preview loading the avatar. The list tests open
 * a screen, wait for its list to fill from AppServer, and click the row through the adapter's
 * listener. They then find the dialog with awaitPreview, which walks nested fragment managers, and
 * check its views and the requests it sends. logIn points the app at the server and logs in user
 * "1" before each test.
 */
package com.zalranor.detective.module.game.product.prop.proppurchase;

import static com.zalranor.detective.MainLooper.awaitAnswered;
import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mmkv.MMKV;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.model.source.response.UserPropResponse;
import com.zalranor.detective.module.game.product.mypackage.MyPackageActivity;
import com.zalranor.detective.module.game.product.mypackage.fragment.prop.PropPackagefragment;
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean;
import com.zalranor.detective.module.game.product.prop.preview.previews.MicPreviewFragment;
import com.zalranor.detective.module.game.product.propdetail.PropDetailActivity;
import com.zalranor.detective.module.game.product.propmall.PropMallActivity;
import com.zalranor.detective.module.home.HomeActivity;
import com.zalranor.detective.module.info.usernest.nestring.NestRingActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The shop as a user meets it: the collection entry the config turns on, a prop used from the
 * knapsack, an outfit piece bought for the term chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class PropPreviewDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void theConfigHomeLoadsShowsTheMallsCollectionEntry() throws Exception {
        // The flag is set to 0 first, so the wait below can pass only once the config reply writes
        // 1.
        MMKV.defaultMMKV().encode("cos_outfit_collect_enter", 0);
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        // POST /sys/config: cos_outfit_collect_enter 1
        await(() -> MMKV.defaultMMKV().decodeInt("cos_outfit_collect_enter") == 1);

        // The mall is built after the flag reads 1, and its collection entry is checked right away
        // without waiting.
        PropMallActivity mall = Robolectric.buildActivity(PropMallActivity.class, PropMallActivity.Companion.newIntent(app)).setup().get();
        assertEquals(View.VISIBLE, mall.findViewById(R.id.llCollection).getVisibility());
        // Calls pointTheApp again and passes the server it returns to awaitAnswered before the
        // test ends.
        awaitAnswered(AppServer.pointTheApp());
    }

    @Test
    public void aPropUsedFromTheKnapsackSendsTheCountOwned() throws Exception {
        MyPackageActivity knapsack = Robolectric.buildActivity(MyPackageActivity.class, MyPackageActivity.newIntent(app)).setup().get();
        RecyclerView props = knapsack.findViewById(R.id.rv_packages);
        // GET /user/prop: five double exp cards, no batch limit
        await(() -> props.getAdapter() != null && ((BaseQuickAdapter<?, ?>) props.getAdapter()).getData().size() == 1);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) props.getAdapter();
        // Clicking the only row through the adapter's listener opens the preview dialog for that
        // prop.
        rows.getOnItemClickListener().onItemClick(rows, props, 0);
        PropPreviewDialog preview = awaitPreview(knapsack);

        TextView use = preview.getDialog().findViewById(R.id.tvPropBuy);
        // For an owned prop the button reads "use" and the cost view is gone.
        assertEquals("use", use.getText().toString());
        assertEquals(View.GONE, preview.getDialog().findViewById(R.id.tvPropCost).getVisibility());
        use.performClick();
        await(() -> AppServer.lastRequest("/prop/apply") != null);
        StubServer.Request apply = AppServer.lastRequest("/prop/apply");
        // The body must carry cnt 5, every card owned, and the prop's id up5. The body is the
        // assertion message, so a failure prints it.
        assertTrue(apply.body, apply.body.contains("\"cnt\":5") && apply.body.contains("up5"));
        // POST /prop/apply: none left, the row goes
        await(() -> rows.getData().isEmpty());
    }

    @Test
    public void aRefreshThatFindsNoPropsEmptiesTheKnapsack() throws Exception {
        MyPackageActivity knapsack = Robolectric.buildActivity(MyPackageActivity.class, MyPackageActivity.newIntent(app)).setup().get();
        RecyclerView props = knapsack.findViewById(R.id.rv_packages);
        // GET /user/prop: five double exp cards
        await(() -> props.getAdapter() != null && ((BaseQuickAdapter<?, ?>) props.getAdapter()).getData().size() == 1);
        // The loop keeps the last PropPackagefragment whose type argument is 0. If none matches,
        // propTab stays null and the showProps call throws.
        PropPackagefragment propTab = null;
        for (Fragment fragment : knapsack.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PropPackagefragment && fragment.getArguments().getInt("type") == 0) propTab = (PropPackagefragment) fragment;
        }
        // the reply to a refresh (page 0) after the last card was used: no props
        UserPropResponse none = new UserPropResponse();
        none.setItems(new ArrayList<>());
        // showProps is called directly on the main thread, so the adapter is already empty when
        // the next line checks it.
        propTab.showProps(none, 0, 50);
        assertTrue(((BaseQuickAdapter<?, ?>) props.getAdapter()).getData().isEmpty());
    }

    @Test
    public void aRingUsedFromTheKnapsackOpensItsLink() throws Exception {
        MyPackageActivity knapsack = Robolectric.buildActivity(MyPackageActivity.class, MyPackageActivity.newIntent(app)).setup().get();
        ((ViewPager) knapsack.findViewById(R.id.vp_fragment)).setCurrentItem(1);
        // The ring tab is the PropPackagefragment whose type argument is 1, looked for after the
        // pager is switched to page 1.
        Fragment ringTab = null;
        for (Fragment fragment : knapsack.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PropPackagefragment && fragment.getArguments().getInt("type") == 1) ringTab = fragment;
        }
        // The list is looked up in the tab's own view, since the activity-level rv_packages lookup
        // in the other tests finds a list by the same id.
        RecyclerView rings = ringTab.getView().findViewById(R.id.rv_packages);
        // GET /propose/user/rings: the sun ring, linking to the nest's rings
        await(() -> rings.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rings.getAdapter()).getData().size() == 1);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) rings.getAdapter();
        rows.getOnItemClickListener().onItemClick(rows, rings, 0);
        PropPreviewDialog preview = awaitPreview(knapsack);

        preview.getDialog().findViewById(R.id.tvPropBuy).performClick();
        // awaitStarted returns the intent of the started NestRingActivity; its proposeId must be
        // the ring's link target, p7.
        assertEquals("p7", awaitStarted(NestRingActivity.class).getStringExtra("proposeId"));
    }

    @Test
    public void anOutfitPieceIsBoughtForTheTermChosen() throws Exception {
        FragmentActivity shop = Robolectric.buildActivity(PropDetailActivity.class, PropDetailActivity.Companion.newIntent(app, "cosplay", 2)).setup().get();
        RecyclerView pieces = shop.findViewById(R.id.rv_cosplays);
        // GET /cos/products/list: the moon frame at 100, 300 for 30 days, 1000 for ever
        await(() -> pieces.getAdapter() != null && ((BaseQuickAdapter<?, ?>) pieces.getAdapter()).getData().size() == 1);
        // The first list request is kept so the last wait can spot a new request by reference.
        StubServer.Request listed = AppServer.lastRequest("/cos/products/list");
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) pieces.getAdapter();
        rows.getOnItemClickListener().onItemClick(rows, pieces, 0);
        PropPreviewDialog preview = awaitPreview(shop);
        // The preview shows the piece's base price, 100, before any term is chosen.
        assertEquals("100", ((TextView) preview.getDialog().findViewById(R.id.tvPropCost)).getText().toString());

        preview.getDialog().findViewById(R.id.tvPropBuy).performClick();
        // Tapping buy opens the term chooser, which is taken as the latest dialog.
        Dialog terms = ShadowDialog.getLatestDialog();
        RecyclerView choices = terms.findViewById(R.id.rv_choices);
        assertEquals(3, choices.getAdapter().getItemCount());
        // Row 1 is the 30-day term at 300, between the base price and the permanent option.
        assertEquals("[30 days  300]", Rows.texts(Rows.bind(choices, 1)));
        BaseQuickAdapter<?, ?> termRows = (BaseQuickAdapter<?, ?>) choices.getAdapter();
        // Choosing row index 1, the 30-day term, should send "duration":2 along with the piece id
        // c21.
        termRows.getOnItemClickListener().onItemClick(termRows, choices, 1);
        // The wait needs both the purchase request and the preview's removal, so the dialog has
        // closed after buying.
        await(() -> AppServer.lastRequest("/purchase/cosplay") != null && !preview.isAdded());
        String body = AppServer.lastRequest("/purchase/cosplay").body;
        assertTrue(body, body.contains("\"duration\":2") && body.contains("\"id\":\"c21\""));
        // the list reloads after the purchase
        await(() -> AppServer.lastRequest("/cos/products/list") != listed);
    }

    @Test
    public void aMicFramePreviewLoadsTheUsersAvatarUnderIt() throws Exception {
        // The avatar URL is built on the server's base URL, so fetching the image records a
        // request on the /avatar/1.png path.
        UserPreferences.getInstance().setAvatar(AppServer.pointTheApp().getBaseUrl() + "avatar/1.png");
        // A bare FragmentActivity hosts the preview fragment, and commitNow adds it at once so its
        // loading starts before the wait.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MicPreviewFragment.Companion.newInstance(new PreviewBean("mic", 2, "m1", ""))).commitNow();
        // the round avatar is fetched from the user's avatar url
        await(() -> AppServer.lastRequest("/avatar/1.png") != null);
    }

    /**
     * Waits until a PropPreviewDialog exists and its dialog has been created, then returns it. The
     * one-element array carries the result out of the lambda.
     */
    private static PropPreviewDialog awaitPreview(FragmentActivity activity) throws InterruptedException {
        PropPreviewDialog[] found = {null};
        await(() -> (found[0] = find(activity.getSupportFragmentManager())) != null && found[0].getDialog() != null);
        return found[0];
    }

    /**
     * Searches depth-first, checking each fragment before its children and going only into added
     * fragments, whose child manager is available. Returns the first match or null.
     */
    private static PropPreviewDialog find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof PropPreviewDialog) return (PropPreviewDialog) fragment;
            PropPreviewDialog inner = fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
