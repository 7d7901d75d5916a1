package com.zalranor.detective.model.rpc;

import io.grpc.stub.StreamObserver;
import io.reactivex.ObservableEmitter;

/**
 * Forwards grpc stream events to the emitter only while it has not been disposed
 *
 * @param <V> type of the stream values
 */
public class SafeObserver<V> implements StreamObserver<V> {

    private ObservableEmitter delegate;

    public SafeObserver(ObservableEmitter v) {
        this.delegate = v;
    }

    @Override
    public void onNext(V v) {
        // Events are dropped once the emitter is disposed, so none are delivered to a subscriber
        // that has stopped listening.
        if (!delegate.isDisposed()) {
            delegate.onNext(v);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (!delegate.isDisposed()) {
            delegate.onError(throwable);
        }
    }

    @Override
    public void onCompleted() {
        if (!delegate.isDisposed()) {
            delegate.onComplete();
        }
    }
}
