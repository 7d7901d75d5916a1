// Replacement for RxWebSocket (com.dhh:websocket2, not served): an OkHttp WebSocket as an
// Observable of its events, opened again after the configured interval when it fails.
package com.dhh.websocket;

import android.util.Log;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public final class RxWebSocket {
    private static Config config = new Config();

    private RxWebSocket() {
    }

    public static void setConfig(Config newConfig) {
        config = newConfig;
    }

    public static Observable<WebSocketInfo> get(final String url) {
        final Config cfg = config;
        // Each call opens a socket of its own, whereas the library keeps one shared observable per
        // url, so that subscribers to the same url share a single socket.
        return Observable.<WebSocketInfo>create(emitter -> {
            WebSocket socket = cfg.client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    log(cfg, "open " + url);
                    emitter.onNext(new WebSocketInfo(webSocket, null, null, true));
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    emitter.onNext(new WebSocketInfo(webSocket, text, null, false));
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    emitter.onNext(new WebSocketInfo(webSocket, null, bytes, false));
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    log(cfg, "closed " + url + " " + code);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    log(cfg, "failure " + url + " " + t);
                    emitter.tryOnError(t);
                }
            });
            emitter.setCancellable(() -> socket.close(1000, null));
        }).retryWhen(errors -> errors.flatMap(
                e -> Observable.timer(cfg.reconnectInterval, cfg.reconnectIntervalTimeUnit)));
    }

    private static void log(Config cfg, String message) {
        if (cfg.showLog) {
            Log.d(cfg.logTag, message);
        }
    }
}
