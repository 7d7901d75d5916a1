/*
 * Opens the user's play books in the ways the app does and checks listing, the detail card,
 * choosing, group pages and receiving a play book by link. Intent mode 0 is used where a row opens
 * the card, and mode 1 where tapping a row finishes with the chosen id. Pages are created by a
 * pager and load when laid out, so tab polls with awaitClock until the page for a category has a
 * view. Rows are then bound through the adapter to read their texts. setUp points the app at
 * AppServer and logs in user "1"; the expected names and ids come from that server's replies.
 */
package com.zalranor.detective.module.game.myplaybook;

import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.model.source.response.MyPlaybookItem;
import com.zalranor.detective.module.game.myplaybook.fragment.MyPlaybookFragment;
import com.zalranor.detective.module.game.myplaybook.fragment.PlaybookGroupActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.view.loadingdialog.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** My play books, as the user centre opens them (the commented tab first) and as creating a room opens them to choose one. */
@RunWith(RobolectricTestRunner.class)
public class MyPlaybookActivityTest {

    /**
     * Used to build the activities' intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void theCommentedTabListsThePlayBookWithTheUsersCommentAndOpensItsCard() throws Exception {
        // Mode 0 is the user centre's way in: tapping a row opens the play book's card rather than
        // returning a choice.
        Activity activity = Robolectric.buildActivity(MyPlaybookActivity.class, MyPlaybookActivity.newIntent(app, 0)).setup().get();
        MyPlaybookFragment commented = tab(activity, MyPlaybookFragment.CATE_COMMENTED);
        RecyclerView list = commented.requireView().findViewById(R.id.rv_my_playbooks);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The commented tab's list loads lazily once laid out, so this waits for its single play
        // book.
        awaitClock(() -> adapter.getData().size() == 1);

        // Rows.texts gives each text in brackets, so "[Night Train]" matches the whole name and
        // not part of a longer text.
        String row = Rows.texts(Rows.bind(list, 0));
        assertTrue(row, row.contains("[Night Train]") && row.contains("[Loved it]"));
        // Calls the adapter's item click listener directly, as a tap on row 0 would.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        // The card is a dialog added to the tab's child fragment manager under this tag.
        awaitClock(() -> commented.getChildFragmentManager().findFragmentByTag("itemDetailDialog") != null);
        DialogFragment card = (DialogFragment) commented.getChildFragmentManager().findFragmentByTag("itemDetailDialog");
        assertEquals("Night Train", ((TextView) card.requireView().findViewById(R.id.tvPlaybookName)).getText().toString());

        card.requireView().findViewById(R.id.ivPlaybook).performClick();
        // Tapping the card's image opens the detail page with the play book's id, "31", as the
        // playbookId extra.
        assertEquals("31", awaitStarted(PlayBookDetailActivity.class).getStringExtra("playbookId"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRowReusedForAPlayBookWithoutStatusDropsTheCommentItShowed() throws Exception {
        Activity activity = Robolectric.buildActivity(MyPlaybookActivity.class, MyPlaybookActivity.newIntent(app, 0)).setup().get();
        MyPlaybookFragment commented = tab(activity, MyPlaybookFragment.CATE_COMMENTED);
        RecyclerView list = commented.requireView().findViewById(R.id.rv_my_playbooks);
        BaseQuickAdapter<MyPlaybookItem, ?> adapter = (BaseQuickAdapter<MyPlaybookItem, ?>) list.getAdapter();
        awaitClock(() -> adapter.getData().size() == 1);
        // a play book the user holds no status for, listed after the commented one
        MyPlaybookItem plain = new MyPlaybookItem();
        plain.setId("33");
        plain.setName("Quiet Harbour");
        plain.setImage("");
        plain.setMark("7.0");
        // Appended after the loaded item, so it sits at position 1.
        adapter.addData(plain);

        // the commented one's row, reused for the next play book as the list scrolls
        RecyclerView.Adapter rows = list.getAdapter();
        // One holder bound to position 0 and then to position 1, as a RecyclerView reuses a
        // scrolled-off row.
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(0));
        rows.bindViewHolder(row, 0);
        assertTrue(Rows.texts(row.itemView).contains("[Loved it]"));
        // Binding the status-less play book must clear the comment the same holder showed for
        // position 0.
        rows.bindViewHolder(row, 1);
        String shown = Rows.texts(row.itemView);
        assertTrue(shown, shown.contains("[Quiet Harbour]") && !shown.contains("[Loved it]"));
    }

    @Test
    public void choosingAPlayBookHandsItsIdBack() throws Exception {
        // Mode 1 is the create-room way in: tapping a row picks that play book instead of opening
        // its card.
        Activity activity = Robolectric.buildActivity(MyPlaybookActivity.class, MyPlaybookActivity.newIntent(app, 1)).setup().get();
        MyPlaybookFragment commented = tab(activity, MyPlaybookFragment.CATE_COMMENTED);
        RecyclerView list = commented.requireView().findViewById(R.id.rv_my_playbooks);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        awaitClock(() -> adapter.getData().size() == 1);

        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);

        // Choosing finishes the activity with RESULT_OK and the id "31" under the playBookId
        // extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("31", shadowOf(activity).getResultIntent().getStringExtra("playBookId"));
    }

    @Test
    public void aPlayBookGroupListsItsPlayBooks() throws Exception {
        // as the deep link host opens it
        Activity activity = Robolectric.buildActivity(PlaybookGroupActivity.class, PlaybookGroupActivity.Companion.createIntent(app, "g7", "Earlier books")).setup().get();
        // For a group page, the fragment's "cate" argument is the group id passed to createIntent.
        MyPlaybookFragment group = tab(activity, "g7");
        RecyclerView list = group.requireView().findViewById(R.id.rv_my_playbooks);
        // Both the adapter's item count and its data size are checked before the row is bound.
        awaitClock(() -> list.getAdapter().getItemCount() > 0 && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);

        assertTrue(Rows.texts(Rows.bind(list, 0)).contains("[Earlier Night Train]"));
        // The group id "g7" is sent as playbook_id on the played-earlier request.
        assertTrue(AppServer.lastRequest("/playbook/mine/played_earlier").query.contains("playbook_id=g7"));
    }

    @Test
    public void gettingAPlayBookSentByLinkHidesTheLoadingOnceTheReceiptIsAnswered() throws Exception {
        Activity activity = Robolectric.buildActivity(MyPlaybookActivity.class, MyPlaybookActivity.newIntent(app, 0)).setup().get();
        // handleUri returns true when it takes the link; here it shows a dialog of choices.
        assertTrue(new DeepLinkHandler().handleUri("bbdzt://recieveplaybook?token=t1", activity));
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.rv_choices);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) choices.getAdapter();
        // "get"
        adapter.getOnItemClickListener().onItemClick(adapter, choices, 0);

        // Right after the choice, the latest dialog must be a showing LoadingDialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // The loading dialog must stay until the receive request has been made and then be hidden.
        awaitClock(() -> AppServer.lastRequest("/playbook/receive") != null && !loading.isShowing());
    }

    /**
     * Returns the first MyPlaybookFragment whose "cate" argument equals category and whose view
     * exists. The one-element array holds the result, since the lambda cannot assign a local
     * variable.
     */
    private static MyPlaybookFragment tab(Activity activity, String category) throws InterruptedException {
        MyPlaybookFragment[] found = new MyPlaybookFragment[1];
        awaitClock(() -> {
            for (Fragment fragment : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // The view check skips pages the pager has created but not yet given a view.
                if (fragment instanceof MyPlaybookFragment && category.equals(fragment.getArguments().getString("cate"))
                        && fragment.getView() != null) {
                    found[0] = (MyPlaybookFragment) fragment;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The looper's clock moves too: the pager lays its pages out, which starts their lazy loading. */
    private static void awaitClock(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
