/*
 * Drives the novel screens under Robolectric against the stub server, checking its recorded
 * requests after each action. The screens covered are the compilation picker, a novel's detail and
 * comment replies, the share panel, the submit page and a series' newest issues. Each test builds
 * its screen from that screen's own intent factory, after the @Before step has logged user 1 in
 * and kept the server. Waits go through MainLooper: either until a view or request appears, or,
 * with awaitAnswered, until the server has answered. Dialogs and popups are read through
 * ShadowDialog and the application shadow's latest popup window.
 */
package com.zalranor.detective.module.cases.fiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.cases.fiction.commentreply.CommentReplyActivity;
import com.zalranor.detective.module.cases.fiction.compilationset.CompliationSetActivity;
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity;
import com.zalranor.detective.module.cases.fiction.seriesdetails.SeriesDetailsActivity;
import com.zalranor.detective.module.cases.fiction.seriesdetails.newestissue.ArticleNewestIssueFragment;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;
import com.zalranor.detective.view.richeditor.RichEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The novel screens' lists, opened as the novel list and the submit page open them. */
@RunWith(RobolectricTestRunner.class)
public class FictionScreensTest {

    /**
     * The Robolectric application, used as the Context for every intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Kept so awaitAnswered can wait on this server's replies.
     */
    private StubServer server;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Runs before each test, so every screen is built with user 1 logged in.
        server = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void theCompilationPickerListsTheDraftSeriesWithTheCurrentOneTicked() throws Exception {
        CompliationSetActivity picker = Robolectric.buildActivity(CompliationSetActivity.class,
                CompliationSetActivity.CompilationSetIntentFactory.newIntent(app, 2)).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerViewSet);
        // Two rows, one per draft series, once the reply is in.
        MainLooper.await(() -> list.getAdapter().getItemCount() == 2);

