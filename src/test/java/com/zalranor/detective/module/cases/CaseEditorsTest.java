/*
 * Checks the case editors against a case saved to CaseEditCache before each test. Each editor is
 * built from its own intent factory, and its list is counted against the cached JSON. Two tests
 * then drive an editor's save and wait on the body of the /case_draft/9 request the stub server
 * recorded; 9 is the cached case's id. One test opens the case page for case 12 and checks that
 * tapping its question section starts nothing. open, itemsIn and screenOf turn any editor intent
 * into a running activity by reading the activity class from the intent's component.
 */
package com.zalranor.detective.module.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse;
import com.zalranor.detective.module.cases.edit.casepage.CaseEditCache;
import com.zalranor.detective.module.cases.edit.casepage.CasePageActivity;
import com.zalranor.detective.module.cases.edit.casepage.clueedit.ClueEditActivity;
import com.zalranor.detective.module.cases.edit.casepage.infoedit.CaseInfoEditActivity;
import com.zalranor.detective.module.cases.edit.casepage.questionedit.QuestionEditActivity;
import com.zalranor.detective.module.cases.edit.casepage.suspectedit.SuspectEditActivity;
import com.zalranor.detective.module.cases.edit.casepage.taskedit.TaskEditActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The case page's editors, opened as the page opens them, list the parts of the case it saved to the edit cache. */
@RunWith(RobolectricTestRunner.class)
public class CaseEditorsTest {

    /**
     * The Robolectric application, used as the Context for every editor intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every editor finds the same cached case.
     */
    @Before
    public void cacheACase() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // The cached case has two clue groups, one suspect, one question and three tasks, the
        // counts the first test expects. Its id 9 gives the draft path the save tests wait on.
        CaseEditCache.Companion.save(GsonUtils.fromJson("{\"id\": 9, \"review_status\": 0, \"name\": \"The locked study\","
                + " \"description\": \"A locked study\", \"contents\": [], \"truth\": [],"
                + " \"clues\": [{\"name\": \"Study\", \"items\": []}, {\"name\": \"Hall\", \"items\": []}],"
                + " \"suspects\": [{\"name\": \"Butler\", \"content\": \"Was in the hall\"}],"
                + " \"questions\": [{\"id\": 1, \"type\": 0, \"title\": \"Who?\", \"answer\": \"Butler\", \"options\": null}],"
                + " \"tasks\": [\"Find the key\", \"Name the thief\", \"Open the desk\"]}", CasePreviewInfoResponse.class));
    }

    @Test
    public void eachEditorListsItsPartOfTheCachedCase() {
        // Counts come from the adapters' data, not from bound rows, so no layout pass is needed.
        assertEquals(2, itemsIn(ClueEditActivity.Companion.createIntent(app), R.id.rvClueGroups));
        assertEquals(1, itemsIn(SuspectEditActivity.Companion.createIntent(app), R.id.rvSuspects));
        assertEquals(1, itemsIn(QuestionEditActivity.Companion.newIntent(app), R.id.rvCaseQuestions));
        assertEquals(3, itemsIn(TaskEditActivity.Launcher.createIntent(app), R.id.rvCaseTasks));
    }

    @Test
    public void theClueEditorsAddActionSavesATypedClue() throws Exception {
        FragmentActivity editor = open(ClueEditActivity.Companion.createIntent(app));
        ((CommonToolBar) editor.findViewById(R.id.ctbToolbar)).getRightTvAction().performClick();
        // Runs the add action's fragment transaction before the sheet is looked up by its tag,
        // ClueEditFragment.
        MainLooper.idle();
        View sheet = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("ClueEditFragment")).getView();
        ((EditText) sheet.findViewById(R.id.etClueName)).setText("Knife");
        ((EditText) sheet.findViewById(R.id.etClueGroup)).setText("Study");
        ((EditText) sheet.findViewById(R.id.etClueDes)).setText("Under the desk");
        // Saves after the name, group and description are filled in.
        sheet.findViewById(R.id.tvSave).performClick();

        // The null check comes first so contains is never called before the draft path has been
        // requested.
        MainLooper.await(() -> body("/case_draft/9") != null && body("/case_draft/9").contains("Knife"));
        // The description is in the same body as the name, so the whole clue went out in one save.
        assertTrue(body("/case_draft/9").contains("Under the desk"));
    }

    @Test
    public void theInfoEditorsSaveTitlesTheEvents() throws Exception {
        FragmentActivity editor = open(CaseInfoEditActivity.Companion.createIntent(app, 0));
        ((CommonToolBar) editor.findViewById(R.id.ctbToolbar)).getRightTvAction().performClick();

        // The info editor's save sends a draft whose body holds an event titled The events.
        MainLooper.await(() -> body("/case_draft/9") != null && body("/case_draft/9").contains("\"title\":\"The events\""));
    }

    @Test
    public void aCaseUnderReviewOpensNoEditor() throws Exception {
        // Case 12 is not the cached case 9. Its question count is awaited so the click lands on a
        // loaded page.
        Activity page = open(CasePageActivity.Launcher.newIntent(app, 12));
        MainLooper.await(() -> "1 问题".equals(((TextView) page.findViewById(R.id.tvQuestionStatus)).getText().toString()));

        page.findViewById(R.id.llCaseQuestion).performClick();
        MainLooper.idle();
        // getNextStartedActivity returns null when nothing was started, so no editor opened for a
        // case under review.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /**
     * Returns null when the path has not been requested yet, so callers can wait on it.
     */
    private static String body(String path) {
        StubServer.Request request = AppServer.lastRequest(path);
        return request == null ? null : request.body;
    }

    private FragmentActivity open(Intent intent) {
        // buildActivity needs the activity class as well as the intent, so screenOf reads it from
        // the intent.
        FragmentActivity editor = (FragmentActivity) Robolectric.buildActivity(screenOf(intent), intent).setup().get();
        // Runs anything posted during setup, so the lists are filled before they are counted or
        // clicked.
        MainLooper.idle();
        return editor;
    }

    private int itemsIn(Intent intent, int listId) {
        Activity editor = open(intent);
        // each editor's toolbar shows the add action its code listens to
        assertEquals(View.VISIBLE, ((CommonToolBar) editor.findViewById(R.id.ctbToolbar)).getRightTvAction().getVisibility());
        // Counts the adapter's data items for the given list.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) editor.findViewById(listId)).getAdapter()).getData().size();
    }

    private static Class<? extends Activity> screenOf(Intent intent) {
        try {
            // The class named by the intent's component. asSubclass throws ClassCastException if
            // it is not an Activity.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion, so the helper needs no throws
            // clause.
            throw new AssertionError(e);
        }
    }
}
