package com.zalranor.detective.module.playbook;

import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitAnswered;
import static com.zalranor.detective.MainLooper.awaitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.PlaybookComment;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlaybookRoleActivity;
import com.zalranor.detective.module.playbook.playbookdetail.wantplay.PlaybookWantPlayFragment;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;
import com.zalranor.detective.utils.DeepLinkHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** A play book's page as the bbdzt://playbookdetail link opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybookDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PlayBookDetailActivity> opened;
    /**
     * Kept so a test can search every recorded request, not only the last one per path.
     */
    private StubServer server;

    @After
    public void closeThePage() throws Exception {
        // pointTheApp is called again and awaitAnswered waits on the server it returns before the
        // kept page, if any, goes through pause, stop and destroy in lifecycle order.
        awaitAnswered(AppServer.pointTheApp());
        if (opened != null) opened.pause().stop().destroy();
    }

    @Before
    public void logIn() throws Exception {
        server = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        // "u1" is neither comment author (u8 or u9), so both comments belong to someone else; the
        // delete test switches to u8.
        UserPreferences.getInstance().setUserId("u1");
    }

    @Test
    public void playbookLinkOpensItsPageWithTheCommentsOfTwoListsOnePerAuthor() throws Exception {
        // handleUri returns true when it acts on the link; the activity it starts is recovered
        // through awaitStarted's intent and built here.
        assertTrue(new DeepLinkHandler().handleUri("bbdzt://playbookdetail?id=31", app));
        PlayBookDetailActivity page = Robolectric.buildActivity(PlayBookDetailActivity.class,
                awaitStarted(PlayBookDetailActivity.class)).setup().get();
        TextView name = page.findViewById(R.id.tv_playbook_name);
        // The page's detail reply arrives asynchronously, so the name is polled before ll_content
        // is checked.
        await(() -> "The Lighthouse Keeper".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_content).getVisibility());

        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.rv_comments)).getAdapter();
        await(() -> comments.getData().size() > 0);
        // The first page's comment (u8) leads; the homepage's comments by that same author are dropped;
        // only the homepage's other authors are looked up for the follow mark.
        assertEquals(2, comments.getData().size());
        PlaybookComment first = (PlaybookComment) comments.getData().get(0);
        PlaybookComment second = (PlaybookComment) comments.getData().get(1);
        assertEquals("c1", first.getId());
        assertEquals("c3", second.getId());
        // The last follow-status query names only u9, the one homepage author kept apart from u8.
        assertEquals("to_uid=u9", lastRequest("/follow/follow_status").query);
        // c3's author u9 is followed according to the stub reply, while c1 keeps the default of
        // not followed.
        assertTrue(second.getHasFollow());
        assertFalse(first.getHasFollow());
        // +关注 shows on the comment of the author not yet followed, not on the followed one's
        RecyclerView list = page.findViewById(R.id.rv_comments);
        // Row 0 holds c1, whose author is not followed, so its follow mark shows.
        assertEquals(View.VISIBLE, Rows.bind(list, 0).findViewById(R.id.tv_follow).getVisibility());
        assertEquals(View.GONE, Rows.bind(list, 1).findViewById(R.id.tv_follow).getVisibility());
    }

    @Test
    public void playbookPageShowsItsRolesAndCommentCountAndARoleOpensTheRolesPage() throws Exception {
        PlayBookDetailActivity page = Robolectric.buildActivity(PlayBookDetailActivity.class,
                PlayBookDetailActivity.createIntent(app, "31")).setup().get();
        RecyclerView roles = page.findViewById(R.id.rv_roles);
        await(() -> roles.getAdapter().getItemCount() == 2);
        // Rows.texts lists a row's texts in brackets in order; the double space in the second
        // entry is the text as the row renders it.
        assertEquals("[Keeper Holt][male  52age][Keeps the light]", Rows.texts(Rows.bind(roles, 0)));
        // The count text is built from the playbook_comment_count string resource with 120 from
        // the reply.
        assertEquals(app.getString(R.string.playbook_comment_count, 120),
                ((TextView) page.findViewById(R.id.tv_play_book_comment_count)).getText().toString());

        Rows.bind(roles, 1).performClick();
        // Tapping role row 1 starts the roles page at that role; -1 would flag a missing
        // currentPosition extra.
        assertEquals(1, awaitStarted(PlaybookRoleActivity.class).getIntExtra("currentPosition", -1));
    }

    @Test
    public void salePackLinkShowsThePacksNameProductsPriceAndBuyButton() throws Exception {
        // The sale pack link opens the same activity class as a play book.
        assertTrue(new DeepLinkHandler().handleUri("bbdzt://salepackdetail?id=7", app));
        PlayBookDetailActivity page = Robolectric.buildActivity(PlayBookDetailActivity.class,
                awaitStarted(PlayBookDetailActivity.class)).setup().get();
        TextView name = page.findViewById(R.id.tv_sale_pack_name);
        await(() -> "Starter pack".equals(name.getText().toString()));
        RecyclerView products = page.findViewById(R.id.rv_sale_pack_products);
        // the row also serves the order pack tab's adapter, which names its product tvProductName
        assertTrue(Rows.texts(Rows.bind(products, 0)).startsWith("[Coin bagx 100]"));
        // The price text as the page formats it from the pack's reply.
        assertEquals("¥ 6", ((TextView) page.findViewById(R.id.tv_sale_pack_price)).getText().toString());
        // a pack the user does not own offers its buy button (it opens the pay sheet, PayFragment)
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_sale_pack_buy).getVisibility());
    }

    @Test
    public void thePageShowsRankAndRecommendationsAndAWantedPlayBooksWantIsCancelledFromItsList() throws Exception {
        // Kept in opened so that @After destroys the page and its want-play fragment.
        opened = Robolectric.buildActivity(PlayBookDetailActivity.class, PlayBookDetailActivity.createIntent(app, "31")).setup();
        PlayBookDetailActivity page = opened.get();
        TextView want = page.findViewById(R.id.tv_want_play);
        RecyclerView recs = page.findViewById(R.id.rv_rec_playbooks);
        // GET /playbook/want: wanted by the user and 2 others; /playbook/31/top_rank: 3rd of Mystery
        await(() -> want.getVisibility() == View.VISIBLE && recs.getAdapter().getItemCount() == 2
                && page.findViewById(R.id.tv_playbook_rank).getVisibility() == View.VISIBLE);
        // The user plus 2 others gives 3 after the have_want_play text.
        assertEquals(app.getString(R.string.have_want_play) + " 3", want.getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_playbook_rank)).getText().toString().startsWith("Mystery"));
        assertTrue(Rows.texts(Rows.bind(recs, 1)).contains("[Salt Road]"));

        want.performClick();
        // The want-play list is shown as a fragment found under the tag
        // "PlaybookWantPlayFragment".
        await(() -> page.getSupportFragmentManager().findFragmentByTag("PlaybookWantPlayFragment") != null);
        PlaybookWantPlayFragment users = (PlaybookWantPlayFragment) page.getSupportFragmentManager().findFragmentByTag("PlaybookWantPlayFragment");
        // The cancel button exists only once the users reply has filled the dialog.
        await(() -> lastRequest("/playbook/want/users") != null && users.getDialog().findViewById(R.id.tvCancelWant) != null);
        users.getDialog().findViewById(R.id.tvCancelWant).performClick();
        // Every recorded request is searched because other requests may follow the DELETE; method,
        // path and query must all match.
        await(() -> server.getRequests().stream().anyMatch(r -> "DELETE".equals(r.method)
                && "/playbook/want".equals(r.path) && "id=31".equals(r.query)));
    }

    @Test
    public void deletingOnesOwnCommentSendsTheDelete() throws Exception {
        // Set before the page opens, so c1 (by u8) counts as the user's own and its more button
        // leads to the delete confirmation.
        UserPreferences.getInstance().setUserId("u8");
        opened = Robolectric.buildActivity(PlayBookDetailActivity.class, PlayBookDetailActivity.createIntent(app, "31")).setup();
        RecyclerView list = opened.get().findViewById(R.id.rv_comments);
        await(() -> list.getAdapter().getItemCount() == 2);
        Rows.bind(list, 0).findViewById(R.id.iv_more).performClick();
        // awaitDialog waits for a dialog containing tv_confirm; confirming sends the delete.
        awaitDialog(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        await(() -> lastRequest("/playbook/comment/c1") != null);
        assertEquals("DELETE", lastRequest("/playbook/comment/c1").method);
    }
}
