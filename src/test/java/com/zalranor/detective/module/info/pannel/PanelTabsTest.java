package com.zalranor.detective.module.info.pannel;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitAnswered;
import static com.zalranor.detective.MainLooper.idle;
import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.model.source.response.DailyRechargeItemResponse;
import com.zalranor.detective.module.home.fragments.game.activitytab.ActivityTabFragment;
import com.zalranor.detective.module.info.pannel.fragments.dailyspecial.SpecialFragment;
import com.zalranor.detective.module.info.pannel.fragments.diamondcard.PannelCardFragment;
import com.zalranor.detective.module.info.pannel.fragments.orderpackage.OrderPackageFragment;
import com.zalranor.detective.module.info.pannel.fragments.pannelchest.chestgroup.ChestGourpFragment;
import com.zalranor.detective.module.info.pannel.fragments.recharge.PannelRechargeFragment;
import com.zalranor.detective.module.info.pannel.fragments.sign.PannelSignFragment;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.DeepLinkHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The activity panel's tabs, each opened the way a bbdzt://panel link with a group and item opens it. */
@RunWith(RobolectricTestRunner.class)
public class PanelTabsTest {

    /**
     * Each test runs as logged-in user "1" against AppServer, pointed before any screen is built.
     */
    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void signInShowsTheWeekAndTodaysTapSigns() throws Exception {
        // The item id in the link picks the tab; "i5" opens sign-in.
        PannelSignFragment tab = openTab("i5", PannelSignFragment.class);
        RecyclerView list = tab.requireView().findViewById(R.id.rvSignList);
        // The week has seven days, so exactly seven rows means the sign data has loaded.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        // two days signed, the third is today's
        layOut(list);
        // Child 0 is the first signed day and child 2 is today, so the layout must bind rows at
        // their own positions.
        assertTrue(Rows.texts(list.getChildAt(0)).contains("[" + string(R.string.received) + "]"));
        assertTrue(Rows.texts(list.getChildAt(2)).contains("[" + string(R.string.get) + "]"));

        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The item click listener is called directly with position 2, today's row, instead of
        // clicking the view.
        adapter.getOnItemClickListener().onItemClick(adapter, list.getChildAt(2), 2);
        // Only a POST to /user/sign ends the wait, so a request of another method to that path is
        // not taken as the sign-in.
        await(() -> lastRequest("/user/sign") != null && lastRequest("/user/sign").method.equals("POST"));
        await(() -> {
            // The list is laid out again on every poll, so row 2 is rebound with the updated data
            // before its text is read.
            layOut(list);
            return Rows.texts(list.getChildAt(2)).contains(string(R.string.Collected_today));
        });
    }

    @Test
    public void diamondCardOffersTheCardForSale() throws Exception {
        PannelCardFragment tab = openTab("i6", PannelCardFragment.class);
        TextView price = tab.requireView().findViewById(R.id.tvCardPrice);
        // Waiting until the price contains "30" shows the card data has arrived.
        await(() -> price.getText().toString().contains("30"));
        assertEquals(string(R.string.Instant_Account_Setup), ((TextView) tab.requireView().findViewById(R.id.tvAction)).getText().toString());
    }

    @Test
    public void dailyTopUpShowsTheDaysAndClaimsADoneDay() throws Exception {
        PannelRechargeFragment tab = openTab("i7", PannelRechargeFragment.class);
        RecyclerView list = tab.requireView().findViewById(R.id.rvSigns);
        // Three rows, one for each day of the top-up.
        await(() -> list.getAdapter().getItemCount() == 3);

        // day two is done and its reward not yet taken
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The claimable day is found by its record id rather than its position. If no row has
        // record_id 42, done stays -1.
        int done = -1;
        for (int i = 0; i < 3; i++) {
            if (((DailyRechargeItemResponse) adapter.getData().get(i)).getRecord_id() == 42) done = i;
        }
        // The row is bound first so the child click gets a real view for that position.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, Rows.bind(list, done), done);
        await(() -> lastRequest("/everyday/recharge/reward") != null);
        // The claim sends the record id, so its body must contain "42".
        assertTrue(lastRequest("/everyday/recharge/reward").body.contains("42"));
    }

