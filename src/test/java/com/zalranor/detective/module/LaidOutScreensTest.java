package com.zalranor.detective.module;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.cases.casedetail.CaseDetailActivity;
import com.zalranor.detective.module.cases.caserank.CaseRankActivity;
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity;
import com.zalranor.detective.module.cases.fiction.fictionlist.FictionListActivity;
import com.zalranor.detective.module.live.liveroomrank.LiveRoomRankActivity;
import com.zalranor.detective.module.plaza.dynamicdetail.DynamicDetailsActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screens of the cases, fiction, plaza and live parts laid out at a phone's size (320 x 470 dp): their lists,
 * pagers and texts take room in the window and show the rows the replies bring.
 */
@RunWith(RobolectricTestRunner.class)
public class LaidOutScreensTest {

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("u1");
    }

    @Test
    public void theCaseRankListFillsTheRoomUnderItsHeaderWithItsRows() throws Exception {
        // setup drives the activity through create, start and resume with the intent built by the
        // screen's own factory.
        Activity rank = Robolectric.buildActivity(CaseRankActivity.class,
                CaseRankActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = rank.findViewById(R.id.rvRanks);
        // The rows arrive asynchronously, so the test waits for at least two of them before laying
        // out.
        await(() -> list.getAdapter().getItemCount() >= 2);
        layOut(rank);
        assertTrue("the list has " + list.getHeight() + " px", list.getHeight() > dp(200));
        // At this window size both rows are laid out as children; a list squeezed too short would
        // hold fewer.
        assertEquals(2, list.getChildCount());
        assertShown((TextView) list.getChildAt(0).findViewById(R.id.tvNickname), "Detective Wu");
    }

    @Test
    public void theCaseDetailShowsTheCaseUnderItsActions() throws Exception {
        Activity detail = Robolectric.buildActivity(CaseDetailActivity.class,
                CaseDetailActivity.Launcher.createIntent(RuntimeEnvironment.getApplication(), 100, false, null)).setup().get();
        RecyclerView comments = detail.findViewById(R.id.rvCaseComment);
        // The adapter may still be null at first, so it is checked before its data; one comment
        // means the reply is in.
        await(() -> comments.getAdapter() != null && ((BaseQuickAdapter<?, ?>) comments.getAdapter()).getData().size() == 1);
        layOut(detail);
        assertShown(detail.findViewById(R.id.tvCaseName), "The lantern case 0");
        assertShown(detail.findViewById(R.id.tvCaseDes), "Case 0");
    }

    @Test
    public void theFictionListPagerShowsNovelRowsWithTheirAuthorAndCommentCount() throws Exception {
        FictionListActivity fiction = Robolectric.buildActivity(FictionListActivity.class,
                FictionListActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ViewPager pager = fiction.findViewById(R.id.vpFragments);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // One more idle before reading the fragment manager, so the pager's first page exists with
        // its view.
        idle();
        Fragment page = fiction.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = page.requireView().findViewById(R.id.recyclerViewFiction);
        // The first page's list must hold both novels before layout.
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        layOut(fiction);
        assertTrue("the pager has " + pager.getHeight() + " px", pager.getHeight() > dp(300));
        View row = list.getChildAt(0);
        assertShown((TextView) row.findViewById(R.id.tvFictionTitle), "The Letter in the Rain");
        // The author line is the name after the screen's own prefix, and the comment count is
        // shown as a bare number.
        assertShown((TextView) row.findViewById(R.id.tvAuthor), "作者: Mo Ran");
        assertShown((TextView) row.findViewById(R.id.tvCommentNum), "2");
    }

    @Test
    public void theNovelDetailShowsItsTitleAndItsShareIcon() throws Exception {
        Activity novel = Robolectric.buildActivity(FictionDetailsActivity.class,
                FictionDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), "8", false, 0)).setup().get();
        TextView title = novel.findViewById(R.id.tvTitle);
        // Waits for any title text, then checks after layout that it is the novel's title.
        await(() -> title.getText().length() > 0);
        layOut(novel);
        assertShown(title, "The Letter in the Rain");
        assertShown(novel.findViewById(R.id.tvReadNum), "阅读 120");
        assertTrue(((CommonToolBar) novel.findViewById(R.id.ctbToolbarFiction)).getRightIv().isShown());
    }

    @Test
    public void thePostDetailShowsThePostAndTheIconOfItsReportMenu() throws Exception {
        Activity post = Robolectric.buildActivity(DynamicDetailsActivity.class,
                DynamicDetailsActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), 201, 0)).setup().get();
        TextView content = post.findViewById(R.id.tvContent);
        await(() -> content.getText().length() > 0);
        layOut(post);
        assertShown(post.findViewById(R.id.tvName), "Mira");
        assertShown(content, "Met the others at the old inn");
        View more = ((CommonToolBar) post.findViewById(R.id.ctbToolbardynamic)).getRightIv();
        // isShown only checks visibility, so a zero-width icon would pass it; the width is checked
        // too.
        assertTrue(more.isShown() && more.getWidth() > 0);
    }

    @Test
    public void theLiveRoomRankPageShowsItsPodiumAndGiversInTheWindow() throws Exception {
        Activity rank = Robolectric.buildActivity(LiveRoomRankActivity.class,
                LiveRoomRankActivity.createIntent(RuntimeEnvironment.getApplication(), "room7")).setup().get();
        RecyclerView list = rank.findViewById(R.id.rv_rank_list);
        // One header view means the podium is in; the header comes first, so child 0 below is that
        // header.
        await(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() == 1);
        layOut(rank);
        assertTrue("the list has " + list.getHeight() + " px", list.getHeight() > dp(150));
        assertShown((TextView) list.getChildAt(0).findViewById(R.id.tv_first_nickname), "Mira");
    }

    /**
     * Converts dp to pixels at the device density, rounding to the nearest pixel; at density 1.5,
     * 320 dp gives 480 px.
     */
    private static int dp(int dp) {
        return Math.round(dp * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
    }

    /** Measures and lays out the activity's window at 320 x 470 dp, as a phone would. */
    private static void layOut(Activity activity) {
        // EXACTLY specs force the decor view to 320 by 470 dp whatever its content asks for, and
        // layout then places it at the window's origin.
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(dp(320), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dp(470), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, dp(320), dp(470));
    }

    /**
     * Checks the text, then that the view and its parents are visible, that part of it falls
     * inside the window, and that the visible part is wider than zero and at least one line high;
     * a view clipped to less than a line fails.
     */
    private static void assertShown(TextView text, String expected) {
        assertEquals(expected, text.getText().toString());
        Rect inWindow = new Rect();
        int[] at = new int[2];
        text.getLocationInWindow(at);
        assertTrue(expected + " has no room on screen: shown " + text.isShown() + " at " + at[1] + " h " + text.getHeight() + " rect " + inWindow, text.isShown() && text.getGlobalVisibleRect(inWindow)
                && inWindow.height() >= text.getLineHeight() && inWindow.width() > 0);
    }
}
