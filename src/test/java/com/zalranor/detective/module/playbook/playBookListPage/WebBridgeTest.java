/*
 * Drives the bridge object that web pages reach under the name "zalranor", taken from the
 * Robolectric shadow of the WebView found in each page's view tree, and checks what each call
 * leads to. Tests open a CommonWebViewActivity on a URL, call the bridge's methods directly and
 * then await the resulting dialog, toast, fragment or SDK log entry. One test lays out the home
 * screen's play book tab instead of using the bridge. @Before sends requests to the stub server
 * and logs in as user "1"; some tests end by waiting for the server's answers.
 */
package com.zalranor.detective.module.playbook.playBookListPage;

import static com.zalranor.detective.MainLooper.awaitAnswered;
import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.model.source.bean.WVJavaScriptInject;
import com.zalranor.detective.module.common.commonwebviewfragnent.CommonWebviewDialog;
import com.zalranor.detective.module.game.product.pay.PayFragmentTest;
import com.zalranor.detective.module.home.HomeActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/** The web pages' bridge (zalranor) as pages call it, and the play book tab's page. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void aPageReadsTheUserOpensAPopupAndPaysWithAlipayUnpaid() throws Exception {
        // Set before the page opens, so the user JSON the bridge returns can carry it.
        UserPreferences.getInstance().setAvatar("https://img.test/avatar1.png");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                CommonWebViewActivity.newIntent(app, ApiUrls.getWebUrl("/shop"))).setup().get();
        // The shadow returns the object the page registered as a JavaScript interface under
        // "zalranor".
        WVJavaScriptInject bridge = (WVJavaScriptInject) shadowOf(webViewIn(page.getWindow().getDecorView()))
                .getJavascriptInterface("zalranor");
        // The JSON is the failure message, so a mismatch prints what the page received.
        assertTrue(bridge.getUser(), bridge.getUser().contains("\"avatar\":\"https://img.test/avatar1.png\""));

        bridge.showPopupWeb("https://h5.test/popup");
        // A one-element array lets the polling lambda keep the dialog it finds.
        CommonWebviewDialog[] popup = {null};
        // Waits for the dialog, its first child fragment and that fragment's view, so getParent
        // below is safe to call.
        await(() -> (popup[0] = (CommonWebviewDialog) page.getSupportFragmentManager().findFragmentByTag("CommonWebviewDialog")) != null
                && !popup[0].getChildFragmentManager().getFragments().isEmpty()
                && popup[0].getChildFragmentManager().getFragments().get(0).getView() != null);
        Fragment inner = popup[0].getChildFragmentManager().getFragments().get(0);
        assertEquals(R.id.flContainer, ((View) inner.getView().getParent()).getId());
        popup[0].dismiss();

        // the published Alipay SDK finds no Alipay here and answers unpaid: the page's screen says so
        bridge.pay("alipay", "app_id=2015052600090779&method=alipay.trade.app.pay&sign=abc");
        // The pay result shows as a toast; PayFragmentTest.latestToast reads the newest one.
        await(() -> app.getString(R.string.pay_failed).equals(PayFragmentTest.latestToast()));
    }

    @Test
    public void aPageOfAnotherSiteGetsNoUserOrToken() throws Exception {
        // A token is present, yet a page on another host gets only "{}" from getUser.
        UserPreferences.getInstance().setToken("token-1");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                CommonWebViewActivity.newIntent(app, "https://other.test/page")).setup().get();
        WVJavaScriptInject bridge = (WVJavaScriptInject) shadowOf(webViewIn(page.getWindow().getDecorView()))
                .getJavascriptInterface("zalranor");
        assertEquals("{}", bridge.getUser());
    }

    @Test
    public void thePlaybookTabsPageSitsInItsPullToRefreshLayout() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("position", 1)).setup().get();
        SmartRefreshLayout refresh = home.findViewById(R.id.srl_web_refresh);
        WebView web = home.findViewById(R.id.drama_webView);
        // Runs the main looper's pending work before the screen is measured.
        MainLooper.idle();
        View screen = home.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 1080 x 2340 px by hand, so the
        // refresh layout's height below is real.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 2340);
        // pulls on the page reach the refresh layout, which takes the room below the toolbar
        // (Robolectric's WebView itself measures nothing)
        assertSame(refresh, web.getParent());
        assertTrue(web.isShown() && refresh.getHeight() > 1000);
        // Waits for the stub server's outstanding answers before the test ends.
        awaitAnswered(AppServer.pointTheApp());
    }

    @Test
    public void aPagesShareToWeChatReachesTheSdk() throws Exception {
        // A real 60 x 60 PNG in the cache directory gives the share call a local thumbnail file to
        // load.
        File thumb = new File(app.getCacheDir(), "share-thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                CommonWebViewActivity.newIntent(app, "https://h5.test/case")).setup().get();
        WVJavaScriptInject bridge = (WVJavaScriptInject) shadowOf(webViewIn(page.getWindow().getDecorView()))
                .getJavascriptInterface("zalranor");
        bridge.share("{\"type\": \"weixin\", \"title\": \"Midnight Ferry\", \"text\": \"Solve it with me\", "
                + "\"url\": \"https://h5.test/case\", \"thumb_url\": \"" + thumb.getPath() + "\"}");
        // The share dialog first appears under the tag "share"; its later removal marks the end of
        // the request.
        await(() -> page.getSupportFragmentManager().findFragmentByTag("share") != null);
        // the thumbnail is loaded (Glide reads its orientation), the request goes to the SDK and the dialog closes
        await(() -> page.getSupportFragmentManager().findFragmentByTag("share") == null);
        boolean sent = false;
        // The WeChat SDK logs under this tag; any entry starting with "sendReq" counts as a sent
        // request.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            sent |= item.msg.startsWith("sendReq");
        }
        assertTrue(sent);
    }

    @Test
    public void aPagesChestPreviewListsTheRewardsOnACardWideEnoughToRead() throws Exception {
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                CommonWebViewActivity.newIntent(app, "https://h5.test/chests")).setup().get();
        WVJavaScriptInject bridge = (WVJavaScriptInject) shadowOf(webViewIn(page.getWindow().getDecorView()))
                .getJavascriptInterface("zalranor");
        // Play book id "31" for the chest preview.
        bridge.chestPreview("31");
        Dialog preview = MainLooper.awaitDialog(R.id.rv_reward_items);
        // Two reward rows mean the preview's reply has been bound.
        await(() -> ((RecyclerView) preview.findViewById(R.id.rv_reward_items)).getChildCount() == 2);
        // it was 70 px wide, its four columns a letter each; now 280dp, 249 px on the page's 360dp-wide screen
        assertTrue(preview.getWindow().getDecorView().getWidth() >= 240);
        assertTrue(Rows.texts(preview.getWindow().getDecorView()).contains("[Rose]"));
        // A width above zero shows the title and the button were laid out on the card.
        assertTrue(preview.findViewById(R.id.tv_dialog_title).getWidth() > 0 && preview.findViewById(R.id.tv_know).getWidth() > 0);
        // Waits for the server's outstanding answers before the test ends.
        awaitAnswered(AppServer.pointTheApp());
    }

    /**
     * Depth-first search returning the first WebView in child order, or null if the tree has none;
     * a view that is not a ViewGroup ends the loop at once.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
