package com.zalranor.detective.module.info.userinfo.userprofile.usertitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The title wall, shown as another user's profile shows it from its title hint: that user's worn
 * and expired titles from the server, in sections. The profile gets no layout pass (see
 * UserProfileActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UserTitleDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void otherUsersTitleWallShowsTheirTitles() throws Exception {
        UserProfileActivity profile = tapTitleHint("20417");
        MainLooper.await(() -> titles(profile) != null && titles(profile).getAdapter().getItemCount() == 4);

        assertEquals("uid=20417", AppServer.lastRequest("/user/titles").query);
        UserTitleDialog dialog = dialog(profile);
        assertEquals(app.getString(R.string.who_title_wall, "Marlow"), ((TextView) dialog.requireView().findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView titles = titles(profile);
        assertEquals("[" + app.getString(R.string.yi_wear) + "]", Rows.texts(Rows.bind(titles, 0)));
        assertEquals("[Night owl][]", Rows.texts(Rows.bind(titles, 1)));
        assertEquals("[" + app.getString(R.string.jinianguan) + "]", Rows.texts(Rows.bind(titles, 2)));
        assertEquals("[First case][" + app.getString(R.string.time_get, "2026-10-01") + "]", Rows.texts(Rows.bind(titles, 3)));
    }

    /**
     * One's own wall, from the title hint of one's own profile: the window wraps its content, which
     * is wide enough (280dp) that a worn title's row reads on single lines (it was 59 px wide, the
     * rows wrapping a few letters a line).
     */
    @Test
    public void ownTitleWallIsWideEnoughForItsRows() throws Exception {
        UserProfileActivity profile = tapTitleHint("1");
        MainLooper.await(() -> titles(profile) != null && titles(profile).findViewHolderForAdapterPosition(1) != null);

        View content = dialog(profile).requireView();
        assertTrue("content " + content.getWidth() + " px wide", content.getWidth() >= 240);
        View row = titles(profile).findViewHolderForAdapterPosition(1).itemView;
        TextView time = row.findViewById(R.id.tvTime);
        TextView wear = row.findViewById(R.id.tvWear);
        assertEquals(app.getString(R.string.take_down), wear.getText().toString());
        assertEquals(1, time.getLineCount());
        assertEquals(1, wear.getLineCount());
        MainLooper.awaitAnswered(server);
    }

    /** The profile of account, once its name has come, with its title hint tapped. */
    private UserProfileActivity tapTitleHint(String account) throws Exception {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(app, account)).create().start().postCreate(null).resume().get();
        TextView name = profile.findViewById(R.id.tv_user_name);
        MainLooper.await(() -> "Marlow".equals(name.getText().toString()));
        profile.findViewById(R.id.v_title_hint).performClick();
        return profile;
    }

    private static UserTitleDialog dialog(UserProfileActivity profile) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserTitleDialog && f.getView() != null) {
                return (UserTitleDialog) f;
            }
        }
        return null;
    }

    private static RecyclerView titles(UserProfileActivity profile) {
        UserTitleDialog dialog = dialog(profile);
        return dialog == null ? null : dialog.requireView().findViewById(R.id.rvTitles);
    }
}
