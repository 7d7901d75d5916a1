/*
 * One Robolectric test opens the wallet with "chest", waits for the card price and the coin
 * balance, and checks the original price and the buy button. It then clicks buy and waits for a
 * /pay/preload request sent after the click, whose body must name product 7. Server setup and
 * login happen inside the test, and the server handle is kept so its request list can be counted.
 */
package com.zalranor.detective.module.game.product.walet;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.robinhood.ticker.TickerView;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet as the gift panel and playbook screens open it: balance, diamond card offer, buying the card. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsBalanceAndCardOfferAndBuyingPreloadsTheCardsProduct() throws Exception {
        StubServer server = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, ProductActivity.createIntent(app, "chest")).setup().get();
        TextView price = activity.findViewById(R.id.tv_card_price);
        TickerView balance = activity.findViewById(R.id.tv_user_account);
        // /user/card/detail: card_valid 0 offers the card at its price; /user/my: coin 360
        await(() -> "¥30".contentEquals(price.getText()) && "360".equals(balance.getText()));
        // The original price of ¥45 is shown next to the offer price of ¥30.
        assertEquals("¥45", ((TextView) activity.findViewById(R.id.tv_card_origin_price)).getText().toString());
        View buy = activity.findViewById(R.id.tv_buy_card);
        assertEquals(View.VISIBLE, buy.getVisibility());

        // The request count before the click marks where this click's requests will start in the
        // server's list.
        int before = server.getRequests().size();
        buy.performClick();
        // this click's preload, not one an earlier test sent
        await(() -> server.getRequests().indexOf(AppServer.lastRequest("/pay/preload")) >= before);
        StubServer.Request preload = AppServer.lastRequest("/pay/preload");
        assertEquals("POST", preload.method);
        // The body is the assertion message, so a failure shows what the preload sent.
        assertTrue(preload.body, preload.body.contains("\"product_id\":\"7\""));
    }
}
