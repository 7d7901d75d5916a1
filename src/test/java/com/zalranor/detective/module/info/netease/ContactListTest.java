/*
 * Checks the two friend-list screens against AppServer: the contacts page opened from the chat
 * lobby, and the friend picker opened from the web bridge. Both tests log in the same way and open
 * their screen with the intent its own launcher builds. They wait until the RecyclerView has at
 * least one row, then bind every adapter position and join the row texts. The tests pass when both
 * expected names appear in that joined text and the screen has not finished.
 */
package com.zalranor.detective.module.info.netease;

import static com.zalranor.detective.Rows.texts;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity;
import com.zalranor.detective.module.info.netease.contactlist.selectfriend.SelectFriendActivity;
import com.zalranor.detective.module.info.netease.recentcontact.RecentFragment;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The friend lists: the contacts page (mutual follows) and the friend picker (followed users). */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    /**
     * A logged-in user with id "1" is set up before every test, so both screens load as that user.
     */
    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void contactsShowTheMutualFollows() throws Exception {
        // opened as the chat lobby's friends button opens it
        Activity contacts = Robolectric.buildActivity(ContactListActivity.class,
                ContactListActivity.newIntent(RuntimeEnvironment.getApplication(), RecentFragment.class.getName())).setup().get();
        // The list fills asynchronously, so the wait covers both the adapter being set and its
        // first rows arriving.
        RecyclerView list = contacts.findViewById(R.id.rv_contacts);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        String shown = "";
        // Rows.bind is called for every adapter position, not only the children on screen, so rows
        // outside the visible area are read too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) shown += texts(bind(list, i));
        // The joined text is the assertion message, so a failure shows what the list did hold.
        assertTrue(shown, shown.contains("[Mira]") && shown.contains("[Hao]"));
        assertFalse(contacts.isFinishing());
    }

    @Test
    public void pickerShowsTheFollowedUsers() throws Exception {
        // opened as the web page's bridge opens it
        Activity picker = Robolectric.buildActivity(SelectFriendActivity.class,
                SelectFriendActivity.Launcher.createIntent(RuntimeEnvironment.getApplication(), "web", "3")).setup().get();
        // Same flow as the contacts page, but the picker's list has its own view id.
        RecyclerView list = picker.findViewById(R.id.rvFriends);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        String shown = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) shown += texts(bind(list, i));
        assertTrue(shown, shown.contains("[Mira]") && shown.contains("[Hao]"));
        assertFalse(picker.isFinishing());
    }


}
