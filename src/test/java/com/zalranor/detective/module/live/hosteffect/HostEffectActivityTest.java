/*
 * Checks the host effect screen's all-effects tab under Robolectric. Before the screen opens, the
 * test seeds the disk cache with one owned effect. It opens the screen, switches the pager to page
 * 1 and finds that page's fragment by the tag the pager adapter gives it. It then waits for a
 * header row plus the server's two effects. The row helper creates and binds a holder off screen,
 * so a row can be read without laying the list out.
 */
package com.zalranor.detective.module.live.hosteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.HostEffectItemResponse;
import com.zalranor.detective.stubserver.AppServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostEffectActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void allEffectsTabMarksTheEffectsTheHostOwns() throws Exception {
        AppServer.pointTheApp();
        // Holds the effects the host already owns: one, with id 5.
        ArrayList<HostEffectItemResponse> owned = new ArrayList<>();
        owned.add(new HostEffectItemResponse(5, "Applause", ""));
        // Stored under the cache key the screen reads when it starts, so the owned marks are known
        // before the server's list arrives.
        CacheDiskUtils.getInstance().put("host_effect_cache", owned);

        // as the voice room's effect button opens it
        HostEffectActivity activity = Robolectric.buildActivity(HostEffectActivity.class,
                HostEffectActivity.Launcher.createIntent(app)).setup().get();
        ViewPager pages = activity.findViewById(R.id.vpFragments);
        // Switching to page 1 makes the pager create that page's fragment, which the next lookup
        // needs.
        pages.setCurrentItem(1);
        // Fragment pager adapters tag each page fragment "android:switcher:" followed by the pager
        // id and the page index, here index 1.
        RecyclerView all = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpFragments + ":1")
                .requireView().findViewById(R.id.rvHostEffects);
        // the header row, then the server's two effects
        MainLooper.await(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 3);

        // Row 0 is the header; its first child holds the header title.
        assertEquals(app.getString(R.string.host_effect2),
                ((TextView) ((ViewGroup) row(all, 0)).getChildAt(0)).getText().toString());
        // getData holds only the effects, not the header row, so data index 0 is adapter row 1.
        HostEffectAdapter adapter = (HostEffectAdapter) all.getAdapter();
        assertEquals("Applause", adapter.getData().get(0).getItem().getName());
        // The first effect is marked owned because it matches the cached entry. The second has no
        // cached entry, so it is not.
        assertTrue("the owned effect is marked", adapter.getData().get(0).getHasOwned());
        assertEquals("Laughter", adapter.getData().get(1).getItem().getName());
        assertFalse(adapter.getData().get(1).getHasOwned());
    }

    /**
     * Creates a holder of the row's view type and binds it at the position, so the row's views
     * hold their content without a layout pass.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
