/*
 * Shows two wolf-room result dialogs on a bare activity with fixed players and checks their rows.
 * Each dialog gets its data from an interface set on it before it is shown: the campaign dialog
 * from a player provider, the vote result from a VoteData. The campaign dialog goes up with
 * showNow and the vote result is added to the activity's content with commitNow. Both calls are
 * synchronous, so each view is ready as soon as the call returns and nothing is awaited.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf;

import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.module.home.HomeTabsLayoutTest.layOut;
import static com.zalranor.detective.module.home.HomeTabsLayoutTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.model.source.bean.WolfVoteUser;
import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.campaign_users.CampaignUsersFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.voteresult.WolfVoteResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WolfResultDialogsTest {

    /**
     * Seat indexes are zero-based and the dialogs show them one higher, so Tobin's 2 appears as 3.
     */
    private final IdxUserBean mira = new IdxUserBean(0, user("u1", "Mira"));
    private final IdxUserBean tobin = new IdxUserBean(2, user("u2", "Tobin"));

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // The app's server address is set before any dialog is built.
        AppServer.pointTheApp();
    }

    @Test
    public void campaignDialogListsThePlayersAndNamesTheNextSpeaker() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the wolf room shows it with the next turn's seat and its own players
        CampaignUsersFragment fragment = CampaignUsersFragment.Companion.newInstance(2);
        // The provider is set before showNow, so the two players are there when the view is made.
        fragment.setPlayerProvider(() -> Arrays.asList(mira, tobin));
        fragment.showNow(host.getSupportFragmentManager(), "usersFragment");

        View root = fragment.requireView();
        // The tip names the next speaker by seat number: the index 2 passed to newInstance shows
        // as 3.
        assertEquals("请3号用户准备发言", ((TextView) root.findViewById(R.id.tvTips)).getText().toString());
        RecyclerView list = root.findViewById(R.id.rvUsers);
        // Row 1 is Tobin, the second player the provider returns.
        View row = bind(list, 1);
        assertEquals("3", ((TextView) row.findViewById(R.id.tvIdx)).getText().toString());
        assertEquals("Tobin", ((TextView) row.findViewById(R.id.tvStatueName)).getText().toString());
    }

    @Test
    public void voteResultShowsTheDayAndWhoVotedForWhom() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WolfVoteResultFragment fragment = WolfVoteResultFragment.Companion.newInstance();
        // Tobin got Mira's vote on day 2
        List<WolfVoteUser> votes = Collections.singletonList(
                new WolfVoteUser(tobin, Collections.singletonList(mira), null));
        // Day 2, with Tobin's one vote coming from Mira and a warrant index of -1.
        fragment.setVoteData(new WolfVoteResultFragment.VoteData() {
            @Override
            public int getDay() {
                return 2;
            }

            @Override
            public List<WolfVoteUser> getVoteList() {
                return votes;
            }

            @Override
            public int getWarrantIdx() {
                return -1;
            }
        });
        // commitNow adds the fragment synchronously, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.requireView().findViewById(R.id.rvVotes);
        // the header row with the day comes first
        View header = bind(list, 0);
        // The header fills the day_dynamic string with the day, 2.
        assertEquals(String.format(host.getString(R.string.day_dynamic), 2),
                ((TextView) header.findViewById(R.id.tvDay)).getText().toString());
        View row = bind(list, 1);
        assertEquals("Tobin", ((TextView) row.findViewById(R.id.tvStatueName)).getText().toString());
        // Each vote row nests its own list of the players who voted for that row's player.
        RecyclerView voters = row.findViewById(R.id.rvVoteUsers);
        assertEquals(1, voters.getAdapter().getItemCount());
        assertEquals("Mira", ((TextView) bind(voters, 0).findViewById(R.id.tvStatueName)).getText().toString());
        // laid out at phone size, the voted-for player's name has room in the window
        layOut(host);
        assertTrue(shown(list.getChildAt(1).findViewById(R.id.tvStatueName)).bottom <= 2340);
    }


    /**
     * Only the id and nickname are set; every other field keeps its default.
     */
    private static LiveUserResponse user(String id, String nickname) {
        LiveUserResponse user = new LiveUserResponse();
        user.setId(id);
        user.setNickname(nickname);
        return user;
    }
}
