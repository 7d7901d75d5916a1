/*
 * Opens the report screen the way the game table does, with a RoomPlayerSerializable for the
 * reported player, and follows the whole submit path. A submit with no reason picked opens no
 * dialog. With the first reason ticked and the confirm dialog accepted, a request reaches
 * /user/report carrying the reason id, the reported user, the room and the comment.
 */
package com.zalranor.detective.module.game.reportuser;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.RoomPlayerSerializable;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportGameUserActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reportFromTheGameTableSendsThePickedReasonsIdAfterConfirming() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // The player id and room id set here must come back in the body as to_uid and room_id, and
        // the nickname must show in the header.
        RoomPlayerSerializable player = new RoomPlayerSerializable();
        player.setRoomId("r1");
        player.setRoomName("Attic");
        player.setPlayerId("u7");
        player.setPlayerNickName("Ivy");
        player.setPlayerLevel("5");
        player.setPlayerCharm("40");
        // as RoomPlayerFragment opens it from the game table
        Activity activity = Robolectric.buildActivity(ReportGameUserActivity.class, ReportGameUserActivity.newIntent(app, player, 0)).setup().get();
        assertEquals("Ivy", ((TextView) activity.findViewById(R.id.tv_user_nickname)).getText().toString());
        RecyclerView reasons = activity.findViewById(R.id.rvAbuseReasons);
        ((EditText) activity.findViewById(R.id.et_comment_content)).setText("left mid-game");

        // Settles pending main-looper work and records the current latest dialog, so the check
        // below can tell whether the click opened a new one.
        idle();
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_submit_report).performClick();
        idle();
        // no reason picked: nothing is asked
        assertSame(before, ShadowDialog.getLatestDialog());

        // the submit button drops a second click within the listeners' shared delay
        Thread.sleep(OnNoDoubleClickListener2.MIN_CLICK_DELAY_TIME + 50);
        // Ticks the first reason row; findViewHolderForAdapterPosition finds it only because setup
        // already laid the list out, and it returns null for a row that is not laid out.
        reasons.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.btn_submit_report).performClick();
        idle();
        // The confirm view on the newest dialog sends the report, and the request goes out
        // asynchronously, so the await polls until the server has recorded it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> AppServer.lastRequest("/user/report") != null);
        // Only the last /user/report request is read, so an earlier report in the same run would
        // not match these values.
        String body = AppServer.lastRequest("/user/report").body;
        // the first reason of the game table's list is "bad comment", id 2
        assertTrue(body, body.contains("\"reason\":2") && body.contains("\"to_uid\":\"u7\"") && body.contains("\"room_id\":\"r1\"")
                && body.contains("left mid-game"));
    }
}
