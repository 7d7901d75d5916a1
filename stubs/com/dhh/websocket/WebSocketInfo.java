// Replacement for RxWebSocket (com.dhh:websocket2, not served): one event of a socket.
package com.dhh.websocket;

import okhttp3.WebSocket;
import okio.ByteString;

public class WebSocketInfo {
    final WebSocket webSocket;
    final String string;
    final ByteString byteString;
    final boolean onOpen;

    WebSocketInfo(WebSocket webSocket, String string, ByteString byteString, boolean onOpen) {
        this.webSocket = webSocket;
        this.string = string;
        this.byteString = byteString;
        this.onOpen = onOpen;
    }
}
