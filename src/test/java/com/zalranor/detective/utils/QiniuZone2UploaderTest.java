/*
 * Runs the uploader against a local HTTP server whose address replaces the static upload address
 * during each test and is restored afterwards. The server records the raw request body and answers
 * 200 with a JSON url when the body contains good-token; otherwise it answers 401 with an error
 * JSON. The test uploads one temp file with each token and checks both results.
 */
package com.zalranor.detective.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QiniuZone2UploaderTest {

    private HttpServer server;
    /**
     * Raw body of the latest request, written by the server's handler.
     */
    private String received;
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back for the upload
        // address below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            received = body.toString(StandardCharsets.UTF_8.name());
            boolean authorised = received.contains("good-token");
            byte[] reply = (authorised ? "{\"url\":\"https://cdn.test/a.png\"}" : "{\"error\":\"bad token\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // Passing the reply size sends the body with a fixed Content-Length.
            exchange.sendResponseHeaders(authorised ? 200 : 401, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Kept so that tearDown can put the static address back for other tests.
        savedUrl = QiniuZone2Uploader.uploadUrl;
        QiniuZone2Uploader.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        QiniuZone2Uploader.uploadUrl = savedUrl;
        server.stop(0);
    }

    @Test
    public void uploadSendsTokenAndFileAndReadsTheAddressOrTheRefusal() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));

        QiniuZone2Uploader.Result ok = QiniuZone2Uploader.uploadSync(file, "good-token");
        assertTrue(ok.isOK());
        assertEquals("https://cdn.test/a.png", ok.getResponse().getString("url"));
        // The file travels in a multipart part named file that carries the file's own name.
        assertTrue(received.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(received.contains("PNGDATA"));

        QiniuZone2Uploader.Result refused = QiniuZone2Uploader.uploadSync(file, "old-token");
        assertFalse(refused.isOK());
        // A refusal's error text begins with the HTTP status.
        assertTrue(refused.getError().startsWith("401"));
    }
}
