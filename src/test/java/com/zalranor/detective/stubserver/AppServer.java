package com.zalranor.detective.stubserver;

import com.tencent.mmkv.MMKV;
import com.velvivik.base.AppConstants;
import com.velvivik.base.UserPreferences;

import java.io.File;

/**
 * The one stand-in server that the app's RetrofitClient reaches in a test run: RetrofitClient reads its
 * address once, so every test that goes through it shares this server, started on first use with the
 * replies of src/test/resources/stubserver/cms, and points the app's own setting at it.
 */
public final class AppServer {

    private static StubServer server;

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
        return server;
    }

    /** The last request the server got for path (the server is shared, so other tests' come too). */
    public static synchronized StubServer.Request lastRequest(String path) {
        StubServer.Request found = null;
        for (StubServer.Request request : server.getRequests()) {
            if (request.path.equals(path)) {
                found = request;
            }
        }
        return found;
    }
}
