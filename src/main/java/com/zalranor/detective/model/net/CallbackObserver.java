/*
 * Variant of BaseObserver that lets the caller choose whether loading is shown (off with the
 * two-argument constructor). It registers each subscription's Disposable with a DisposableHolder.
 */
package com.zalranor.detective.model.net;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.base.ResultCallback2;

import io.reactivex.disposables.Disposable;

public abstract class CallbackObserver<T> extends BaseObserver<T> {

    private DisposableHolder listener;


    public CallbackObserver(DisposableHolder listener, ResultCallback2 view) {
        this(listener, false, view);
    }

    public CallbackObserver(DisposableHolder listener, boolean isShowLoading, ResultCallback2 view) {
        super(view);
        // Set before subscription so the overriding onSubscribe can pass it back to the base
        // class.
        this.isShowLoading = isShowLoading;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d, isShowLoading);
        // A null holder is allowed; the subscription is then simply not tracked.
        if (listener != null) {
            listener.addDisposable(d);
        }
    }

}
