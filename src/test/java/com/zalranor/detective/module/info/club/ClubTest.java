/*
 * Opens club c1's page, member list, club tab list and channel, waits for the server's replies,
 * and checks what each shows and sends. @Before points the app at the test server and logs in user
 * "1". One test skips the activity and drives ClubDetailPresenter through a proxy view that asks
 * for the club as soon as it gets the presenter. That checks that a load requested inside the
 * hand-over callback still reaches showClubDetail.
 */
package com.zalranor.detective.module.info.club;

import static com.zalranor.detective.Rows.texts;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.module.info.club.clubchannel.ClubChannelActivity;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailActivity;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailContract;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailPresenter;
import com.zalranor.detective.module.info.club.clubmember.ClubMemberActivity;
import com.zalranor.detective.module.info.club.clubtab.ClubTabActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A club's page and its member list, from the stand-in server's club "c1" (the user is no member). */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void clubPageShowsTheClubAndSendsTheApplication() throws Exception {
        // opened as the rank lists and the profile open it
        ClubDetailActivity page = Robolectric.buildActivity(ClubDetailActivity.class,
                ClubDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "c1")).setup().get();
        TextView name = page.findViewById(R.id.tv_club_name);
        await(() -> "Night Owls".equals(name.getText().toString()));
        TextView operation = page.findViewById(R.id.tv_club_operation);
        // A user who is not a member is offered the apply action.
        assertEquals(page.getString(R.string.apply_for_join), operation.getText().toString());

        // review 0: a tap applies at once, with no message
        operation.performClick();
        // The button is disabled once the apply reply has come back, so this wait also covers the
        // request.
        await(() -> !operation.isEnabled());
        assertEquals(page.getString(R.string.alread_send_apply), operation.getText().toString());
        // The apply body must name the club the page was opened for.
        StubServer.Request apply = AppServer.lastRequest("/club/status/apply");
        assertTrue(apply.body, apply.body.contains("\"club_id\":\"c1\""));
    }

    @Test
    public void clubPagePresenterServesALoadStartedAsItIsHandedOver() throws Exception {
        // a view that asks for the club as soon as it receives the presenter
        List<ClubDetailResponse> shown = new ArrayList<>();
        // A dynamic proxy implements View2 and returns null from every call. Only onSuccess2,
        // whose first argument is the presenter, and showClubDetail, whose result it records, do
        // anything.
        ClubDetailContract.View2 view = (ClubDetailContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ClubDetailContract.View2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSuccess2")) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", "c1");
                        params.put("uid", "1");
                        ((ClubDetailContract.Presenter) args[0]).loadClubDetail(params);
                    } else if (method.getName().equals("showClubDetail")) {
                        shown.add((ClubDetailResponse) args[0]);
                    }
                    return null;
                });
        // Only the constructor runs here, so any showClubDetail call can only come from the load
        // the proxy starts in onSuccess2.
        new ClubDetailPresenter(view);
        await(() -> !shown.isEmpty());
        assertEquals("Night Owls", shown.get(0).getName());
    }

    @Test
    public void memberListShowsTheMembers() throws Exception {
        Activity list = Robolectric.buildActivity(ClubMemberActivity.class,
                ClubMemberActivity.newIntent(RuntimeEnvironment.getApplication(), "c1")).setup().get();
        // Reads the texts of the whole window rather than one list, waiting until the last
        // expected member appears.
        await(() -> texts(list.getWindow().getDecorView()).contains("[Tobin]"));
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Mira]") && shown.contains("[Case closed]"));
        // Checks the order of the members as well as their presence.
        assertTrue(shown, shown.indexOf("[Mira]") < shown.indexOf("[Tobin]"));
        assertFalse(list.isFinishing());
    }

    @Test
    public void clubTabListsTheClubs() throws Exception {
        // opened as the game page opens it
        Activity tabs = Robolectric.buildActivity(ClubTabActivity.class,
                ClubTabActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView clubs = tabs.findViewById(R.id.rvClubs);
        // The adapter may not be set yet, so it is checked for null before its count.
        await(() -> clubs.getAdapter() != null && clubs.getAdapter().getItemCount() == 2);
        String first = texts(bind(clubs, 0));
        assertTrue(first, first.contains("[Night Owls]") && first.contains("[We solve at midnight]"));
        assertTrue(texts(bind(clubs, 1)).contains("[Red Herrings]"));
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void clubChannelOffersTodaysSignAndSendsIt() throws Exception {
        // opened as the club page and the recent contacts open it; the server says "not signed today" ("0")
        Activity channel = Robolectric.buildActivity(ClubChannelActivity.class,
                ClubChannelActivity.newIntent(RuntimeEnvironment.getApplication(), "c1")).setup().get();
        View sign = channel.findViewById(R.id.ivSign);
        // The sign button only becomes visible once the server says the user has not signed today.
        await(() -> sign.getVisibility() == View.VISIBLE);
        sign.performClick();
        await(() -> AppServer.lastRequest("/club/sign") != null);
        // The sign must be sent as a POST.
        assertEquals("POST", AppServer.lastRequest("/club/sign").method);
    }


}
