/*
 * Gathers RxJava subscriptions in one CompositeDisposable so they can be released together. The
 * first dispose or clear sets active to true, and nothing resets it.
 */
package com.velvivik.base.utils.nethelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableHolder {

    private CompositeDisposable disposables;
    private boolean active;

    public DisposableHolder() {
        this.disposables = new CompositeDisposable();
        this.active = false;
    }

    public boolean addDisposable(Disposable disposable) {
        return this.disposables.add(disposable);
    }

    public void dispose() {
        disposeOrClear(true);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * True disposes the container, so anything added later is disposed at once. False disposes
     * only the current entries and keeps the container usable.
     */
    public void disposeOrClear(boolean dispose) {
        active = true;
        if (dispose) {
            disposables.dispose();
        } else {
            disposables.clear();
        }
    }
}
