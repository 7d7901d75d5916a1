package com.zalranor.detective.module.cases.fiction;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.GsonBuilder;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.fiction.CreateNovelResponse;
import com.zalranor.detective.module.cases.fiction.creationfictionlist.CreationFictionListActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;
import com.zalranor.detective.utils.DeepLinkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The novel drafts (bbdzt://noveldraftslist): each tab asks for its list once, when it is first shown. */
@RunWith(RobolectricTestRunner.class)
public class CreationFictionListTest {

    @Test
    public void worksLoadAtOnceAndTheSeriesTabAsksForItsSeriesWhenShown() throws Exception {
        StubServer server = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        Application app = RuntimeEnvironment.getApplication();
        // Counted from here, so requests from earlier tests are left out.
        int before = server.getRequests().size();
        assertTrue(new DeepLinkHandler().handleUri("bbdzt://noveldraftslist", app));
        CreationFictionListActivity drafts = Robolectric.buildActivity(CreationFictionListActivity.class,
                awaitStarted(CreationFictionListActivity.class)).setup().get();
        // The first tab asks for its list once the screen is up, while the series list is not yet
        // requested.
        await(() -> count(server, before, "/novel/drafts") == 1);
        assertEquals(0, count(server, before, "/novel/draft/series"));

        ((ViewPager) drafts.findViewById(R.id.vpFragments)).setCurrentItem(1, false);
        // Selecting index 1 without animation makes the series tab ask for its list.
        await(() -> count(server, before, "/novel/draft/series") == 1);
        // The pause and idle give any repeated request time to be sent and recorded before the
        // final counts.
        Thread.sleep(300);
        idle();
        // Each list asked for exactly once, so switching tabs did not reload the works list.
        assertEquals(1, count(server, before, "/novel/drafts"));
        assertEquals(1, count(server, before, "/novel/draft/series"));
    }

    @Test
    public void theNewSeriesDialogTakesTheKeyboardsDoneKey() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        CreationFictionListActivity drafts = Robolectric.buildActivity(CreationFictionListActivity.class,
                CreationFictionListActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ((ViewPager) drafts.findViewById(R.id.vpFragments)).setCurrentItem(1, false);
        // Lets the pager create the series tab's fragment before it is searched for.
        idle();
        Fragment series = null;
        // The series tab is the fragment whose arguments hold type 1; fragments without arguments
        // are skipped. If none matches, series stays null and the click below throws.
        for (Fragment tab : drafts.getSupportFragmentManager().getFragments()) {
            if (tab.getArguments() != null && tab.getArguments().getInt("type") == 1) series = tab;
        }
        // Tapping the create item shows the new series dialog, read back as the latest dialog.
        series.requireView().findViewById(R.id.llCreateWork).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // the soft keyboard's done key comes without a key event
        ((EditText) dialog.findViewById(R.id.etDes)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Still showing after done, so the done key did not close the dialog.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    @Test
    public void aCreatedNovelsReplyReadsItsReadCountAsANumber() {
        // read_cnt arrives as the JSON number 120.
        CreateNovelResponse novel = new GsonBuilder().setLenient().create().fromJson("{\"author\": {\"id\": 1, \"nickname\": \"Mo Ran\"},"
                + " \"comment_cnt\": 2, \"id\": 7, \"like_cnt\": 9, \"name\": \"The Letter in the Rain\", \"read_cnt\": 120}", CreateNovelResponse.class);
        assertEquals(120, novel.getRead_cnt());
    }

    /**
     * Counts requests with exactly this path, from index from to the end of the server's list.
     */
    private static int count(StubServer server, int from, String path) {
        List<StubServer.Request> requests = server.getRequests();
        int n = 0;
        for (StubServer.Request request : requests.subList(from, requests.size())) {
            if (request.path.equals(path)) n++;
        }
        return n;
    }
}