    @Test
    public void dailySpecialShowsEachPacksState() throws Exception {
        SpecialFragment tab = openTab("i8", SpecialFragment.class);
        View root = tab.requireView();
        // The tip text is set from the reply, so it shows the pack data has loaded.
        await(() -> "All three for less".equals(((TextView) root.findViewById(R.id.tvTip)).getText().toString()));
        // The query must be exactly "id=s1", with no other parameters.
        assertEquals("id=s1", lastRequest("/op_popup/everyday_odds").query);
        assertEquals(string(R.string.get), ((TextView) root.findViewById(R.id.tvTwo)).getText().toString());
        assertEquals(string(R.string.already_received), ((TextView) root.findViewById(R.id.tvThree)).getText().toString());
        // The first pack's list holds one item.
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.rvSignsOne)).getAdapter().getItemCount());
    }

    @Test
    public void chestsShowTheGroupsChestAndItsPrizes() throws Exception {
        ChestGourpFragment tab = openTab("i9", ChestGourpFragment.class);
        View root = tab.requireView();
        // The chest name comes from the reply, so it shows the group's chest has loaded; the later
        // checks read the same reply.
        await(() -> "Golden chest".equals(((TextView) root.findViewById(R.id.tvChestName)).getText().toString()));
        assertEquals("Open once", ((TextView) root.findViewById(R.id.tvBuyOne)).getText().toString());
        assertEquals("90", ((TextView) root.findViewById(R.id.tvPriceTwo)).getText().toString());
        RecyclerView prizes = root.findViewById(R.id.rvProps);
        // The prize list fills on its own, so it is awaited separately from the name.
        await(() -> prizes.getAdapter().getItemCount() == 2);
        // The tab also asks for the user's data and the chest's recent records; both requests must
        // have been seen.
        await(() -> lastRequest("/user/my") != null && lastRequest("/chest/recent_records") != null);
    }

    @Test
    @Config(qualifiers = "h800dp") // the tests' plain text metrics give each line 41 px: room for the card's grid
    public void openingAChestShowsItsRewardOnACardWideEnoughToRead() throws Exception {
        ChestGourpFragment tab = openTab("i9", ChestGourpFragment.class);
        View buyOne = tab.requireView().findViewById(R.id.tvBuyOne);
        await(() -> "Open once".equals(((TextView) buyOne).getText().toString()));
        // Opening a chest first asks for confirmation; the confirm button is in the latest dialog.
        buyOne.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The wait ends only when the open request was sent and the result dialog's reward list
        // holds one bound child.
        await(() -> lastRequest("/chest/open") != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_reward_items) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_reward_items)).getChildCount() == 1);
        // After the wait the latest dialog is the result dialog, not the confirmation.
        Dialog result = ShadowDialog.getLatestDialog();
        // the window wraps the card: it was 36 px wide
        assertTrue(result.getWindow().getDecorView().getWidth() >= 250);
        TextView name = ((RecyclerView) result.findViewById(R.id.rv_reward_items)).getChildAt(0).findViewById(R.id.tv_reward_name);
        assertEquals("Rose x 3", name.getText().toString());
        // A zero width on the reward name or either button would mean it was squeezed out of the
        // card.
        assertTrue(name.getWidth() > 0 && result.findViewById(R.id.tv_close).getWidth() > 0 && result.findViewById(R.id.tv_know).getWidth() > 0);
        awaitAnswered(AppServer.pointTheApp());
    }

    @Test
    public void orderPackageShowsThePackAndItsProducts() throws Exception {
        OrderPackageFragment tab = openTab("i10", OrderPackageFragment.class);
        View root = tab.requireView();
        await(() -> "Ends in".equals(((TextView) root.findViewById(R.id.tvTips)).getText().toString()));
        // Only the end of the query is checked, so other parameters may come before "id=7".
        assertTrue(lastRequest("/sale/pack/detail").query.endsWith("id=7"));
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.rvPackages)).getAdapter().getItemCount());
    }

    /**
     * Builds its own bare host activity for each call, so every tab starts from an empty fragment
     * manager.
     */
    private static <T extends Fragment> T openTab(String itemId, Class<T> kind) throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // handleUri returns whether it handled the link; a false here fails the test before any
        // fragment lookup.
        assertTrue(new DeepLinkHandler().handleUri("bbdzt://panel?group=g1&id=" + itemId, screen));
        // Idling lets the fragment transaction started by the link run, so the panel can be found
        // by its tag.
        idle();
        ActivityTabFragment panel = (ActivityTabFragment) screen.getSupportFragmentManager().findFragmentByTag("PANEL_TAB");
        assertNotNull(panel);
        // A one-element array lets the lambda hand the matched fragment out of the await.
        Fragment[] found = new Fragment[1];
        await(() -> {
            for (Fragment f : panel.getChildFragmentManager().getFragments()) {
                // A matching fragment is taken only once its view exists, so callers can use
                // requireView at once.
                if (kind.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return kind.cast(found[0]);
    }

    /** Lays the list out at a phone's size, so that each row is bound at its own position. */
    private static void layOut(View list) {
        // Exact 1080 by 2400 pixel specs fix the list's size whatever its parent would allow.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        // Layout uses the same bounds as the measure, so the children get positions and can be
        // read by index.
        list.layout(0, 0, 1080, 2400);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
