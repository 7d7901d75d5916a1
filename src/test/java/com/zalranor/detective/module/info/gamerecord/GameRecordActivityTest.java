/*
 * Opens the game record list with user 1 logged in and checks paging against the record list
 * endpoint: the first load asks for page 0 with limit 20, and scrolling past the end of the
 * laid-out list asks for page 1 and appends 20 more rows. A click on a bound row then starts the
 * playbook reader with that record's character and playbook ids.
 */
package com.zalranor.detective.module.info.gamerecord;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.game.gaming.playbook.commonplaybook.ReadPlaybookActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game records, opened as the user centre's record entry opens them. */
@RunWith(RobolectricTestRunner.class)
public class GameRecordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void listsTheOwnRecordsPageByPageAndARecordOpensItsPlaybook() throws Exception {
        GameRecordActivity activity = Robolectric.buildActivity(GameRecordActivity.class,
                GameRecordActivity.newIntent(app)).setup().get();
        RecyclerView records = activity.findViewById(R.id.rv_records);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) records.getAdapter();
        await(() -> adapter.getData().size() == 20);
        assertEquals("page=0&limit=20&q=1", AppServer.lastRequest("/user/game/record/list_new").query);
        // tv_state stays hidden once records have arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_state).getVisibility());
        assertEquals("[Case of the Lighthouse][Keeper][2026-12-01 20:00]", Rows.texts(Rows.bind(records, 0)));

        // laid out at a phone's size, the list has the room; pulled to its end, it asks for the next page
        View root = activity.getWindow().getDecorView();
        // Without a real size the list has no height to scroll, so the screen is measured at 1080
        // by 1920 and the height check confirms the list has room.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(records.getHeight() > 1000);
        // A scroll far past the content reaches the last row, and that is what leads to the page 1
        // request checked below.
        records.scrollBy(0, 100000);
        await(() -> adapter.getData().size() == 40);
        assertEquals("page=1&limit=20&q=1", AppServer.lastRequest("/user/game/record/list_new").query);

        // Row 2 is the third record of the first page; its character and playbook ids go into the
        // intent's extras.
        Rows.bind(records, 2).performClick();
        Intent read = awaitStarted(ReadPlaybookActivity.class);
        assertEquals("Butler", read.getStringExtra("character_id"));
        assertEquals("302", read.getStringExtra("playbook_id"));
    }
}
