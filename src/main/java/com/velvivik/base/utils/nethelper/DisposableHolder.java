package com.velvivik.base.utils.nethelper;

public class DisposableHolder {

    private io.d.b.a_2 disposables;
    private boolean active;

    public DisposableHolder() {
        this.disposables = new io.d.b.a_2();
        this.active = false;
    }

    public boolean addDisposable(io.d.b.b_2 disposable) {
        return this.disposables.a(disposable);
    }

    public void dispose() {
        disposeOrClear(true);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * This sets active even after a dispose or clear. isActive therefore reports whether either
     * has ever been called, not whether work is still running.
     */
    public void disposeOrClear(boolean dispose) {
        active = true;
        if (dispose) {
            disposables.a();
        } else {
            disposables.c();
        }
    }
}
