// Stand-in for the game's HTTP server: answers each request from a folder of replies the run gives it.
package com.zalranor.detective.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens on a loopback address and a free port. A request METHOD /a/b is answered with the file
 * METHOD/a/b.json of the reply folder (application/json), with the status that the file METHOD/a/b.status
 * beside it holds, or 200 without one (an error status sends the app's error envelope
 * {"msg": ..., "type": ...} as the reply file). Without a reply file it answers
 * 404 with the app's error envelope {"msg": ..., "type": 0}. Every request is recorded (method, path,
 * query, body): in memory, and as one tab-separated line in the record file when one is given.
 */
public class StubServer {

    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final File replyDir;
    private final File recordFile;
    private final List<Request> requests = new ArrayList<>();
    private HttpServer server;

    public StubServer(File replyDir, File recordFile) {
        this.replyDir = replyDir;
        this.recordFile = recordFile;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address the app's setting is pointed at, e.g. http://127.0.0.1:40123/ */
    public String getBaseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public synchronized List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        record(new Request(method, path, exchange.getRequestURI().getRawQuery(), body));

        File reply = new File(new File(replyDir, method), path + ".json");
        int status = 200;
        byte[] out;
        if (!path.contains("..") && reply.isFile()) {
            out = Files.readAllBytes(reply.toPath());
            File statusFile = new File(reply.getParentFile(), reply.getName().replaceAll("\\.json$", ".status"));
            if (statusFile.isFile()) {
                status = Integer.parseInt(new String(Files.readAllBytes(statusFile.toPath()), StandardCharsets.UTF_8).trim());
            }
        } else {
            status = 404;
            out = ("{\"msg\":\"no reply for " + method + " " + path.replace("\"", "") + "\",\"type\":0}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized void record(Request request) throws IOException {
        requests.add(request);
        if (recordFile != null) {
            String line = request.method + "\t" + request.path + "\t" + (request.query == null ? "" : request.query)
                    + "\t" + request.body.replace("\n", " ") + "\n";
            try (FileOutputStream os = new FileOutputStream(recordFile, true)) {
                os.write(line.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** java StubServer REPLY_DIR [RECORD_FILE]: prints the base address, serves until killed. */
    public static void main(String[] args) throws IOException {
        StubServer stubServer = new StubServer(new File(args[0]), args.length > 1 ? new File(args[1]) : null);
        stubServer.start();
        System.out.println(stubServer.getBaseUrl());
    }
}
