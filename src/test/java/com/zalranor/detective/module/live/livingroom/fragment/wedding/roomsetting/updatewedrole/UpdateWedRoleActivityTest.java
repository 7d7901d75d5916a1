/*
 * Opens UpdateWedRoleActivity for wedding room wed1 with a role id and waits for two lists from
 * AppServer: the mutual follows, and the top strip of current holders. The first test checks the
 * list order, the strip and the capacity label. The second picks a maid, confirms in the dialog,
 * waits for the saved toast, and checks the PATCH body that lists every staff member including the
 * change. adapter and latestToast are helpers shared by both tests.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting.updatewedrole;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.Rows.texts;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.model.source.response.WedRoleInfo;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Assigning a wedding role: the mutual follows free for the role or holding it (the holders first, also
 * in the top strip from their IM profiles), and the wedding's staff list sent back with the change.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateWedRoleActivityTest {

    /**
     * Staff endpoint for wed1. The request last recorded for it carries the saved staff list.
     */
    private static final String STAFF = "/interactive/room/wed1/wedding/stuffs";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
    }

    @Test
    public void mcPickerListsTheMcFirstAndTheFreeFollows() throws Exception {
        // opened as the wedding room setting's "set MC" row opens it
        UpdateWedRoleActivity activity = Robolectric.buildActivity(UpdateWedRoleActivity.class,
                UpdateWedRoleActivity.Companion.createIntent("wed1", 2, app)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvBroadcasters);
        RecyclerView strip = activity.findViewById(R.id.rvSelectRole);
        // The MC picker expects four follows in the list and one holder in the strip.
        await(() -> adapter(list).getData().size() == 4 && adapter(strip).getData().size() == 1);

        // Lena, the current MC, comes first, ahead of the free follows.
        assertEquals("[Lena]", texts(bind(list, 0)));
        assertEquals("[Mira]", texts(bind(list, 1)));
        // The strip holds the current MC, id 31.
        assertEquals("31", ((WedRoleInfo) adapter(strip).getData().get(0)).getId());
        // The capacity reads holders over places: one MC of one.
        assertEquals(app.getString(R.string.set_wed_mc) + "(1/1)", ((TextView) activity.findViewById(R.id.tvCapacity)).getText().toString());
    }

    @Test
    public void choosingAMaidSendsTheStaffWithHer() throws Exception {
        UpdateWedRoleActivity activity = Robolectric.buildActivity(UpdateWedRoleActivity.class,
                UpdateWedRoleActivity.Companion.createIntent("wed1", 3, app)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvBroadcasters);
        BaseQuickAdapter<?, ?> rows = adapter(list);
        // Lena is the MC, so only the three follows without a role are offered
        await(() -> rows.getData().size() == 3);

        // Otto's position is found by name, because the order among free follows is not checked
        // here.
        int otto = 0;
        while (!"Otto".equals(((WedRoleInfo) rows.getData().get(otto)).getNickname())) otto++;
        // Selecting Otto fills one of three maid places, so the label reads 1/3.
        rows.getOnItemClickListener().onItemClick(rows, list, otto);
        assertEquals(app.getString(R.string.set_wed_maid) + "(1/3)", ((TextView) activity.findViewById(R.id.tvCapacity)).getText().toString());
        // The title bar's right action opens a confirm dialog, and confirming sends the change.
        activity.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // The expected toast is the saved message with the maid role name formatted in.
        String saved = String.format(app.getString(R.string.has_refresh_certain_role), app.getString(R.string.wed_maid));
        // The toast appears only after the PATCH answers, so the request is read after this wait.
        await(() -> saved.equals(latestToast()));
        StubServer.Request sent = AppServer.lastRequest(STAFF);
        assertEquals("PATCH", sent.method);
        // The body is compared as an exact string, so both field order and entry order count. The
        // role 3 entry matches the role id the picker was opened with.
        assertEquals("{\"staffs\":[{\"role\":1,\"uid\":41},{\"role\":0,\"uid\":42},{\"role\":2,\"uid\":31},{\"role\":3,\"uid\":32}]}", sent.body);
    }

    /**
     * Cast shared by the list and the strip.
     */
    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** The text of the latest toast: the app's toasts carry their text in a view of their own. */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : Rows.texts(toast.getView()).replaceAll("^\\[|\\]$", "");
    }
}
