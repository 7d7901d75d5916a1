package com.zalranor.detective.model.rpc;

import io.a.d.f;
import io.d.j_2;

/**
 * Forwards grpc stream events to the emitter only while it has not been disposed
 *
 * @param <V> type of the stream values
 */
public class SafeObserver<V> implements f<V> {

    private j_2 delegate;

    public SafeObserver(j_2 v) {
        this.delegate = v;
    }

    @Override
    public void a(V v) {
        // Events are dropped once the emitter is disposed, so none are delivered to a subscriber
        // that has stopped listening.
        if (!delegate.b()) {
            delegate.a(v);
        }
    }

    @Override
    public void a(Throwable throwable) {
        if (!delegate.b()) {
            delegate.a(throwable);
        }
    }

    @Override
    public void a() {
        if (!delegate.b()) {
            delegate.L_();
        }
    }
}
