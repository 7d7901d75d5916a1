/*
 * Declares the notepad's view and presenter pair: the view takes its presenter through
 * setPresenter, and the presenter adds nothing beyond dispose.
 */
package com.zalranor.detective.module.game.gaming.notepad;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface NotepadContract {
    interface NotepadView extends ResultCallback2<NotepadPresenterContract> {
    }

    interface NotepadPresenterContract extends VoidCallback {
    }
}
