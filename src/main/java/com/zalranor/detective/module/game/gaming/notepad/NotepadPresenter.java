package com.zalranor.detective.module.game.gaming.notepad;

import com.velvivik.base.utils.nethelper.DisposableHolder;

/**
 * Holds disposables only so dispose can dispose them when the view is torn down.
 */
public class NotepadPresenter implements NotepadContract.NotepadPresenterContract {
    private NotepadContract.NotepadView view;
    private DisposableHolder disposables;

    public NotepadPresenter(NotepadContract.NotepadView view) {
        this.view = view;
        view.setPresenter(this);
        disposables = new DisposableHolder();
    }

    @Override
    public void dispose() {
        // This is the teardown hook: it disposes every pending subscription.
        disposables.dispose();
    }
}
