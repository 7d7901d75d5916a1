/*
 * Drives CaseDetailActivity under Robolectric against the stub server. Each screen test builds the
 * screen for a case id and waits on the main looper until a reply has filled a view, then clicks
 * and checks what opens. Logging in is set before each test through UserPreferences. The two story
 * tests keep their ActivityController in caseScreen so the @After method can tear that screen
 * down; the first two tests do not keep theirs. The last test works directly on PlayBookManager's
 * HTML store, with no screen.
 */
package com.zalranor.detective.module.cases;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.MainLooper.idle;
import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.model.source.response.CaseCommentItem;
import com.zalranor.detective.module.cases.casedetail.CaseDetailActivity;
import com.zalranor.detective.module.game.product.pay.PayFragmentTest;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.extract.PlayBookManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A case as the series list opens it (createIntent with the case id): its detail, then its comments and their authors. */
@RunWith(RobolectricTestRunner.class)
public class CaseDetailTest {

    /**
     * The Robolectric application, used as the Context for every intent built here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every screen is built with a logged-in user whose id is "1".
     */
    @Before
    public void logIn() throws Exception {
        // The stub server whose recorded requests lastRequest reads back later.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void aFinishedCaseShowsItsDetailAndThenItsFirstCommentPage() throws Exception {
        // setup() takes the activity through create, start and resume. Case 100 is the one whose
        // detail, comments and comment request are checked.
        CaseDetailActivity page = Robolectric.buildActivity(CaseDetailActivity.class,
                CaseDetailActivity.Launcher.createIntent(app, 100, false, null)).setup().get();
        // await runs the main looper until the reply has set the name. Asserting straight after
        // setup would read the view before any reply.
        await(() -> "The lantern case 0".equals(text(page, R.id.tvCaseName)));
        assertEquals("No.0 / Ann", text(page, R.id.tvNoAndAuthor));

        // The count is waited on separately from the name, as a shown detail does not mean the
        // comments are in.
        await(() -> "1".equals(text(page, R.id.tvCaseCommentCount)));
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.rvCaseComment)).getAdapter();
        assertEquals("The butler did it", ((CaseCommentItem) comments.getData().get(0)).getContent());
        // The first comment page is page 0 with 20 comments per page.
        assertEquals("page=0&limit=20", lastRequest("/cases/100/comments").query);

        RecyclerView list = page.findViewById(R.id.rvCaseComment);
        // Lets the RecyclerView lay out, so findViewHolderForAdapterPosition returns a holder
        // rather than null.
        idle();
        // The first comment's row comes after the adapter's header rows, so its adapter position
        // is getHeaderLayoutCount(). With one header, that is position 1.
        list.findViewHolderForAdapterPosition(comments.getHeaderLayoutCount()).itemView.findViewById(R.id.cvAvatar).performClick();
        // Clicking the avatar starts the profile screen, and its "account" extra carries the
        // comment author's id, u8.
        assertEquals("u8", awaitStarted(UserProfileActivity.class).getStringExtra("account"));
    }

    @Test
    public void theTasksButtonOpensTheCaseDialogOnItsTasksPage() throws Exception {
        CaseDetailActivity page = Robolectric.buildActivity(CaseDetailActivity.class,
                CaseDetailActivity.Launcher.createIntent(app, 100, false, null)).setup().get();
        await(() -> "The lantern case 0".equals(text(page, R.id.tvCaseName)));
        // The tasks button shows the dialog fragment tagged caseControllerFragment. idle runs the
        // fragment transaction so that findFragmentByTag can find it.
        page.findViewById(R.id.ivCaseTasks).performClick();
        idle();
        DialogFragment controller = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("caseControllerFragment");
        ViewPager pager = controller.requireView().findViewById(R.id.vpFragments);
        // The pager may turn to index 3 after the dialog is shown, so this is awaited rather than
        // asserted.
        await(() -> pager.getCurrentItem() == 3);
    }

    @Test
    public void theCaseInfoButtonShowsTheCasesStoryChapterByChapter() throws Exception {
        // Case 301 has a story. The returned view is the dialog window's decor view, so the
        // story's texts can be searched in it.
        View story = openCaseInfo(301, "The letter in the study");
        // Waits until the first chapter's paragraph is among the window's texts.
        await(() -> Rows.texts(story).contains("清晨，管家在书房发现了一封信。"));
        RecyclerView catalog = story.findViewById(R.id.rc_catalog);
        // One catalog row per chapter, two in all.
        assertEquals(2, catalog.getAdapter().getItemCount());
        assertTrue(Rows.texts(Rows.bind(catalog, 0)).contains("[案情]"));
        assertTrue(Rows.texts(Rows.bind(catalog, 1)).contains("[现场]"));
        // The failure toast must not have been the latest toast for a case that has contents.
        assertNotEquals(CASE_NOT_HAD, PayFragmentTest.latestToast());
    }

    @Test
    public void aCaseWithoutContentsSaysItsStoryCouldNotBeHad() throws Exception {
        // Case 302 has no contents, so the screen shows the failure toast instead of a story.
        openCaseInfo(302, "An empty case");
        await(() -> CASE_NOT_HAD.equals(PayFragmentTest.latestToast()));
    }

    /** A chapter paragraph that starts with a no-break space is indented once, the space giving way to the indent. */
    @Test
    public void aChaptersLeadingNoBreakSpaceGivesWayToItsIndent() {
        // The stored HTML drops the leading U+00A0. It turns the p into a div and starts it with
        // two em spaces.
        PlayBookManager.getInstance().putHtmlContent("nbsp", "<p>\u00a0清晨。</p>");
        assertEquals("<div>&emsp;&emsp;清晨。</div>", PlayBookManager.getInstance().getHtmlContent("nbsp"));
        // Removed so the entry does not stay in the shared PlayBookManager instance for later
        // tests.
        PlayBookManager.getInstance().removeHtmlContent("nbsp");
    }

    /**
     * The toast text expected when a case's story cannot be had; it is compared exactly with the
     * latest toast.
     */
    private static final String CASE_NOT_HAD = "获取案件信息失败了";
    /**
     * Set only by openCaseInfo. JUnit makes a new instance for each test, so it is null in tests
     * that do not call that helper.
     */
    private ActivityController<CaseDetailActivity> caseScreen;

    /** The case's story is the process's (PlayBookManager): the screen leaving clears it for the next. */
    @After
    public void closeTheCase() {
        // Skipped when null. Otherwise the screen goes through pause, stop and destroy in the
        // lifecycle's own order.
        if (caseScreen != null) caseScreen.pause().stop().destroy();
    }

    /** The case's panel, opened on its story by the case info button: its window. */
    private View openCaseInfo(int caseId, String name) throws Exception {
        // The controller is kept so closeTheCase can destroy this screen after the test.
        caseScreen = Robolectric.buildActivity(CaseDetailActivity.class,
                CaseDetailActivity.Launcher.createIntent(app, caseId, false, null)).setup();
        CaseDetailActivity page = caseScreen.get();
        // Waits for the name so the info button is clicked only once the case has loaded.
        await(() -> name.equals(text(page, R.id.tvCaseName)));
        page.findViewById(R.id.ivCaseInfo).performClick();
        idle();
        // The story is shown in the dialog's own window, not the activity's, so that window's
        // decor view is returned.
        return ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("caseControllerFragment")).getDialog().getWindow().getDecorView();
    }

    /**
     * Reads a TextView's current text. It throws if the id is absent or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
