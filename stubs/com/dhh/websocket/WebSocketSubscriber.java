// Replacement for RxWebSocket (com.dhh:websocket2, not served): the observer that splits the
// socket's events into open, text, binary and close calls.
package com.dhh.websocket;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.WebSocket;
import okio.ByteString;

public abstract class WebSocketSubscriber implements Observer<WebSocketInfo> {
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(WebSocketInfo info) {
        if (info.onOpen) {
            onOpen(info.webSocket);
        } else if (info.string != null) {
            onMessage(info.string);
        } else if (info.byteString != null) {
            onMessage(info.byteString);
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
        onClose();
    }

    protected void onOpen(WebSocket webSocket) {
    }

    protected void onMessage(String text) {
    }

    protected void onMessage(ByteString byteString) {
    }

    protected void onClose() {
    }

    /** Stops listening; the socket is closed. */
    public final void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
