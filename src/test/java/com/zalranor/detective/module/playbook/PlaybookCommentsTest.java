/*
 * Checks a play book's comment list and a single comment's detail page against the stub server,
 * both opened directly from their intents. Each test builds its activity with Robolectric, polls
 * the main looper with await until the asynchronous replies have filled the adapters, and then
 * reads views, adapter data and the last recorded request. The @Before step sends the app's
 * requests to the stub server and logs in as user "1" before any screen is built. The header test
 * reaches the adapter's private header layout by reflection.
 */
package com.zalranor.detective.module.playbook;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.model.source.response.CommentReplyResponse;
import com.zalranor.detective.model.source.response.PlaybookComment;
import com.zalranor.detective.module.playbook.commentlist.CommentListActivity;
import com.zalranor.detective.module.playbook.playbookComment.commentdetail.PlaybookCommentDetailActivity;
import com.zalranor.detective.stubserver.AppServer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A play book's comment list as its page's comment count opens it (rating summary and filter chips of the
 * reply), and one comment as the list opens it (the comment, then its first page of replies).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybookCommentsTest {

    /**
     * The Robolectric application, used as the Context for each activity's intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        // Done before any activity is built, so the screens' first requests already go to the stub
        // server.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void commentListShowsTheRatingSummaryAndFilters() throws Exception {
        // Play book id "31"; setup() takes the activity through create, start and resume, which is
        // where it sends its requests.
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
                CommentListActivity.Companion.createIntent(app, "31")).setup().get();
        // The rating summary and filter chips live in the list adapter's header, so they are
        // reached through headerOf rather than through the activity.
        View header = headerOf((RecyclerView) list.findViewById(R.id.rvComments));
        RecyclerView filters = header.findViewById(R.id.rvFilters);
        // The chips arrive with the /playbook/comment reply, so asserting before this wait would
        // find an empty filter list.
        await(() -> filters.getAdapter().getItemCount() == 2);

        assertEquals("8.6", ((TextView) header.findViewById(R.id.tv_playbook_grade)).getText().toString());
        assertEquals("共120条评论", ((TextView) header.findViewById(R.id.tv_play_book_comment_count)).getText().toString());
        // Index 1 is the second chip, the first one the reply defines after the chip at index 0.
        assertEquals("Good", ((com.zalranor.detective.model.source.response.PlaybookCommentResponse.CommentFilter)
                ((BaseQuickAdapter<?, ?>) filters.getAdapter()).getData().get(1)).getTitle());
        // The trailing "&" makes "id=31" match only as a whole parameter followed by another one,
        // so a query such as "id=310" would not pass.
        assertTrue(lastRequest("/playbook/comment").query.contains("id=31&"));
    }

    @Test
    public void aCommentOpensWithItsTextReplyCountAndFirstReplyPage() throws Exception {
        PlaybookCommentDetailActivity detail = Robolectric.buildActivity(PlaybookCommentDetailActivity.class,
                PlaybookCommentDetailActivity.createIntent(app, "7", false, "0", 0)).setup().get();
        RecyclerView replies = detail.findViewById(R.id.rv_replies);
        // The adapter may not be set yet when polling starts, hence the null check before its two
        // replies are counted.
        await(() -> replies.getAdapter() != null && ((BaseQuickAdapter<?, ?>) replies.getAdapter()).getData().size() == 2);

        assertEquals("Wen", ((TextView) detail.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("Loved the twist in act two", ((TextView) detail.findViewById(R.id.expandable_text)).getText().toString());
        assertEquals("All replies (2)", ((TextView) detail.findViewById(R.id.tv_total_comment)).getText().toString());
        // Index 1 is the second reply of the first page.
        assertEquals("The lamp was the clue", ((CommentReplyResponse.ItemsResponse)
                ((BaseQuickAdapter<?, ?>) replies.getAdapter()).getData().get(1)).getContent());
        // The detail request carries only the comment's id, so the whole query is compared.
        assertEquals("id=7", lastRequest("/comment/detail").query);
    }

    @Test
    public void aLikeCountsOnTheLikedCommentWhenAnotherIsTappedBeforeTheReply() throws Exception {
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
                CommentListActivity.Companion.createIntent(app, "31")).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvComments);
        // getData() holds only the comment items, so positions 0 and 1 below are the two comments,
        // not the header.
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // the two lists the screen asks for both answer Wen's comment: two rows, 4 likes each
        await(() -> comments.getData().size() == 2);

        // a like on the first row, then the second row's avatar, before the like's reply is taken
        comments.getOnItemChildClickListener().onItemChildClick(comments, Rows.bind(rows, 1).findViewById(R.id.cb_like), 0);
        // The test thread sleeps without idling the main looper, so the like request goes out
        // while its reply is not yet handled when the second row is tapped.
        Thread.sleep(400);
        comments.getOnItemChildClickListener().onItemChildClick(comments, Rows.bind(rows, 2).findViewById(R.id.iv_avatar), 1);
        // Waits until the like was sent and one of the two counts has moved off 4.
        await(() -> lastRequest("/comment/like") != null && (likes(comments, 0) != 4 || likes(comments, 1) != 4));

        // 4 + 1 = 5 on the comment that was liked; the other comment, tapped last, keeps its 4.
        assertEquals(5, likes(comments, 0));
        assertEquals(4, likes(comments, 1));
    }

    /**
     * Reads like_cnt of the comment at a data position, which excludes the header.
     */
    private static int likes(BaseQuickAdapter<?, ?> comments, int position) {
        return ((PlaybookComment) comments.getData().get(position)).getLike_cnt();
    }

    /** The adapter keeps its header views in a layout of its own until the list lays them out. */
    private static View headerOf(RecyclerView list) throws Exception {
        // mHeaderLayout is a private field of the adapter library, so this lookup fails if the
        // library renames it.
        Field header = BaseQuickAdapter.class.getDeclaredField("mHeaderLayout");
        header.setAccessible(true);
        return (View) header.get(list.getAdapter());
    }
}
