package com.zalranor.detective.module.info.inputlayout;

import android.view.ViewGroup;

/**
 * Receives the text submitted in a {@link FloatEditorDialog}.
 */
public interface FloatEditorCallback {
    void onSubmit(String content);

    /** The text left in the field when the dialog closes without a submit. */
    default void onTextSaved(String content) {
    }

    /** The dialog's window content, once it is set up. */
    default void attachToDecorView(ViewGroup rootView) {
    }
}
