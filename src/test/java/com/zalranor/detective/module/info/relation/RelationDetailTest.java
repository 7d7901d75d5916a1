/*
 * Opens the relation page for friend "u1" while logged in as user "1", waits until the relation's
 * level shows, and then checks the request that AppServer received and the texts the reply filled
 * in. The page loads asynchronously, so every assertion runs only after the level text appears.
 */
package com.zalranor.detective.module.info.relation;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.relation.relationdetail.RelationDetailActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A relation's page shows the two friends, the relation's level and its text, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RelationDetailTest {

    @Test
    public void relationPageShowsTheRelation() throws Exception {
        // Called before the page is built, so the request to /relation/detail is recorded and the
        // assertion below can read it.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // as the user's relation list starts it for a friend
        Activity page = Robolectric.buildActivity(RelationDetailActivity.class,
                RelationDetailActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "u1")).setup().get();
        TextView level = page.findViewById(R.id.tvRelationLevel);
        // Waiting on the level text also covers the other fields checked below, which the same
        // reply fills.
        await(() -> "Buddy Lv1".equals(level.getText().toString()));
        assertEquals("friend_uid=u1", AppServer.lastRequest("/relation/detail").query);
        assertEquals("Buddies who solved forty cases together",
                ((TextView) page.findViewById(R.id.tvRelationContent)).getText().toString());
        // The left and right names are the two friends of the relation, taken from the reply.
        assertEquals("Tobin", ((TextView) page.findViewById(R.id.tvLeftName)).getText().toString());
        assertEquals("Mira", ((TextView) page.findViewById(R.id.tvRightName)).getText().toString());
        // no relation pending release: the release button shows
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvReleaseRelation).getVisibility());
    }
}
