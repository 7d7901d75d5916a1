/*
 * A small presenter that owns one disposable holder for the playbook screen, hands itself to the
 * view on construction, and disposes that holder in dispose.
 */
package com.zalranor.detective.module.home.fragments.drama;

import com.velvivik.base.utils.nethelper.DisposableHolder;

public class PlayBookPresenter implements PlayBookContract.Presenter {

    private PlayBookContract.View2 view;

    private DisposableHolder disposables;

    public PlayBookPresenter(PlayBookContract.View2 view) {
        this.view = view;
        disposables = new DisposableHolder();
        // The holder is created first, so the view can already call getDisposableManager from
        // inside onSuccess2.
        this.view.onSuccess2(this);
    }

    @Override
    public DisposableHolder getDisposableManager() {
        return disposables;
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }
}
