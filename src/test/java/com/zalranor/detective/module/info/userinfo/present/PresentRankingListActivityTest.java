/*
 * Drives the club member ranking screen under Robolectric against the stub server. Setup logs in
 * as user "1". The test builds the activity from its own intent factory and waits until the
 * adapter holds the two served members. It then checks the members request's query, reads the
 * first bound row's name and score, and clicks the second row's avatar to see which profile intent
 * starts.
 */
package com.zalranor.detective.module.info.userinfo.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.info.userinfo.present.presentranklist.PresentRankingListActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fan club's member ranking, opened as the fan club chat's rank link opens it (the club's owner uid,
 * cate 1, the club id): it asks for the club's members by experience, shows each with that experience
 * as the score, and an avatar tap opens that member's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class PresentRankingListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test starts logged in as user "1" with the app pointed at
     * the stub server.
     */
    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheClubsMembersByExperience() throws Exception {
        // newIntent takes the owner uid, the cate (1) and the club id; the query checked below
        // shows the club id and cate reaching the request, while the uid "u1" is not in the part
        // that is checked.
        PresentRankingListActivity activity = Robolectric.buildActivity(PresentRankingListActivity.class,
                PresentRankingListActivity.newIntent(app, "u1", 1, "7")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_contribution);
        // getData counts only the adapter's data items, so a header or footer the adapter may add
        // does not change the count of 2.
        MainLooper.await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        String query = AppServer.lastRequest("/fan/club/members").query;
        // The query is checked by prefix and substring, not equality, so extra parameters after
        // cate, and their order, do not fail the test; the query itself is the failure message, so
        // a mismatch prints it.
        assertTrue(query, query.startsWith("club_id=7&cate=1&") && query.contains("sort=exp"));

        View first = Rows.bind(list, 0);
        assertEquals("Ivy", ((TextView) first.findViewById(R.id.tv_player)).getText().toString());
        // tv_player_charm is the score view; on this screen it holds the member's experience, 120.
        assertEquals("120", ((TextView) first.findViewById(R.id.tv_player_charm)).getText().toString());

        // Binding the second row and clicking its avatar makes the started intent's account, u22,
        // show that the tap follows that row's member and not the first one.
        Rows.bind(list, 1).findViewById(R.id.chv_avatar).performClick();
        Intent next = MainLooper.awaitStarted(UserProfileActivity.class);
        assertEquals("u22", next.getStringExtra("account"));
    }
}
