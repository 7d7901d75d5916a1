/*
 * Runs DownloadRequest against a StubServer that answers from files under the /stubserver/cms test
 * resources. The listener's callbacks are recorded in one string, done on success or fail: plus
 * the message on failure, so each test asserts on the exact outcome.
 */
package com.zalranor.detective.model.net.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalranor.detective.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    /**
     * JUnit makes a new instance for each test, so this starts empty every time; download waits
     * until something is appended.
     */
    private final StringBuilder events = new StringBuilder();

    @Before
    public void startServer() throws Exception {
        // Replies come from this resource folder; the file for a request sits under its method and
        // path, such as GET/cms/slides.json.
        server = new StubServer(new File(getClass().getResource("/stubserver/cms").toURI()), null);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the download under the fixed tag test_download, then waits up to 250 rounds of 20 ms
     * for either callback, idling the main looper so callbacks posted there run.
     */
    private void download(String path, File target) throws Exception {
        new DownloadRequest.Builder()
                .setUrl(server.getBaseUrl() + path)
                .setFilePath(target.getPath())
                .setTag("test_download")
                .setListener(new DownloadListener() {
                    @Override
                    public void onSuccess() {
                        events.append("done");
                    }

                    @Override
                    public void onFailure(String errMessage) {
                        events.append("fail:").append(errMessage);
                    }
                })
                .build()
                .start();
        for (int i = 0; i < 250 && events.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theBodyIsWrittenToTheFileAndTheTagIsReleased() throws Exception {
        // The sub folder does not exist yet, so a success here also shows that the download
        // creates missing parent folders.
        File target = new File(folder.getRoot(), "sub/slides.json");

        download("cms/slides", target);

        assertEquals("done", events.toString());
        File reply = new File(getClass().getResource("/stubserver/cms/GET/cms/slides.json").toURI());
        assertEquals(new String(Files.readAllBytes(reply.toPath())), new String(Files.readAllBytes(target.toPath())));
        // After a success the manager no longer holds a task under the tag.
        assertEquals(null, DownloadManager.getInstance().getTask("test_download"));
    }

    @Test
    public void anErrorStatusIsReportedAsFailure() throws Exception {
        download("cms/missing", new File(folder.getRoot(), "missing.json"));

        // The stub has no reply for cms/missing, so it answers 404 and the listener gets the text
        // HTTP 404.
        assertEquals("fail:HTTP 404", events.toString());
    }
}
