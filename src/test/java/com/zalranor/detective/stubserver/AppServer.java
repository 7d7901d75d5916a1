package com.zalranor.detective.stubserver;

import com.tencent.mmkv.MMKV;
import com.velvivik.base.AppConstants;
import com.velvivik.base.UserPreferences;

import java.io.File;
import java.util.List;

/**
 * The one stand-in server that the app's RetrofitClient reaches in a test run: RetrofitClient reads its
 * address once, so every test that goes through it shares this server, started on first use with the
 * replies of src/test/resources/stubserver/cms, and points the app's own setting at it.
 */
public final class AppServer {

    private static StubServer server;
    /** How many requests the server had got when a test last pointed the app at it. */
    private static int pointed;

    private AppServer() {
    }

    public static synchronized StubServer pointTheApp() throws Exception {
        if (server == null) {
            server = new StubServer(new File(AppServer.class.getResource("/stubserver/cms").toURI()), null);
            server.start();
        }
        UserPreferences.getInstance().setHttpDebugMode(true);
        // the app reads the setting into AppConstants once per process: a test that reached the gRPC
        // client first (GameRpcTest) has already read it as off
        AppConstants.httpDebugMode = true;
        MMKV.defaultMMKV().encode("CUSTOM_BASE_WEB_URL", server.getBaseUrl());
        pointed = server.getRequests().size();
        return server;
    }

    /**
     * The last request the server got for path since the app was last pointed at it: the server is shared,
     * so earlier tests' requests are left out.
     */
    public static synchronized StubServer.Request lastRequest(String path) {
        StubServer.Request found = null;
        List<StubServer.Request> requests = server.getRequests();
        for (StubServer.Request request : requests.subList(Math.min(pointed, requests.size()), requests.size())) {
            if (request.path.equals(path)) {
                found = request;
            }
        }
        return found;
    }
}
