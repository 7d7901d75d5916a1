/*
 * Opens the relation applies with type 2, as the recent contacts do, waits for the single apply
 * from the server, and binds its row by hand. It then clicks agree on that row and checks the POST
 * to /relation/apply. The request body must carry the apply's relation id, the applicant's uid and
 * the type given to the intent.
 */
package com.zalranor.detective.module.info.userinfo.friendshipapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The relation applies, opened as the recent contacts open them (type 2): the server's applies are listed and agreeing sends the apply's relation. */
@RunWith(RobolectricTestRunner.class)
public class RelationApplyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Called before the activity is built, so the list request and the agree request both
        // reach AppServer.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void listsAppliesAndAgreesToOne() throws Exception {
        // The 2 here is the type that later shows up in the agree request's body.
        RelationApplyActivity activity = Robolectric.buildActivity(RelationApplyActivity.class,
                RelationApplyActivity.newIntent(app, 2)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvApplies);
        // Cast to the library adapter so that its data list can be counted and its rows created.
        BaseQuickAdapter<?, ?> applies = (BaseQuickAdapter<?, ?>) list.getAdapter();
        MainLooper.await(() -> applies.getData().size() == 1);

        // Created and bound by hand, because no layout pass runs in the test.
        RecyclerView.ViewHolder row = applies.createViewHolder(list, applies.getItemViewType(0));
        ((RecyclerView.Adapter) applies).bindViewHolder(row, 0);
        View item = row.itemView;
        assertEquals("Marlow", ((TextView) item.findViewById(R.id.tvNickname)).getText().toString());

        // The agree click works on the hand-bound row because binding attached its listeners.
        item.findViewById(R.id.tvAgree).performClick();
        // Waits until the last request on this path is a POST, so an earlier request there with
        // another method does not end the wait.
        MainLooper.await(() -> AppServer.lastRequest("/relation/apply") != null
                && "POST".equals(AppServer.lastRequest("/relation/apply").method));
        String body = AppServer.lastRequest("/relation/apply").body;
        // 88 and 20417 come from the apply in the reply, and type 2 comes from the intent.
        assertTrue(body, body.contains("\"relation_id\":88") && body.contains("\"friend_uid\":\"20417\"") && body.contains("\"type\":2"));
    }
}
