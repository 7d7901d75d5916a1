/*
 * Checks the report screen for room room7 against the stub server. Five reasons are listed and the
 * first is checked at start. Picking a reason through the adapter's item listener and then tapping
 * tv_right sends a report whose query names that reason, and the screen then closes. The third
 * test feeds uploads straight into onPhotoUploaded and checks the photo counter, shown over a
 * maximum of 3, before and after a delete.
 */
package com.zalranor.detective.module.live.abuse;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.Rows.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reporting a live room, as the room list's long-press opens it: the reasons offered and the report sent. */
@RunWith(RobolectricTestRunner.class)
public class AbuseRoomActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRoomReportCarriesThePickedReason() throws Exception {
        // No user is signed in here; only the stub server is pointed at.
        AppServer.pointTheApp();
        Activity report = Robolectric.buildActivity(AbuseRoomActivity.class,
                AbuseRoomActivity.createIntentById(app, "room7")).setup().get();
        RecyclerView reasons = report.findViewById(R.id.rv_abuse_reason_list);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) reasons.getAdapter();
        // Five reasons are offered.
        assertEquals(5, rows.getItemCount());
        // Row 1 shows the obscenity_eroticism reason.
        assertEquals("[" + app.getString(R.string.obscenity_eroticism) + "]", texts(bind(reasons, 1)));

        // The item listener is called directly with position 1, as a tap on that row would call
        // it, without needing layout.
        rows.getOnItemClickListener().onItemClick(rows, reasons, 1);
        report.findViewById(R.id.tv_right).performClick();

        // The screen finishes after sending, so the request can be read once isFinishing holds.
        await(report::isFinishing);
        StubServer.Request sent = AppServer.lastRequest("/interactive/room/room7/abuse");
        // The reason at position 1 goes in the query as 302, where the first goes as 301; the body
        // lists the screenshots, of which there are none here.
        assertEquals("reason=302", sent.query);
        assertEquals("{\"images\":[]}", sent.body);
    }

    @Test
    public void aRoomReportWithoutATapCarriesTheFirstReason() throws Exception {
        AppServer.pointTheApp();
        Activity report = Robolectric.buildActivity(AbuseRoomActivity.class,
                AbuseRoomActivity.createIntentById(app, "room7")).setup().get();
        RecyclerView reasons = report.findViewById(R.id.rv_abuse_reason_list);
        // the first reason is the one shown checked as the screen opens
        assertEquals(View.VISIBLE, bind(reasons, 0).findViewById(R.id.iv_checked).getVisibility());

        report.findViewById(R.id.tv_right).performClick();

        await(report::isFinishing);
        assertEquals("reason=301", AppServer.lastRequest("/interactive/room/room7/abuse").query);
    }

    @Test
    public void deletingAScreenshotLowersTheCount() throws Exception {
        AppServer.pointTheApp();
        AbuseRoomActivity report = Robolectric.buildActivity(AbuseRoomActivity.class,
                AbuseRoomActivity.createIntentById(app, "room7")).setup().get();
        // two screenshots come back from the upload
        report.onPhotoUploaded("https://img.example/a.png", 0);
        report.onPhotoUploaded("https://img.example/b.png", 1);
        TextView count = report.findViewById(R.id.tv_photo_capacity);
        // The counter reads photos held over the maximum of three.
        assertEquals("2/3", count.getText().toString());

        RecyclerView photos = report.findViewById(R.id.rv_abuse_photos);
        // Deleting row 0 removes that photo from the adapter and drops the counter to 1/3.
        bind(photos, 0).findViewById(R.id.iv_delete).performClick();

        assertEquals(1, ((BaseQuickAdapter<?, ?>) photos.getAdapter()).getData().size());
        assertEquals("1/3", count.getText().toString());
    }
}
