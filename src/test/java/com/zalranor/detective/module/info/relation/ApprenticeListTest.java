/*
 * A Robolectric test for the mentor's apprentice list. It points the app at the local server, logs
 * in user 1 and opens ApprenticeListActivity through its createIntent helper. It waits for two
 * rows, then reads each row's texts to check the name, level, a number and either the task button
 * or the leaving label. Graduation is checked both through the leaving label's text and through
 * the task button's visibility.
 */
package com.zalranor.detective.module.info.relation;

import static com.zalranor.detective.Rows.texts;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.relation.apprenticelist.ApprenticeListActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mentor's apprentice list, from the stand-in server's two apprentices (Wren has graduated). */
@RunWith(RobolectricTestRunner.class)
public class ApprenticeListTest {

    @Test
    public void listShowsApprenticesAndWhoHasGraduated() throws Exception {
        // With a single test in the class, setup is done inline.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // opened as the mentor page opens it
        ApprenticeListActivity list = Robolectric.buildActivity(ApprenticeListActivity.class,
                ApprenticeListActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvApprentices);
        // The adapter and its rows come after the server reply, so this polls until both exist.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Rows are bound directly by position so that both can be read whether or not they are on
        // screen.
        View pipRow = bind(rows, 0);
        View wrenRow = bind(rows, 1);
        // Rows.texts brackets each text of the row, which is why the checks below look for
        // "[...]".
        String pip = texts(pipRow);
        String wren = texts(wrenRow);
        assertTrue(pip, pip.contains("[Pip]") && pip.contains("[Lv.3]") && pip.contains("[35]"));
        // not graduated: the task button shows; graduated: the leaving label and its date instead
        assertTrue(pip, pip.contains("[" + list.getString(R.string.task) + "]"));
        assertFalse(pip, pip.contains("[" + list.getString(R.string.have_to_leave) + "]"));
        assertTrue(wren, wren.contains("[" + list.getString(R.string.have_to_leave) + "]") && wren.contains("[2026-11-02]"));
        // The graduated row's task button is GONE, so it takes no space in the row.
        assertEquals(View.GONE, wrenRow.findViewById(R.id.tvApprenticeTask).getVisibility());
    }


}