        // Row 0 is bound and its texts collected. It reads [Study cases], and its tick is visible.
        View row = Rows.bind(list, 0);
        assertEquals("[Study cases]", Rows.texts(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivSelected).getVisibility());
    }

    @Test
    public void aNovelCommentShowsAndOpensItsRepliesWhereAnEmptyReplyIsNotSent() throws Exception {
        // Opened for novel 7, which the detail and comment paths carry.
        FictionDetailsActivity novel = Robolectric.buildActivity(FictionDetailsActivity.class,
                FictionDetailsActivity.createIntent(app, "7", false, 0)).setup().get();
        RecyclerView comments = novel.findViewById(R.id.recyclerViewComment);
        // the list asks for its next page once its end is bound, and the stand-in sends the same comment again
        MainLooper.await(() -> comments.getAdapter() != null && !((BaseQuickAdapter<?, ?>) comments.getAdapter()).getData().isEmpty());
        // The detail request is awaited too, so its reply does not arrive in the middle of the row
        // checks.
        MainLooper.await(() -> AppServer.lastRequest("/novel/work/7/detail") != null);

        // The first comment row shows its author Mira and the comment's text.
        View row = Rows.bind(comments, 0);
        assertEquals("Mira", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("The butler again?", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());

        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) comments.getAdapter();
        // Calls the item click listener directly with row 0, as a tap would.
        adapter.getOnItemClickListener().onItemClick(adapter, row, 0);
        Intent opened = MainLooper.awaitStarted(CommentReplyActivity.class);
        // The replies screen is built from the intent the click started.
        CommentReplyActivity replies = Robolectric.buildActivity(CommentReplyActivity.class, opened).setup().get();
        // Opening the replies requests comment 31's replies, so the first comment's id is 31.
        MainLooper.await(() -> AppServer.lastRequest("/novel/work/comment/31/replies") != null);
        MainLooper.idle();

        // Tapping the reply input shows the editor dialog, read back as the latest dialog.
        replies.findViewById(R.id.tv_reply_input).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.tvSubmit).performClick();
        MainLooper.idle();
        // With nothing typed, submitting keeps the dialog open and sends no reply request.
        assertTrue(editor.isShowing());
        assertNull(AppServer.lastRequest("/novel/work/comment/31/reply"));
        // Dismissed once its state has been checked.
        editor.dismiss();
    }

    @Test
    public void aNovelIsSharedFromThePanelWithoutItsTitleRow() throws Exception {
        FictionDetailsActivity novel = Robolectric.buildActivity(FictionDetailsActivity.class,
                FictionDetailsActivity.createIntent(app, "7", false, 0)).setup().get();
        MainLooper.await(() -> AppServer.lastRequest("/novel/work/7/detail") != null);
        // Waiting for the detail request and then its answer means the share button acts on a
        // loaded novel.
        MainLooper.awaitAnswered(server);

        novel.findViewById(R.id.iv_right).performClick();
        MainLooper.idle();
        // The share panel is a popup window, found through the application's shadow.
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        // The title row is hidden in this panel.
        assertEquals(View.GONE, panel.findViewById(R.id.llTitle).getVisibility());
        // WeChat, QQ, friends and a plaza post
        assertEquals(4, ((RecyclerView) panel.findViewById(R.id.rvPlatforms)).getAdapter().getItemCount());
    }

    @Test
    public void aTitleChangedWhileTheChapterSavesIsAskedAboutOnLeaving() throws Exception {
        FictionSubmitActivity submit = Robolectric.buildActivity(FictionSubmitActivity.class,
                FictionSubmitActivity.IntentFactory.createIntent(app, true, 0, 0)).setup().get();
        EditText title = submit.findViewById(R.id.etTitle);
        // The first title, the one the save sends.
        title.setText("The Ferryman's Ledger");
        ((RichEditor) submit.findViewById(R.id.richEditor)).setHtml("<p>The river was high.</p>");
        submit.findViewById(R.id.tvSubmit).performClick();
        // typed before the save's reply comes in, so not saved
        title.setText("The Ferryman's Ledger, part two");
        // Waiting for the save request and its answer puts the later title change before a
        // finished save.
        MainLooper.await(() -> AppServer.lastRequest("/novel/draft") != null);
        MainLooper.awaitAnswered(server);

        // Back with a title changed since the save does not finish the screen; a dialog asks
        // first.
        submit.onBackPressed();
        assertFalse(submit.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed once it has been seen showing.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void aSeriesNextPageOfNewestIssuesIsAskedOfTheSeries() throws Exception {
        // Series "1", whose works path the next page must use.
        SeriesDetailsActivity series = Robolectric.buildActivity(SeriesDetailsActivity.class,
                SeriesDetailsActivity.Companion.newIntent(app, "1", 0)).setup().get();
        // The fragment is looked up again on each poll, as it may not exist at first. The wait
        // ends once its list holds a first page.
        MainLooper.await(() -> newestIssues(series) != null && newestIssues(series).getView() != null
                && !((BaseQuickAdapter<?, ?>) ((RecyclerView) newestIssues(series).getView()
                        .findViewById(R.id.recyclerViewNewestArticle)).getAdapter()).getData().isEmpty());

        // the reader scrolls to the end of the first page
        newestIssues(series).loadMoreData();
        // Waits for a works request for series 1 whose query holds page=1. The query is
        // null-checked because a request may carry none.
        MainLooper.await(() -> {
            StubServer.Request next = AppServer.lastRequest("/novel/work/series/1/works");
            return next != null && next.query != null && next.query.contains("page=1");
        });
        // No author works request was sent, so the next page came only from the series path.
        assertNull(AppServer.lastRequest("/novel/author/1/works"));
    }

    /**
     * Returns the first attached ArticleNewestIssueFragment, or null when none has been added yet.
     */
    private static ArticleNewestIssueFragment newestIssues(SeriesDetailsActivity series) {
        for (Fragment shown : series.getSupportFragmentManager().getFragments()) {
            if (shown instanceof ArticleNewestIssueFragment) return (ArticleNewestIssueFragment) shown;
        }
        return null;
    }
}
