/*
 * Opens the big vip page with the launcher the user centre uses and checks what a non-member sees.
 * That includes the member info, the buy label, the first product's price in the channel's
 * currency, and the benefit fragment's sign-in list. The second test opens the buy dialog and
 * picks its first product, which brings up a pay dialog. A pay that ends without a payment must
 * leave the buy dialog open and send no new /member/info request. A posted "pay_success" PayEvent
 * must close the buy dialog and reload the page. Reloads are counted from the server's request log
 * by memberInfoRequests, against a baseline taken once the page has settled.
 */
package com.zalranor.detective.module.info.bigvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.EventBusUtils;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.model.event.PayEvent;
import com.zalranor.detective.module.game.product.pay.PayFragment;
import com.zalranor.detective.module.info.bigvip.buyvip.VipBuyDialogFragment;
import com.zalranor.detective.module.info.bigvip.vipbenefit.BigVipBenefitFragment;
import com.zalranor.detective.module.info.bigvip.vippage.BigVipPageActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;
import com.zalranor.detective.utils.ChannelUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The big vip page, opened as the user centre's vip icon opens it: the server's member info for a
 * user who is no member, the price entry once the products arrive, and the benefit page's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class BigVipPageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheMemberInfoAndTheBenefits() throws Exception {
        BigVipPageActivity activity = Robolectric.buildActivity(BigVipPageActivity.class,
                BigVipPageActivity.launcher.newIntent(app, "我的会员图标")).setup().get();
        TextView price = activity.findViewById(R.id.tvBuyPrice);
        // The price stays empty until the products arrive, so waiting on it also waits for the
        // /member/product reply.
        MainLooper.await(() -> price.getText().length() > 0);

        assertEquals("Marlow", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals(app.getString(R.string.not_open_script_member), ((TextView) activity.findViewById(R.id.tvVipStatus)).getText().toString());
        assertEquals(app.getString(R.string.buy), ((TextView) activity.findViewById(R.id.tvBuyVip)).getText().toString());
        // the first product's price, in dollars on the Google channel
        assertEquals(ChannelUtils.isGoogleChannel() ? app.getString(R.string.promptly_open_count_month_google, "4.99")
                : app.getString(R.string.promptly_open_count_month, "30"), price.getText().toString());
        // Queries are compared as exact strings, so the parameter order counts too.
        assertEquals("vip_cate=1", AppServer.lastRequest("/member/info").query);
        assertEquals("vip_cate=1&type=1", AppServer.lastRequest("/member/product").query);

        // The benefit fragment appears after the page, so the wait covers both its view and its
        // two rows before binding position 0.
        MainLooper.await(() -> benefit(activity) != null && signIns(activity).getAdapter().getItemCount() == 2);
        assertEquals("[Double coins]", Rows.texts(Rows.bind(signIns(activity), 0)));
        assertEquals("· Sign-in rewards", ((TextView) benefit(activity).requireView().findViewById(R.id.tvSignInTitle)).getText().toString());
    }

    @Test
    public void theBuyDialogBuysTheChosenProductAndOnlyAPaidOneReloadsThePage() throws Exception {
        BigVipPageActivity activity = Robolectric.buildActivity(BigVipPageActivity.class,
                BigVipPageActivity.launcher.newIntent(app, "我的会员图标")).setup().get();
        TextView price = activity.findViewById(R.id.tvBuyPrice);
        MainLooper.await(() -> price.getText().length() > 0);
        activity.findViewById(R.id.tvBuyVip).performClick();
        // Runs the pending main-looper work so the dialog's fragment transaction has committed
        // before findFragmentByTag.
        MainLooper.idle();
        VipBuyDialogFragment buy = (VipBuyDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VipBuyDialogFragment");
        RecyclerView products = buy.getDialog().findViewById(R.id.rvVipBuy);
        assertEquals(ChannelUtils.isGoogleChannel() ? "[One month][4.99]" : "[One month][30]", Rows.texts(Rows.bind(products, 0)));
        // Lets outstanding requests finish so the baseline count taken next is not raised later by
        // the page's own loading.
        MainLooper.awaitAnswered(server);
        long reloads = memberInfoRequests();

        // Alipay answers without a payment: the page is not told
        PayFragment pay = choose(buy, products);
        pay.getDialog().findViewById(R.id.btn_submit).performClick();
        // The pay dialog leaving the fragment manager marks the end of the unpaid attempt.
        MainLooper.await(() -> !pay.isAdded());
        assertTrue(AppServer.lastRequest("/pay/preload").body.contains("vip_month"));
        MainLooper.awaitAnswered(server);
        // An unchanged count means the unpaid attempt caused no reload.
        assertEquals(reloads, memberInfoRequests());
        assertTrue(buy.isAdded());

        // the test's own call: the pay result arrives paid, the page reloads its member info
        choose(buy, products);
        EventBusUtils.post(new PayEvent("pay_success"));
        MainLooper.await(() -> memberInfoRequests() > reloads);
        assertFalse(buy.isAdded());
        MainLooper.awaitAnswered(server);
        activity.finish();
    }

    /** Taps the dialog's first product and waits for its pay dialog, once the precheck has passed. */
    private static PayFragment choose(VipBuyDialogFragment buy, RecyclerView products) throws Exception {
        // Calls the adapter's item click listener directly for position 0, the month product,
        // instead of clicking a row view.
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) products.getAdapter();
        rows.getOnItemClickListener().onItemClick(rows, products, 0);
        PayFragment[] pay = {null};
        // Waits for both the tagged child fragment and its dialog, since a DialogFragment has no
        // dialog until it has been created.
        MainLooper.await(() -> (pay[0] = (PayFragment) buy.getChildFragmentManager().findFragmentByTag("payFragment")) != null
                && pay[0].getDialog() != null);
        return pay[0];
    }

    private long memberInfoRequests() {
        // Counts every recorded request whose path is exactly "/member/info", including the ones
        // from the page's first load.
        return server.getRequests().stream().filter(each -> each.path.equals("/member/info")).count();
    }

    private static BigVipBenefitFragment benefit(BigVipPageActivity activity) {
        // Returns the first benefit fragment that already has a view, or null while none has.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BigVipBenefitFragment && f.getView() != null) {
                return (BigVipBenefitFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView signIns(BigVipPageActivity activity) {
        // Needs benefit() to be non-null, which the await before its first call ensures.
        return benefit(activity).requireView().findViewById(R.id.rvSignIn);
    }
}
