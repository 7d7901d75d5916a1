/*
 * Drives one-to-one chat screens as the IM kit opens them and checks what each shows and sends.
 * Every chat test goes through open, which points the app at the stub server and logs in as user
 * "1". It also builds the home presenter so the kit can find the chat screen, starts a session,
 * and builds the chat from the intent the kit fired. Messages from the other side are injected
 * with ImServer.messageForTest. Custom ones are injected before open, after initMainSdks(true), so
 * the list holds them once the chat opens. Links in rows are checked by the activity they start.
 */
package com.zalranor.detective.module.neteaseimp;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitAnswered;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.source.bean.RoomPlayerSerializable;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.module.game.reportuser.ReportGameUserActivity;
import com.zalranor.detective.module.info.club.clubstore.ClubStoreActivity;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.home.HomeContract;
import com.zalranor.detective.module.home.HomePresenter;
import com.zalranor.detective.module.neteaseimp.p2p.P2pMessageUI;
import com.zalranor.detective.module.neteaseimp.p2p.chatuser.ChatUserUI;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

/** A one-to-one chat opened through the kit, as the contact lists and the game table open it; the other side's answers arrive by IM, emoji come from the picker. */
@RunWith(RobolectricTestRunner.class)
public class P2PChatTest {

    @Test
    public void chatWithAOneWayFollowShowsItFollowed() throws Exception {
        P2pMessageUI chat = open("u2");

        // the stand-in's follow status is 2 (one-way follow): the follow button is shown greyed out
        TextView follow = chat.findViewById(R.id.tvAddFriend);
        // Waits until the follow button reads the already-followed text, which follows the answer
        // to the follow status request.
        await(() -> chat.getString(R.string.has_followed).equals(follow.getText().toString()));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.clAddInfo).getVisibility());
        // Being greyed out also means the button no longer takes clicks.
        assertFalse(follow.isClickable());
        // The status request names the chat's peer as to_uid.
        assertTrue(AppServer.lastRequest("/follow/follow_status").query.contains("to_uid=u2"));
        assertFalse(chat.isFinishing());
    }

    @Test
    public void anAnswerThatArrivesShowsInTheOpenChat() throws Exception {
        P2pMessageUI chat = open("u3");

        // This message belongs to another account's session and must not show in this chat.
        ImServer.messageForTest("u4", "u4", SessionTypeEnum.P2P, MsgTypeEnum.text, "wrong chat", null, null);
        ImServer.messageForTest("u3", "u3", SessionTypeEnum.P2P, MsgTypeEnum.text, "see you at eight", null, null);

        RecyclerView list = chat.findViewById(R.id.messageListView);
        // Only one row: the u4 message was kept out and the chat had no earlier rows.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Rows.texts(Rows.bind(list, 0)).contains("[see you at eight]"));
    }

    @Test
    public void anEmojiChosenFromThePickerIsSent() throws Exception {
        P2pMessageUI chat = open("u5");

        // Opening the emoji picker makes its panel visible.
        chat.findViewById(R.id.emoji_button).performClick();
        View picker = chat.findViewById(R.id.emoticon_picker_view);
        assertEquals(View.VISIBLE, picker.getVisibility());
        ArrayList<View> cells = new ArrayList<>();
        // Picker cells are found by their content description, which is the emoji itself; get(0)
        // throws if none match.
        picker.findViewsWithText(cells, "\uD83D\uDE00", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        cells.get(0).performClick();
        EditText input = chat.findViewById(R.id.editTextMessage);
        assertEquals("\uD83D\uDE00", input.getText().toString());

        // Sending adds the message as the list's last row and empties the input box.
        chat.findViewById(R.id.buttonSendMessage).performClick();
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        await(() -> messages.getAdapter().getItemCount() > 0);
        assertTrue(Rows.texts(Rows.bind(messages, messages.getAdapter().getItemCount() - 1)).contains("\uD83D\uDE00"));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aMailAndAnImageTextFrom1001ShowWithTheirButtons() throws Exception {
        // the IM setup, as the login screen runs it once the user agreed
        App.getInstance().initMainSdks(true);
        // The mail is injected first and then the card, both before the chat opens, so they are
        // the last two rows in that order. The outer type 4 payload renders as a mail row; the
        // outer type 1 payload with extra type 5 renders as a card with title, description and
        // tip.
        ImServer.messageForTest("1001", "1001", SessionTypeEnum.P2P, MsgTypeEnum.custom, "mail",
                "{\"type\":4,\"data\":{\"type\":0,\"extra\":{\"type\":0,\"data\":{\"title\":\"Season gift\","
                        + "\"content\":\"A lantern for you\",\"image\":\"\",\"msg_id\":\"m7\",\"cate\":\"Rewards\"}}}}", null);
        ImServer.messageForTest("1001", "1001", SessionTypeEnum.P2P, MsgTypeEnum.custom, "card",
                "{\"type\":1,\"data\":{\"type\":1,\"version\":0,\"data\":\"\",\"extra\":{\"type\":5,\"data\":{"
                        + "\"title\":\"New lanterns\",\"description\":\"In the club store\",\"tip\":\"Go and see\","
                        + "\"uri\":\"bbdzt://clubsuperstore?buildid=3&clubid=c1\"}}}}", null);

        P2pMessageUI chat = open("1001");
        RecyclerView list = chat.findViewById(R.id.messageListView);
        int count = list.getAdapter().getItemCount();
        View mail = Rows.bind(list, count - 2);
        assertEquals("Season gift", ((TextView) mail.findViewById(R.id.tv_mail_title)).getText().toString());
        // The mail row's content line shows the cate field, not the content text.
        assertEquals("Rewards", ((TextView) mail.findViewById(R.id.tv_mail_content)).getText().toString());
        // The operation label reads unread, since the mail has not been taken yet.
        assertEquals(chat.getString(R.string.unread), ((TextView) mail.findViewById(R.id.tv_mail_opration)).getText().toString());
        View card = Rows.bind(list, count - 1);
        assertEquals("[New lanterns][In the club store][Go and see]", Rows.texts(card));

        // Clicking the card follows its uri; the buildid query value 3 arrives as the buildId
        // extra of the club store screen.
        card.findViewById(R.id.rll).performClick();
        assertEquals("3", awaitStarted(ClubStoreActivity.class).getStringExtra("buildId"));
    }

    @Test
    public void aMailTakenFromItsDialogClosesTheDialogAndTheChatStays() throws Exception {
        App.getInstance().initMainSdks(true);
        ImServer.messageForTest("1001", "1001", SessionTypeEnum.P2P, MsgTypeEnum.custom, "mail",
                "{\"type\":4,\"data\":{\"type\":0,\"extra\":{\"type\":0,\"data\":{\"title\":\"Season gift\","
                        + "\"content\":\"A lantern for you\",\"image\":\"\",\"msg_id\":\"m7\",\"cate\":\"Rewards\"}}}}", null);
        P2pMessageUI chat = open("1001");
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // Clicking the row's parent view opens the mail detail as a dialog fragment tagged
        // MailDetailFragment.
        Rows.bind(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.rl_message_parent).performClick();
        await(() -> chat.getSupportFragmentManager().findFragmentByTag("MailDetailFragment") != null);
        TextView take = ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("MailDetailFragment"))
                .requireView().findViewById(R.id.tv_confirm);
        // The confirm button is ready once it shows the get text.
        await(() -> chat.getString(R.string.get).equals(take.getText().toString()));

        take.performClick();
        await(() -> AppServer.lastRequest("/user/mail/msg") != null);
        // The take request names the mail by its msg_id, m7.
        assertTrue(AppServer.lastRequest("/user/mail/msg").body.contains("m7"));
        // the reply closes the dialog; the chat stays
        await(() -> chat.getSupportFragmentManager().findFragmentByTag("MailDetailFragment") == null);
        assertFalse(chat.isFinishing());
    }

    @Test
    public void aNoticesReportLinkOpensTheReport() throws Exception {
        App.getInstance().initMainSdks(true);
        // The notice carries a text for each side. The row shows to_content followed by the
        // report_btn label, and its link opens to_uri.
        ImServer.messageForTest("u6", "u6", SessionTypeEnum.P2P, MsgTypeEnum.custom, "notice",
                "{\"type\":5,\"data\":{\"extra\":{\"data\":{\"from_content\":\"You sent Lin a gift\","
                        + "\"to_content\":\"Lin sent you a gift\",\"sid\":\"u6\",\"report_btn\":\"Report\","
                        + "\"from_uri\":\"\",\"to_uri\":\"bbdzt://reportuser?uid=u6\"}}}}", null);

        P2pMessageUI chat = open("u6");
        RecyclerView list = chat.findViewById(R.id.messageListView);
        View notice = Rows.bind(list, list.getAdapter().getItemCount() - 1);
        assertEquals("[Lin sent you a gift][Report]", Rows.texts(notice));

        notice.findViewById(R.id.tvUri).performClick();
        Intent report = awaitStarted(ReportGameUserActivity.class);
        // The uid from to_uri, u6, is passed on as the player id of the account extra.
        assertEquals("u6", ((RoomPlayerSerializable) report.getSerializableExtra("account")).getPlayerId());
    }

    @Test
    public void aCustomMessageThatCannotBeReadStillShowsInTheChat() throws Exception {
        App.getInstance().initMainSdks(true);
        // The payload is cut off after data, so it cannot be parsed; the row still shows, with the
        // unknown-type text.
        ImServer.messageForTest("u7", "u7", SessionTypeEnum.P2P, MsgTypeEnum.custom, "card", "{\"type\":1,\"data\":", null);

        P2pMessageUI chat = open("u7");
        RecyclerView list = chat.findViewById(R.id.messageListView);
        View row = Rows.bind(list, list.getAdapter().getItemCount() - 1);
        assertTrue(Rows.texts(row).contains("[" + chat.getString(R.string.nim_msg_type_unknown) + "]"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aReusedRowShowsOnlyItsOwnOperationText() throws Exception {
        App.getInstance().initMainSdks(true);
        // Two operation messages of the same form, so a single holder can serve both rows.
        ImServer.messageForTest("1001", "1001", SessionTypeEnum.P2P, MsgTypeEnum.custom, "op",
                "{\"type\":0,\"data\":{\"data\":\"Your table is ready\"}}", null);
        ImServer.messageForTest("1001", "1001", SessionTypeEnum.P2P, MsgTypeEnum.custom, "op",
                "{\"type\":0,\"data\":{\"data\":\"The game starts at eight\"}}", null);

        P2pMessageUI chat = open("1001");
        RecyclerView list = chat.findViewById(R.id.messageListView);
        RecyclerView.Adapter adapter = list.getAdapter();
        int count = adapter.getItemCount();
        // the list binds a row scrolled off the screen to the next message
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(count - 2));
        adapter.bindViewHolder(row, count - 2);
        // Rebinding the holder from the first message to the second must replace its text, not
        // keep or append the earlier one.
        adapter.bindViewHolder(row, count - 1);
        assertEquals("The game starts at eight", ((TextView) row.itemView.findViewById(R.id.tv_operation)).getText().toString());
    }

    @Test
    public void aFriendsChatSettingsOfferToDeleteTheFriend() throws Exception {
        StubServer server = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // The chat settings screen for u2 is built directly rather than through open, so this test
        // logs in itself.
        ChatUserUI settings = Robolectric.buildActivity(ChatUserUI.class,
                ChatUserUI.Companion.createIntent(RuntimeEnvironment.getApplication(), "u2")).setup().get();
        // Waits until the stub server has answered the screen's requests before the follow item is
        // set by hand.
        awaitAnswered(server);

        // the stand-in answers a one-way follow; a friend's follow item comes with status 1
        settings.updateFollowItem(new FollowListItem("", 1, 1, "u2", "", "Tobin"));
        // With a friend's follow item applied, the delete button is visible.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvDelete).getVisibility());
    }

    /**
     * Opens the chat with the given account the way the program does and returns the built chat
     * activity.
     */
    private P2pMessageUI open(String account) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // the home screen's presenter fills the kit's screen map, as in the program
        new HomePresenter((HomeContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HomeContract.View2.class}, (proxy, method, args) -> null));
        // Clears the starts recorded so far, so awaitStarted picks up the intent this session
        // fires and no older one.
        shadowOf(app).clearNextStartedActivities();
        // A blank activity is built only to be the context the kit starts the session from.
        NimUIKit.startP2PSession(Robolectric.buildActivity(Activity.class).setup().get(), account);
        Intent intent = awaitStarted(P2pMessageUI.class);
        // The kit only fires the intent; the chat activity itself is built here from that intent.
        return Robolectric.buildActivity(P2pMessageUI.class, intent).setup().get();
    }
}
