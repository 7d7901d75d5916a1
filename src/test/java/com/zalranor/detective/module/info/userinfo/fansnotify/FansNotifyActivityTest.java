/*
 * Puts two custom IM messages into the 1004 session and then opens the fans list. Only the type 1
 * message becomes a notice, so the list must hold exactly one row, showing that notice's title and
 * description. The messages are injected before the activity is built, so the list finds them
 * already present when it loads.
 */
package com.zalranor.detective.module.info.userinfo.fansnotify;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.velvivik.base.AppConstants;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fans list, as the messages tab opens it: the notices that arrived by IM in the 1004 session. */
@RunWith(RobolectricTestRunner.class)
public class FansNotifyActivityTest {

    @Test
    public void aNoticeThatArrivedShowsInTheList() throws Exception {
        // Called before the activity is built, like the login state the screen reads.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // Sender and session are both typeId1004; the content's type 1 and its extra.data title
        // and description make up the notice.
        ImServer.messageForTest(AppConstants.typeId1004, AppConstants.typeId1004, SessionTypeEnum.P2P, MsgTypeEnum.custom,
                null, "{\"type\":1,\"extra\":{\"data\":{\"title\":\"New fan\",\"description\":\"Mia follows you\"}}}", null);
        // a custom message of another type is no notice
        ImServer.messageForTest(AppConstants.typeId1004, AppConstants.typeId1004, SessionTypeEnum.P2P, MsgTypeEnum.custom,
                null, "{\"type\":2,\"extra\":{\"data\":{\"title\":\"Other\"}}}", null);

        FansNotifyActivity activity = Robolectric.buildActivity(FansNotifyActivity.class,
                FansNotifyActivity.Starter.newIntent(RuntimeEnvironment.getApplication())).setup().get();

        RecyclerView list = activity.findViewById(R.id.rvNotifies);
        // Waits only until at least one row exists; the exact count is checked next.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Exactly one row means the type 2 message was left out, not merely that it arrived late.
        assertEquals(1, list.getAdapter().getItemCount());
        // The title and description appear in the row joined by a line break.
        assertTrue(Rows.texts(Rows.bind(list, 0)).contains("New fan\nMia follows you"));
    }
}
