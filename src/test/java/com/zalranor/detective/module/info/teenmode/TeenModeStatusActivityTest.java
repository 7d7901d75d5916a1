/*
 * Opens the teen mode page as the teen warning does and waits until the user's info has arrived
 * and its list holds four tips. It then binds the first row by hand to check the tip's text and
 * checks that the list is visible.
 */
package com.zalranor.detective.module.info.teenmode;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.teenmode.teenstatus.TeenModeStatusActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The teen mode page, opened as the teen warning opens it: once the user's info arrives it lists the four tips. */
@RunWith(RobolectricTestRunner.class)
public class TeenModeStatusActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Called before the page is built, so the user info that the tips wait on comes from
        // AppServer.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void listsTheTipsOnceTheUserIsKnown() throws Exception {
        // After setup() the list and its adapter exist, but the tips are added only once the user
        // info has arrived.
        TeenModeStatusActivity activity = Robolectric.buildActivity(TeenModeStatusActivity.class,
                TeenModeStatusActivity.Companion.createIntent(app)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvTeenDes);
        // Cast to the library adapter so that its data list can be counted directly.
        BaseQuickAdapter<?, ?> tips = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits for exactly four tips; three or five would keep the wait going.
        MainLooper.await(() -> tips.getData().size() == 4);

        // The row is created and bound by hand, as the RecyclerView would do during layout,
        // because no layout pass has run.
        RecyclerView.ViewHolder row = tips.createViewHolder(list, tips.getItemViewType(0));
        ((RecyclerView.Adapter) tips).bindViewHolder(row, 0);
        assertEquals(app.getString(R.string.Adolescent_model_tip),
                ((TextView) row.itemView.findViewById(R.id.tvContent)).getText().toString());
        // The list is visible once the user is known.
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
