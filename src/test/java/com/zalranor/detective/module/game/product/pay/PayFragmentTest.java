/*
 * Opens PayFragment the way the wallet does: it waits for the two diamond products, clicks the
 * first through the adapter's listener, and finds the dialog in a page's child fragment manager
 * under the tag "tag". The dialog's root is laid out at a fixed width so the check that the Alipay
 * row sits above the WeChat row works on real positions. Both channels are then submitted in the
 * same open dialog, WeChat first because it leaves the dialog open and Alipay last because it
 * closes it. latestToast and firstText read the toast text whether the toast is plain or uses a
 * custom view.
 */
package com.zalranor.detective.module.game.product.pay;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pay dialog as the wallet's diamond list opens it: both channels shown, each ending unpaid and saying so. */
@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rechargeShowsBothChannelsAndEachEndsUnpaid() throws Exception {
        // The server and login setup sit inside the test because this class has no @Before method.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        ProductActivity wallet = Robolectric.buildActivity(ProductActivity.class, ProductActivity.createIntent(app, "chest")).setup().get();
        RecyclerView diamonds = wallet.findViewById(R.id.rv_diamonds);
        // GET /product: 60 and 300 diamonds
        await(() -> diamonds.getAdapter() != null && ((BaseQuickAdapter<?, ?>) diamonds.getAdapter()).getData().size() == 2);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) diamonds.getAdapter();
        // This calls the adapter's click listener directly with position 0, the first product,
        // whose price shows as "6" below.
        rows.getOnItemClickListener().onItemClick(rows, diamonds, 0);

        // POST /pay/preload, then GET /pay/channel: Alipay first, with its offer
        PayFragment[] pay = {null};
        // A one-element array lets the lambda store the fragment it finds, since a lambda cannot
        // assign a local variable. The wait ends only when the fragment, its dialog and the Alipay
        // offer text are all present.
        await(() -> (pay[0] = find(wallet)) != null && pay[0].getDialog() != null
                && "Random discount".contentEquals(((TextView) pay[0].getDialog().findViewById(R.id.tvAliPayDes)).getText()));
        View root = pay[0].getDialog().findViewById(R.id.ll_pay).getRootView();
        // The root is measured exactly 800 wide and at most 2000 high, then laid out, so the rows
        // have real heights and tops for the ordering check.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 800, root.getMeasuredHeight());
        View alipay = pay[0].getDialog().findViewById(R.id.ll_alipay);
        View wechat = pay[0].getDialog().findViewById(R.id.ll_wechat);
        // A positive Alipay height shows that row is displayed, and a WeChat top at or below
        // Alipay's bottom shows WeChat comes after it.
        assertTrue(alipay.getHeight() > 0 && wechat.getTop() >= alipay.getBottom());
        assertEquals("6", ((TextView) pay[0].getDialog().findViewById(R.id.tv_price)).getText().toString());

        // WeChat: the order and prepay go out, and no WeChat app is there to pay in
        wechat.performClick();
        // A channel is chosen by clicking its row before submit, so each submit sends the channel
        // clicked just before it.
        pay[0].getDialog().findViewById(R.id.btn_submit).performClick();
        await(() -> app.getString(R.string.uninstalled_wxapp_pay).equals(latestToast()));
        // lastRequest returns the latest prepay, which at this point is the WeChat one.
        assertTrue(AppServer.lastRequest("/pay/prepay").body.contains("\"channel\":\"wx\""));

        // Alipay: the SDK answers without a payment, the dialog says so and closes
        alipay.performClick();
        pay[0].getDialog().findViewById(R.id.btn_submit).performClick();
        // The Alipay path is finished once the fragment is no longer added.
        await(() -> !pay[0].isAdded());
        assertTrue(AppServer.lastRequest("/pay/prepay").body.contains("\"channel\":\"alipay\""));
        // These checks require a toast that is neither the missing-WeChat text nor the success
        // text, so a failure message is expected without fixing its wording.
        assertNotNull(latestToast());
        assertNotEquals(app.getString(R.string.uninstalled_wxapp_pay), latestToast());
        assertNotEquals(app.getString(R.string.pay_success), latestToast());
    }

    /**
     * Searches only pages that are added, because an unattached fragment's getChildFragmentManager
     * throws. Returns the first PayFragment tagged "tag", or null so the wait keeps polling.
     */
    private static PayFragment find(ProductActivity wallet) {
        for (Fragment page : wallet.getSupportFragmentManager().getFragments()) {
            Fragment dialog = page.isAdded() ? page.getChildFragmentManager().findFragmentByTag("tag") : null;
            if (dialog instanceof PayFragment) return (PayFragment) dialog;
        }
        return null;
    }

    /**
     * Returns null when no toast has been shown. A plain toast gives its text; a custom-view toast
     * gives the first TextView found depth-first.
     */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : firstText(toast.getView());
    }

    /**
     * This is a pre-order depth-first search that returns the first TextView's text, even an empty
     * one. The instanceof test in the loop condition ends the loop at once for views that are not
     * groups.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }
}
