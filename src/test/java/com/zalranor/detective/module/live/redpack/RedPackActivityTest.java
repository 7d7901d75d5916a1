package com.zalranor.detective.module.live.redpack;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.Rows.texts;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sending a red pack, as the voice room's red pack button opens it: the diamond and the cent packs on offer. */
@RunWith(RobolectricTestRunner.class)
public class RedPackActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bothTabsOfferTheirPacks() throws Exception {
        StubServer server = AppServer.pointTheApp();
        FragmentActivity activity = Robolectric.buildActivity(RedPackActivity.class,
                RedPackActivity.IntentFactory.createIntent(app, "room7")).setup().get();
        View diamondTab = tab(activity, 0);
        // the cent pack's page is made once its tab is picked
        ((ViewPager) activity.findViewById(R.id.vpFragments)).setCurrentItem(1);
        View centTab = tab(activity, 1);
        RecyclerView diamonds = diamondTab.findViewById(R.id.rvChoices);
        RecyclerView cents = centTab.findViewById(R.id.rvChoices);
        await(() -> diamonds.getAdapter().getItemCount() == 2 && cents.getAdapter().getItemCount() == 2
                // the diamond tab also asks for the products once more on its own
                && server.getRequests().stream().filter(r -> r.path.equals("/gift/diamond_redpack/products")).count() >= 2);

        assertEquals("[500 diamonds]", texts(bind(diamonds, 1)));
        assertEquals("[" + app.getString(R.string.cent_price, "520") + "]", texts(bind(cents, 1)));
        assertEquals("Cents go to whoever grabs first", ((TextView) centTab.findViewById(R.id.tvDescription)).getText().toString());
    }

    /** The page of the tab whose fragment was made for the type, once its list is set up. */
    private static View tab(FragmentActivity activity, int type) throws InterruptedException {
        View[] found = new View[1];
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof RedPackFragment && f.getArguments().getInt("type") == type && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.rvChoices)).getAdapter() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
