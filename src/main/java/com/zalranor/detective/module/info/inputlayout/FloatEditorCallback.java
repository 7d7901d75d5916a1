package com.zalranor.detective.module.info.inputlayout;

/**
 * Receives the text submitted in a {@link FloatEditorDialog}.
 */
public interface FloatEditorCallback {
    void onSubmit(String content);
}
