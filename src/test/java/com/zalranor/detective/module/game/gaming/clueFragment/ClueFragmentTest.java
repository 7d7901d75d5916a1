/*
 * Runs ClueFragment under Robolectric against a local gRPC server that each test starts and
 * connects GrpcClient to, so the fragment's clue request reaches a reply the test queued
 * beforehand. Each test adds the fragment to a bare FragmentActivity with commitNow, waits until
 * the tab adapter holds the expected number of rows, and then reads adapters and bound rows. setUp
 * logs a user in before connecting, and tearDown shuts the channel down before stopping the
 * server.
 */
package com.zalranor.detective.module.game.gaming.clueFragment;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.RoomServiceMethods;
import com.zalranor.detective.model.rpc.GrpcClient;
import com.zalranor.detective.rpc.StandInGameServer;
import com.zalranor.detective.utils.extract.PlayBookManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The clue board of the game table: it asks the game server for the room's clues and lists their groups as tabs. */
@RunWith(RobolectricTestRunner.class)
public class ClueFragmentTest {

    /**
     * JUnit builds a new test class instance for each test method, so every test gets its own
     * server and its own record of requests.
     */
    private final StandInGameServer rpc = new StandInGameServer();

    @Before
    public void setUp() throws Exception {
        // UserPreferences is a singleton whose values outlive a test, so setUp writes them again
        // before each one.
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        UserPreferences.getInstance().setToken("token-1");
        // The port returned by start(0) is the one the client dials; a fixed port is never
        // assumed.
        GrpcClient.connect("127.0.0.1", rpc.start(0));
    }

    @After
    public void tearDown() {
        // shutdownNow cancels calls still open on the channel, so none is left waiting when the
        // server stops on the next line.
        GrpcClient.getChannel().shutdownNow();
        rpc.stop();
    }

    @Test
    public void clueBoardListsTheRoomsClueGroupsAfterTheCollectedTab() throws Exception {
        // The reply is queued before the fragment is added, so the GetClues call made while the
        // fragment is set up is answered with these two groups.
        rpc.reply(RoomServiceMethods.getGetCluesMethod(), DetectiveMessages.ClueListResponse.newBuilder()
                .addGroups(DetectiveMessages.NamedItemList2.newBuilder().setName("Study"))
                .addGroups(DetectiveMessages.NamedItemList2.newBuilder().setName("Hall"))
                .build());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as ControllerFragment opens it
        ClueFragment clues = ClueFragment.newInstance("r1", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, clues).commitNow();

        RecyclerView tabs = clues.getView().findViewById(R.id.rv_clue_tabs);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) tabs.getAdapter();
        // Three rows means the collected tab at position 0 plus the two groups, which is why Study
        // and Hall are read at positions 1 and 2 below.
        await(() -> adapter.getData().size() == 3);
        // The first recorded request must carry the room id passed as the first argument of
        // newInstance.
        assertEquals("r1", ((DetectiveMessages.GetCluesRequest) rpc.requests.get(0)).getRoomId());
        assertEquals("Study", ((TextView) row(tabs, 1).findViewById(R.id.tvContent)).getText().toString());
        assertEquals("Hall", ((TextView) row(tabs, 2).findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void clueBoardOpensWithTheFirstTabsCluesListed() throws Exception {
        rpc.reply(RoomServiceMethods.getGetCluesMethod(), DetectiveMessages.ClueListResponse.newBuilder()
                .addGroups(DetectiveMessages.NamedItemList2.newBuilder().setName("Study")
                        .addItems(DetectiveProto.CaseInfo.newBuilder().setTitle("Torn letter")))
                .build());
        // a game's first opening of the board: no tab picked yet
        PlayBookManager.getInstance().setPositionIndex(0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as the clue dialog opens it for a game with players: no collected tab
        ClueFragment clues = ClueFragment.newInstance("r1", "");
        // With the collected tab left out, the single Study group gives one tab instead of two.
        clues.setCollectedOnly(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, clues).commitNow();

        RecyclerView tabs = clues.getView().findViewById(R.id.rv_clue_tabs);
        await(() -> ((BaseQuickAdapter<?, ?>) tabs.getAdapter()).getData().size() == 1);
        BaseQuickAdapter<?, ?> items = (BaseQuickAdapter<?, ?>) ((RecyclerView) clues.getView().findViewById(R.id.rv_clue_items)).getAdapter();
        // The item list is filled from the first tab without any tab being clicked, so it holds
        // Study's one clue.
        assertEquals(1, items.getData().size());
        assertEquals("Torn letter", ((DetectiveProto.CaseInfo) items.getData().get(0)).getTitle());
    }

    /** The row at position, bound as the list binds it when laid out. */
    private static View row(RecyclerView list, int position) {
        // A raw cast lets the helper create and bind holders without knowing the adapter's generic
        // type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) list.getAdapter();
        // Builds a holder of the row's own view type and binds it directly, so a row's text can be
        // read without waiting for the list to lay out.
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        return row.itemView;
    }
}
