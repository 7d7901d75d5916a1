package com.zalranor.detective.module.cases;

import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.CaseListItem;
import com.zalranor.detective.module.cases.caselist.CaseListActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;
import com.zalranor.detective.utils.DeepLinkHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The case hall as the bbdzt://cases link opens it, and the case lists it leads to. */
@RunWith(RobolectricTestRunner.class)
public class CasesTest {

    /**
     * The Robolectric application, used as the Context for links and intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the tests can read every recorded request, not only the last one per path.
     */
    private StubServer server;
    /**
     * Where this test's requests begin in the server's list. It is taken before any screen is
     * built.
     */
    private int before;

    @Before
    public void logIn() throws Exception {
        server = AppServer.pointTheApp();
        before = server.getRequests().size();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("u1");
    }

    @Test
    public void casesLinkOpensTheHallWithTheUsersScoresNameAndAuthorCounts() throws Exception {
        CaseActivity hall = openHall();
        // The normal score and the sum /40 come from the same screen load.
        await(() -> "12".equals(text(hall, R.id.tvScoreNormalCount)));
        assertEquals("/40", text(hall, R.id.tvSum));
        await(() -> "Inspector Lin".equals(text(hall, R.id.tvName)));
        // The expected text is built from the author_like_follow_num format with 2, 5 and 9, so
        // the check does not hang on the format's wording.
        String counts = String.format(app.getString(R.string.author_like_follow_num), 2, 5, 9);
        await(() -> counts.equals(text(hall, R.id.tvDes)));
        // The settings request names the logged-in user, u1.
        assertEquals("uids=u1", lastRequest("/user/setting").query);
    }

    @Test
    public void theHallShowsTheOfficialScoreBesideTheNormalOne() throws Exception {
        CaseActivity hall = openHall();
        // GET /cases/myscore: score_official 3
        await(() -> "12".equals(text(hall, R.id.tvScoreNormalCount)));
        // Read without a wait, once the normal count is in.
        assertEquals("3", text(hall, R.id.tvScoreOfficialCount));
    }

    @Test
    public void aFailedAuthorPreviewLeavesTheRestOfTheHallShown() throws Exception {
        // With u404, the author preview request fails while the hall's other requests still
        // answer.
        UserPreferences.getInstance().setUserId("u404");
        CaseActivity hall = openHall();
        await(() -> "12".equals(text(hall, R.id.tvScoreNormalCount)));
        await(() -> lastRequest("/novel/author/u404/preview") != null);
        // its error is shown as a toast; waiting for it keeps the reply from reaching the next test
        await(() -> ShadowToast.shownToastCount() > 0);
        // Runs anything the failure posted before the checks.
        idle();
        assertFalse(hall.isFinishing());
        // The author counts text stays empty, while the hall stays open.
        assertEquals("", text(hall, R.id.tvDes));
    }

    @Test
    public void privateCasesAskForFiltersFirstThenPageByPage() throws Exception {
        CaseActivity hall = openHall();
        hall.findViewById(R.id.ivPrivateCase).performClick();
        // awaitStarted returns the intent the private button started, and the list is built from
        // it.
        CaseListActivity list = Robolectric.buildActivity(CaseListActivity.class, awaitStarted(CaseListActivity.class)).setup().get();
        BaseQuickAdapter<?, ?> adapter = adapterOf(list);
        // A first page of 20 rows.
        await(() -> adapter.getData().size() == 20);
        // Only requests made since this test began.
        List<StubServer.Request> requests = server.getRequests().subList(before, server.getRequests().size());
        int filters = indexOf(requests, "/cases/list/filters");
        // indexOf gives the first match for each path. A missing filters request gives -1 and
        // fails the first half of the check.
        assertTrue("filters come before the first page", filters >= 0 && filters < indexOf(requests, "/cases/list"));
        String first = lastRequest("/cases/list").query;
        // The first page is category 0, page 0, 20 per page.
        assertTrue(first, first.contains("cate=0") && first.contains("page=0") && first.contains("limit=20"));
        // the stored difficulty filter (the first option) goes with it as alias:value
        assertTrue(first, java.net.URLDecoder.decode(first, "UTF-8").contains("filters=difficulty:0"));

        // A full page leaves more to load: the next one is page 1 and is added below the first.
        list.loadMore();
        // 40 rows means page 1 was appended below page 0, not swapped in for it.
        await(() -> adapter.getData().size() == 40);
        assertTrue(lastRequest("/cases/list").query.contains("page=1"));
    }

    @Test
    public void anAuthorsWorksAreOnePageOfReleasedCases() throws Exception {
        // As the author's profile (AuthorWorkFragment) opens it.
        Intent intent = CaseListActivity.Companion.createIntent(app, 2, "a7", "Ann");
        // The author id a7 is the one the request must name.
        CaseListActivity list = Robolectric.buildActivity(CaseListActivity.class, intent).setup().get();
        BaseQuickAdapter<?, ?> adapter = adapterOf(list);
        await(() -> adapter.getData().size() == 1);
        assertEquals("author_uid=a7", lastRequest("/cases/author").query);
        CaseListItem item = (CaseListItem) adapter.getData().get(0);
        assertEquals(77, item.getId());
        assertEquals("The locked study", item.getName());
        // The released case has 0 finished questions and is shown as a private-type row.
        assertEquals(0, item.getUser_finish_question());
        assertEquals(CaseListItem.TYPE_PRIVATE, item.getItemType());
    }

    private CaseActivity openHall() throws InterruptedException {
        // handleUri returns true when it took the link, which then starts the hall.
        assertTrue(new DeepLinkHandler().handleUri("bbdzt://cases", app));
        return Robolectric.buildActivity(CaseActivity.class, awaitStarted(CaseActivity.class)).setup().get();
    }

    private static BaseQuickAdapter<?, ?> adapterOf(Activity activity) {
        // Both list screens hold their cases in rvCases.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rvCases)).getAdapter();
    }

    /**
     * Reads a TextView's current text. It throws if the id is absent or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the index of the first request with exactly this path, or -1 when there is none.
     */
    private static int indexOf(List<StubServer.Request> requests, String path) {
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }
}
