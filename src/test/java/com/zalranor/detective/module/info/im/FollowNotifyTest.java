/*
 * Adds two messages from account 1100 to ImServer, a plain text notice and a custom mail whose
 * data carries no mail details, then opens the notices screen and checks that both list.
 * initMainSdks runs after the login settings and before the messages are added, so the IM side
 * starts for user 1.
 */
package com.zalranor.detective.module.info.im;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.application.App;
import com.zalranor.detective.module.info.im.follownotify.FollowNotifyActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notices screen lists what the 1100 account sent: text notices and mails. */
@RunWith(RobolectricTestRunner.class)
public class FollowNotifyTest {

    @Test
    public void aMailWithoutMailDetailsStillListsWithTheOtherNotices() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        App.getInstance().initMainSdks(true);
        ImServer.messageForTest("1100", "1100", SessionTypeEnum.P2P, MsgTypeEnum.text, "Welcome back", null, null);
        // a mail message of another kind than 0 carries no mail details
        ImServer.messageForTest("1100", "1100", SessionTypeEnum.P2P, MsgTypeEnum.custom, "Season notice",
                "{\"type\":4,\"data\":{\"type\":0,\"extra\":{\"type\":1}}}", null);

        FollowNotifyActivity screen = Robolectric.buildActivity(FollowNotifyActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvMsg);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3); // two notices and the footer
        // The mail's row position is not fixed, so the texts of both rows are joined before
        // searching for its title.
        assertTrue((Rows.texts(Rows.bind(list, 0)) + Rows.texts(Rows.bind(list, 1))).contains("[Season notice]"));
    }
}
