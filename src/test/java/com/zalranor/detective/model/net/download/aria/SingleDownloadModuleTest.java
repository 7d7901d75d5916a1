package com.zalranor.detective.model.net.download.aria;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.arialyy.aria.core.download.DTaskWrapper;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.model.callback.PageStateCallback;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The single game's play book download, as SinglePrepareActivity starts it and Aria reports on it. */
@RunWith(RobolectricTestRunner.class)
public class SingleDownloadModuleTest {

    @Test
    public void aFetchedBookIsNotReportedFailedWhenAnotherDownloadFails() throws Exception {
        StubServer http = AppServer.pointTheApp();
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "31.zip");
        Events events = new Events();
        SingleDownloadModule module = new SingleDownloadModule();
        module.start(http.getBaseUrl() + "playbook/31/detail", target.getPath(), events);
        MainLooper.await(() -> events.fetched);

        // Aria tells every registered listener of a failed download, here a gift effect's
        DownloadEntity other = new DownloadEntity();
        other.setUrl("https://static.app.example/effect.svga");
        SingleDownloadModule$$DownloadListenerProxy aria = new SingleDownloadModule$$DownloadListenerProxy();
        aria.setListener(module);
        aria.onTaskFail(new DownloadTask.Builder(new DTaskWrapper(other)).build(), new Exception("timeout"));

        // a failure would come back on the main thread
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            MainLooper.idle();
        }
        assertFalse(events.failed);
        assertTrue(target.length() > 0);
        module.unRegister();
    }

    /** The module hands a fetched file to onLoadFail and a failure to onLoadComplete, as SinglePrepareActivity reads them. */
    private static class Events implements PageStateCallback {
        volatile boolean fetched;
        volatile boolean failed;

        @Override
        public void onLoadFail() {
            fetched = true;
        }

        @Override
        public void onLoadComplete() {
            failed = true;
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadSuccess() {
        }
    }
}
