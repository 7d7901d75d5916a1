package com.zalranor.detective.module.info.userinfo.present;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.info.userinfo.present.presentrank.PresentRankActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A user's gift (charm) ranking, opened as the profile's gift row opens it (the account): the overall tab
 * asks for that account's charm list; the top three stand on the podium, the rest in the list, and a podium
 * avatar opens that user's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class PresentRankActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheAccountsCharmRanking() throws Exception {
        PresentRankActivity activity = Robolectric.buildActivity(PresentRankActivity.class,
                PresentRankActivity.Companion.createIntent(app, "u1")).setup().get();
        MainLooper.await(() -> overall(activity) != null && overall(activity).getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) overall(activity).getAdapter()).getData().size() == 1);
        // the overall tab shows first; the weekly tab loads once it is shown
        assertEquals("uid=u1&cate=0", AppServer.lastRequest("/user/charm").query);

        RecyclerView overall = overall(activity);
        View podium = Rows.bind(overall, 0);
        assertEquals("Ada", ((TextView) podium.findViewById(R.id.tv_first_nickname)).getText().toString());
        assertEquals("900", ((TextView) podium.findViewById(R.id.tv_first_amount)).getText().toString());

        podium.findViewById(R.id.chv_third_avatar).performClick();
        Intent next = MainLooper.awaitStarted(UserProfileActivity.class);
        assertEquals("u33", next.getStringExtra("account"));
    }

    /** The overall tab's list, once its page is there. */
    private static RecyclerView overall(PresentRankActivity activity) {
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        return tabs.isEmpty() || tabs.get(0).getView() == null ? null : tabs.get(0).getView().findViewById(R.id.rv_rank_list);
    }
}
