/*
 * Drives DynamicPublishActivity under Robolectric as a logged-in user, with the app's HTTP calls
 * sent to the local StubServer from AppServer.pointTheApp and checked through its recorded
 * requests. The visibility test clicks the range row, builds NewsInitSetActivity from the intent
 * that click started, picks a row and hands that page's result back by hand with receiveResult.
 * The upload test points the static QiniuZone2Uploader.uploadUrl at a second StubServer so the
 * picture uploads can be counted, and puts the old URL back in finally. The third test feeds a
 * file that cannot be decoded and checks that the loading dialog closes with nothing thrown. The
 * pick helper answers the photo picker's start in the same way.
 */
package com.zalranor.detective.module.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.plaza.newsinit.NewsInitSetActivity;
import com.zalranor.detective.module.plaza.publishdynamic.DynamicPublishActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;
import com.zalranor.detective.utils.QiniuZone2Uploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** The plaza's publish page, opened as the plaza list opens it: its visibility setting, its pictures and its city. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPublishTest {

    @Test
    public void aPostGoesToWhomTheVisibilityPageSets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called before the activity is built, so the page's first requests already go to the
        // server that lastRequest reads.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // createIntent with 0 builds the intent the plaza list uses; setup() runs the lifecycle up
        // to resume, which is when the page loads its defaults.
        DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class,
                DynamicPublishActivity.Companion.createIntent(app, 0)).setup().get();
        TextView range = publish.findViewById(R.id.tvVisibleRange);
        // The default range does not show at once, so the label is awaited as Everyone before
        // anything changes it.
        MainLooper.await(() -> "Everyone".equals(range.getText().toString()));

        // Clearing earlier starts makes awaitStarted return the intent this click starts and not a
        // leftover one.
        shadowOf(app).clearNextStartedActivities();
        publish.findViewById(R.id.llVisibleRange).performClick();
        // The click only records the start; the settings page is built from that intent so its
        // extras match what the publish page sent.
        Intent opened = MainLooper.awaitStarted(NewsInitSetActivity.class);
        NewsInitSetActivity setting = Robolectric.buildActivity(NewsInitSetActivity.class, opened).setup().get();
        RecyclerView ranges = setting.findViewById(R.id.recyclerViewSet);
        // Three ranges are offered. The third row (index 2) is bound by hand and its texts are
        // read, each one wrapped in brackets.
        MainLooper.await(() -> ranges.getAdapter().getItemCount() == 3);
        assertEquals("[Only me][Nobody else can see it]", Rows.texts(Rows.bind(ranges, 2)));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ranges.getAdapter();
        // The item click listener is called directly with position 2, as a tap on that row would
        // call it, because the list is never laid out.
        adapter.getOnItemClickListener().onItemClick(adapter, ranges, 2);
        ((CommonToolBar) setting.findViewById(R.id.ctbToolbardynamic)).getRightTvAction().performClick();
        // Robolectric does not route a finished activity's result back. The settings page's code
        // and intent are handed to the publish page under the intent that started it.
        shadowOf(publish).receiveResult(opened, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals("Only me", range.getText().toString());

        ((EditText) publish.findViewById(R.id.etContent)).setText("Who locked the study?");
        ((CommonToolBar) publish.findViewById(R.id.ctbToolbar)).getRightTvAction().performClick();
        // Publishing sends the post and then finishes the page, so waiting on isFinishing also
        // covers the server round trip.
        MainLooper.await(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // The Only me choice goes out as "visible_range":3 in the JSON body of the last request to
        // /news/.
        assertTrue(AppServer.lastRequest("/news/").body.contains("\"visible_range\":3"));
    }

    @Test
    public void picturesFromThePickerAreUploadedAndGoOutWithTheCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app server is kept so the test can wait below until it has answered the post.
        StubServer server = AppServer.pointTheApp();
        // A second StubServer serves replies from the qiniu resource folder and receives only the
        // picture uploads, which keeps them apart from the app's API calls.
        StubServer storage = new StubServer(new File(getClass().getResource("/stubserver/qiniu").toURI()), null);
        storage.start();
        // The field is static, so its old value is saved here and restored in finally; without
        // that, later tests in the same JVM would upload to a server that has been stopped.
        String uploadUrl = QiniuZone2Uploader.uploadUrl;
        QiniuZone2Uploader.uploadUrl = storage.getBaseUrl();
        UserPreferences.getInstance().setLoggedIn(true);
        // Coarse location permission and a last-known GPS fix let the page find its city without
        // asking for anything.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        // The fix 30.25, 120.16 is what the page turns into the city name Hangzhou awaited below
        // and into city_id 21 in the post.
        fix.setLongitude(120.16);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        try {
            DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class,
                    DynamicPublishActivity.Companion.createIntent(app, 0)).setup().get();
            TextView city = publish.findViewById(R.id.tvCity);
            MainLooper.await(() -> "Hangzhou".equals(city.getText().toString()));

            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) publish.findViewById(R.id.rvPhotos)).getAdapter();
            ArrayList<Photo> picked = new ArrayList<>();
            for (String name : new String[]{"hall.jpg", "study.jpg"}) {
                File file = new File(app.getCacheDir(), name);
                // Each picture is a small file in the cache directory whose bytes are its own
                // name. The Photo carries that file's URI and path.
                Files.write(file.toPath(), name.getBytes());
                picked.add(new Photo(name, Uri.fromFile(file), file.getAbsolutePath(), "image/jpeg"));
            }
            pick(publish, picked);
            // Two picked pictures plus the add cell make 3 grid items.
            assertEquals(3, adapter.getItemCount());

            ((EditText) publish.findViewById(R.id.etContent)).setText("Two rooms, one key");
            ((CommonToolBar) publish.findViewById(R.id.ctbToolbar)).getRightTvAction().performClick();
            MainLooper.await(publish::isFinishing);
            // The page can finish before the server has replied, so awaitAnswered also waits for
            // that reply before the recorded requests are read.
            MainLooper.awaitAnswered(server);

            // One request body per upload received by the storage server.
            List<String> uploads = storage.getRequests().stream().map(r -> r.body).collect(Collectors.toList());
            assertEquals(2, uploads.size());
            // Each multipart body names its file. The hall.jpg upload must also carry the token
            // news-token.
            assertTrue(uploads.stream().anyMatch(b -> b.contains("filename=\"hall.jpg\"") && b.contains("news-token")));
            assertTrue(uploads.stream().anyMatch(b -> b.contains("filename=\"study.jpg\"")));
            String post = AppServer.lastRequest("/news/").body;
            // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts how
            // often the URL occurs. Two uploaded pictures give 3 pieces, which counts 2.
            assertEquals(2, post.split("\"url\":\"https://cdn.test/news.jpg\"", -1).length - 1);
            // The city found from the fix goes out as "city_id":21.
            assertTrue(post.contains("\"city_id\":21"));
        } finally {
            QiniuZone2Uploader.uploadUrl = uploadUrl;
            storage.stop();
        }
    }

    /**
     * NATIVE graphics decode bitmaps for real, so the zero-filled file fails to decode as a bad
     * file would.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatCannotBeShrunkEndsTheLoadingWithoutACrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        // the compression's reply comes on the main looper, which hands what it throws to this handler
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // The handler is set on the test thread, which runs the main looper here. It is cleared in
        // finally so later tests report exceptions in the usual way.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class,
                    DynamicPublishActivity.Companion.createIntent(app, 0)).setup().get();
            // 200 KB that is no picture: too big to pass as it is, and it does not decode
            File broken = new File(app.getCacheDir(), "broken.jpg");
            Files.write(broken.toPath(), new byte[200 * 1024]);
            ArrayList<Photo> picked = new ArrayList<>();
            picked.add(new Photo("broken.jpg", Uri.fromFile(broken), broken.getAbsolutePath(), "image/jpeg"));
            pick(publish, picked);

            ((EditText) publish.findViewById(R.id.etContent)).setText("Two rooms, one key");
            ((CommonToolBar) publish.findViewById(R.id.ctbToolbar)).getRightTvAction().performClick();
            // The loading dialog is up as soon as publish is tapped, before the compression has
            // replied.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The failed compression must dismiss that dialog; if it did not, this wait would time
            // out.
            MainLooper.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The list is the assertion message, so a failure shows whatever was thrown.
            assertTrue(uncaught.toString(), uncaught.isEmpty());
            // Nothing was posted, so the page stays open.
            assertFalse(publish.isFinishing());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }

    /** The photo grid's add cell opens the picker, which hands back picked. */
    private static void pick(DynamicPublishActivity publish, ArrayList<Photo> picked) throws InterruptedException {
        RecyclerView photos = publish.findViewById(R.id.rvPhotos);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) photos.getAdapter();
        // Position 0 is the add cell. Its listener is called directly, the same way the visibility
        // test clicks its row.
        adapter.getOnItemClickListener().onItemClick(adapter, photos, 0);
        // The picker itself never runs. Its recorded start intent is answered with RESULT_OK and
        // the photos under EasyPhotos.RESULT_PHOTOS.
        shadowOf(publish).receiveResult(MainLooper.awaitStarted(EasyPhotosActivity.class), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, picked));
    }
}
