package com.zalranor.detective.module.info.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.task.tasklist.TaskListActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The task list as the user centre opens it: the daily tab shows the server's tasks, and the button
 * of a finished task whose reward is not yet taken claims that task's reward.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void dailyTasksShowAndAFinishedOneIsClaimed() throws Exception {
        TaskListActivity activity = Robolectric.buildActivity(TaskListActivity.class,
                TaskListActivity.Companion.createIntent(app)).setup().get();
        MainLooper.await(() -> activity.findViewById(R.id.rvTasks) != null
                && ((RecyclerView) activity.findViewById(R.id.rvTasks)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.rvTasks)).getAdapter().getItemCount() == 2);
        RecyclerView tasks = activity.findViewById(R.id.rvTasks);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) tasks.getAdapter();

        // the list binds the first task's row as it would when laid out
        RecyclerView.ViewHolder row = rows.createViewHolder(tasks, rows.getItemViewType(0));
        rows.bindViewHolder(row, 0);
        assertEquals("Play one case", ((TextView) row.itemView.findViewById(R.id.tv_task_name)).getText().toString());
        row.itemView.findViewById(R.id.tv_task_state).performClick();
        MainLooper.await(() -> AppServer.lastRequest("/usertask/reward") != null);

        assertTrue(AppServer.lastRequest("/usertask/reward").body.contains("\"task_id\":7"));
    }
}
