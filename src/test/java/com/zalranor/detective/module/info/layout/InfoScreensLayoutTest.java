package com.zalranor.detective.module.info.layout;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.idle;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.Rows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailActivity;
import com.zalranor.detective.module.info.club.clubtab.ClubTabActivity;
import com.zalranor.detective.module.info.userinfo.informlist.InformListActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.DeepLinkHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Club, profile and mail screens laid out at phone size (1080 x 1920): their pager, texts and rows
 * take room, the toolbar shows the action its code handles, and the profile's gifts and a mail's props
 * bind into their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensLayoutTest {

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void clubTabAndClubPageGiveTheirContentRoom() throws Exception {
        // as the game page opens the club tab: its pager takes the room under the toolbar and tabs
        Activity tabs = Robolectric.buildActivity(ClubTabActivity.class,
                ClubTabActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        View screen = layOut(tabs.getWindow().getDecorView());
        assertTrue(tabs.findViewById(R.id.vp_fragments).getHeight() > 1920 / 2);
        assertTrue(tabs.findViewById(R.id.mi_tabs).getHeight() > 0);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.ctb_toolbar).findViewById(R.id.iv_right).getVisibility());
        RecyclerView clubs = tabs.findViewById(R.id.rvClubs);
        await(() -> clubs.getAdapter() != null && clubs.getAdapter().getItemCount() == 2);
        layOut(screen);
        assertTrue(clubs.getChildCount() == 2 && clubs.getChildAt(1).getHeight() > 0);

        // the club page, as the rank lists open it: its name and brief have room, its menu shows
        ClubDetailActivity page = Robolectric.buildActivity(ClubDetailActivity.class,
                ClubDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "c1")).setup().get();
        TextView name = page.findViewById(R.id.tv_club_name);
        await(() -> "Night Owls".equals(name.getText().toString()));
        layOut(page.getWindow().getDecorView());
        assertTrue(name.getHeight() > 0 && name.getWidth() > 0);
        int[] nameAt = new int[2], briefAt = new int[2];
        name.getLocationInWindow(nameAt);
        page.findViewById(R.id.expandable_text).getLocationInWindow(briefAt);
        assertTrue(nameAt[1] < briefAt[1]); // the club's name heads the page, above its brief
        assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar).findViewById(R.id.iv_right).getVisibility());
    }

    @Test
    public void profileGiftsShowEachGiftsCount() throws Exception {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(RuntimeEnvironment.getApplication(), "20417")).setup().get();
        layOut(profile.getWindow().getDecorView());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ctb_toolbar).findViewById(R.id.iv_right).getVisibility());
        await(() -> profile.findViewById(R.id.rv_gift) != null);
        RecyclerView gifts = profile.findViewById(R.id.rv_gift);
        await(() -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() == 2);
        assertEquals("[X3]", texts(bind(gifts, 0)));
        assertEquals("[X1]", texts(bind(gifts, 1)));
        // in the window: the header's name and the tabs, with no placeholder band pushing them below the fold,
        // once the header has bound the profile and the titles it asks for (replies that may come after the gifts)
        TextView name = profile.findViewById(R.id.tv_user_name);
        RecyclerView titles = profile.findViewById(R.id.rv_titles);
        await(() -> "Marlow".equals(name.getText().toString()) && titles.getAdapter().getItemCount() == 1);
        profile.getWindow().getDecorView().requestLayout();
        idle();
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(name.getGlobalVisibleRect(seen) && profile.findViewById(R.id.mi_tabs).getGlobalVisibleRect(seen));
    }

    @Test
    public void mailLinkShowsTheMailAndItsPropsCounts() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertTrue(new DeepLinkHandler().handleUri("bbdzt://mailmessage?msg_id=m7&uuid_id=u7", screen));
        idle();
        DialogFragment mail = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MailDetailFragment");
        TextView title = mail.requireView().findViewById(R.id.tv_title);
        RecyclerView props = mail.requireView().findViewById(R.id.rv_props);
        await(() -> "Season reward".equals(title.getText().toString()));
        assertEquals("m7", AppServer.lastRequest("/mail/msg/detail").query.replace("msg_id=", ""));
        assertEquals("[x2]", texts(bind(props, 0)));
        layOut(mail.requireView());
        assertTrue(props.getHeight() > 0 && title.getHeight() > 0);
    }

    @Test
    public void informListBindsANoticeOfThe1002Session() throws Exception {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("notice_cate", 1);
        extra.put("description", "Your club has a new member");
        extra.put("uid", "u2");
        HashMap<String, Object> remote = new HashMap<>();
        remote.put("extra", extra);
        remote.put("notice_business", "1"); // a follow notice from u2, whom the user does not follow
        ImServer.messageForTest("1002", "1002", SessionTypeEnum.P2P, MsgTypeEnum.text, "notice", null, remote);
        // as a tap on the 1002 session in the recent contacts opens it
        Activity informs = Robolectric.buildActivity(InformListActivity.class,
                InformListActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = informs.findViewById(R.id.rvInforms);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(texts(bind(list, 0)).contains("[Your club has a new member]"));
        layOut(informs.getWindow().getDecorView());
        assertTrue(list.getChildAt(0).getHeight() > 0);
        // its follow-back button follows the notice's user
        list.getChildAt(0).findViewById(R.id.tv_view).performClick();
        await(() -> AppServer.lastRequest("/user/friend") != null);
        assertTrue(AppServer.lastRequest("/user/friend").body.contains("u2"));
    }

    /** Lays the view out at phone size, after the work queued on the main looper (which lays it out at the window's size). */
    private static View layOut(View root) {
        idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }
}
