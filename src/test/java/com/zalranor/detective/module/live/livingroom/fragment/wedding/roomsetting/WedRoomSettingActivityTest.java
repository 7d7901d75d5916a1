/*
 * Opens WedRoomSettingActivity for wedding room wed1, passing the viewer's role as the last
 * createIntent argument. open waits until the room name and style from AppServer are both shown.
 * With role 1, tapping the MC row starts UpdateWedRoleActivity with role 2. With role 5, tapping
 * the maid row shows a toast and starts nothing. latestToast reads the toast text whichever way
 * the toast was built.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.velvivik.base.view.IOSSwitchView;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting.updatewedrole.UpdateWedRoleActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wedding room's settings: the room and its style from the server, and who may assign the staff. */
@RunWith(RobolectricTestRunner.class)
public class WedRoomSettingActivityTest {

    /**
     * Context for createIntent and string lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
    }

    @Test
    public void theCoupleSeesTheRoomAndOpensTheMcPicker() throws Exception {
        WedRoomSettingActivity activity = open(1);

        // The room chat switch reflects the loaded setting.
        assertTrue(((IOSSwitchView) activity.findViewById(R.id.svRoomChat)).isOn());
        activity.findViewById(R.id.llSetMc).performClick();
        // awaitStarted returns the started intent. It carries the room id, and role 2 for the MC
        // picker.
        Intent picker = awaitStarted(UpdateWedRoleActivity.class);
        assertEquals("wed1", picker.getStringExtra("roomId"));
        assertEquals(2, picker.getIntExtra("roleId", 0));
    }

    @Test
    public void aGuestIsToldOnlyTheCoupleSetsTheMaid() throws Exception {
        WedRoomSettingActivity activity = open(5);

        activity.findViewById(R.id.llSetMaid).performClick();
        // idle runs the queued main-looper work, so the toast is shown before it is read.
        idle();
        assertEquals(app.getString(R.string.only_newer_can_set_maid), latestToast());
        // The guest's tap starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opened by its createIntent (nothing in the app opens it yet), once both loads have shown. */
    private WedRoomSettingActivity open(int myRole) throws Exception {
        WedRoomSettingActivity activity = Robolectric.buildActivity(WedRoomSettingActivity.class,
                WedRoomSettingActivity.Companion.createIntent(app, "wed1", myRole)).setup().get();
        TextView name = activity.findViewById(R.id.tvRoomName);
        TextView style = activity.findViewById(R.id.tvRoomStyle);
        // The name and the style come from two loads, so the test waits for both.
        await(() -> "Rose Hall".contentEquals(name.getText()) && "Garden".contentEquals(style.getText()));
        return activity;
    }

    /** The text of the latest toast: the app's toasts carry their text in a view of their own. */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet, so an await can poll this.
        if (toast == null) return null;
        // A toast with its own view keeps the text inside it, so its texts are joined and the list
        // brackets stripped. Otherwise the shadow's plain text is used.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : Rows.texts(toast.getView()).replaceAll("^\\[|\\]$", "");
    }
}
