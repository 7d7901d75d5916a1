/*
 * Covers the offline play book list and one play book's detail, with the stub server answering and
 * user "1" logged in before each test. The list test waits for two loaded items and checks the
 * first name and the paging query. The detail test waits for the detail, clicks the want row and
 * checks which mark request went out.
 */
package com.zalranor.detective.module.playbook;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.OfflinePlaybookItem;
import com.zalranor.detective.module.playbook.offline.offlinelist.OfflineListActivity;
import com.zalranor.detective.module.playbook.offline.offlineplaybookdetail.OfflinePlaybookDetailActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline play books as the game page opens them: the server's first page in the list. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePlaybooksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so every screen starts logged in against the stub server.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void theFirstPageOfOfflinePlaybooksIsListed() throws Exception {
        OfflineListActivity list = Robolectric.buildActivity(OfflineListActivity.class,
                OfflineListActivity.Launcher.createIntent(app)).setup().get();
        RecyclerView playbooks = list.findViewById(R.id.rvPlaybooks);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) playbooks.getAdapter();
        // The test waits until the adapter's data holds both play books before reading them.
        await(() -> adapter.getData().size() == 2);

        assertEquals("The Lighthouse Keeper", ((OfflinePlaybookItem) adapter.getData().get(0)).getName());
        // The first page is page 0, asked for with a limit of 20 items.
        assertEquals("page=0&limit=20", lastRequest("/offline/playbooks").query);
    }

    @Test
    public void theWantPlayRowMarksThePlaybookWanted() throws Exception {
        OfflinePlaybookDetailActivity detail = Robolectric.buildActivity(OfflinePlaybookDetailActivity.class,
                OfflinePlaybookDetailActivity.Companion.createIntent(app, "31")).setup().get();
        // GET /offline/playbook/31/detail: neither wanted nor played by the user yet
        await(() -> detail.getDetailResponse() != null);

        // Clicking the want row sends the want mark for play book 31.
        detail.findViewById(R.id.llWantPlay).performClick();
        await(() -> lastRequest("/offline/playbook/31/mark/want") != null);
        // Only the want mark goes out; the played mark is not requested.
        assertNull(lastRequest("/offline/playbook/31/mark/played"));
    }
}
