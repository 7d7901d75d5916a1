package com.zalranor.detective.model.rpc;

import io.grpc.stub.ClientCallStreamObserver;
import io.grpc.stub.ClientResponseObserver;
import io.reactivex.ObservableEmitter;

/**
 * Forwards grpc stream events to the emitter only while it has not been disposed
 *
 * @param <V> type of the stream values
 */
public class SafeObserver<V> implements ClientResponseObserver<Object, V> {

    private ObservableEmitter delegate;
    /** The call this observer listens to; set by gRPC when the call starts. */
    private volatile ClientCallStreamObserver<Object> call;
    private volatile boolean disposed;

    public SafeObserver(ObservableEmitter emitter) {
        this.delegate = emitter;
    }

    @Override
    public void beforeStart(ClientCallStreamObserver<Object> requestStream) {
        this.call = requestStream;
    }

    /**
     * Cancels the gRPC call if it has started and not finished yet.
     */
    public void cancel() {
        ClientCallStreamObserver<Object> current = call;
        if (current != null) {
            current.cancel("cancelled by the client", null);
        }
    }

    /**
     * Stops forwarding events to the emitter and cancels the call.
     */
    public void dispose() {
        disposed = true;
        cancel();
    }

    @Override
    public void onNext(V v) {
        // Events are dropped once the emitter is disposed, so none are delivered to a subscriber
        // that has stopped listening.
        if (!disposed && !delegate.isDisposed()) {
            delegate.onNext(v);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (!disposed && !delegate.isDisposed()) {
            delegate.onError(throwable);
        }
    }

    @Override
    public void onCompleted() {
        if (!disposed && !delegate.isDisposed()) {
            delegate.onComplete();
        }
    }
}
