/*
 * Opens the nest for proposal p7 as user 1 and waits for its two tasks; these come after the
 * nest's own info, so the love value can then be read. Task rows sit after the list's header rows,
 * so row positions are offset by getHeaderLayoutCount. The second task's button is tapped, and the
 * claim request is checked for its task id and proposal id.
 */
package com.zalranor.detective.module.info.usernest;

import static com.zalranor.detective.Rows.bind;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The nest and its lover tasks, opened as a profile or a publish row opens the nest (a proposeId): the list
 * shows the server's tasks with their progress, and a finished, unclaimed task's button claims it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserNestTasksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTasksAndClaimsAFinishedOne() throws Exception {
        UserNestActivity activity = Robolectric.buildActivity(UserNestActivity.class,
                UserNestActivity.Companion.createIntent(app, "p7")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvNestTasks);
        // A RecyclerView without a layout manager lays out no rows, so this is checked before any
        // row is bound.
        assertTrue(list.getLayoutManager() != null);
        BaseQuickAdapter<?, ?> tasks = (BaseQuickAdapter<?, ?>) list.getAdapter();
        MainLooper.await(() -> tasks.getData().size() == 2);
        // the owner's tasks load once the nest itself has come
        assertEquals("520", ((TextView) activity.findViewById(R.id.tvLoveValue)).getText().toString());

        // Adapter positions include the header rows, so the first task sits at the header count.
        View first = bind(list, tasks.getHeaderLayoutCount());
        // The task name ends in its progress, done over target, after two spaces.
        assertEquals("Chat together  (2/5)", ((TextView) first.findViewById(R.id.tvTaskName)).getText().toString());

        // The second task is the finished, unclaimed one; its tvDoTask button sends the claim.
        bind(list, tasks.getHeaderLayoutCount() + 1).findViewById(R.id.tvDoTask).performClick();
        MainLooper.await(() -> AppServer.lastRequest("/propose/houselet/task") != null);
        String body = AppServer.lastRequest("/propose/houselet/task").body;
        // task_id is sent as a number and propose_id as a string.
        assertTrue(body, body.contains("\"task_id\":32") && body.contains("\"propose_id\":\"p7\""));
    }
}
