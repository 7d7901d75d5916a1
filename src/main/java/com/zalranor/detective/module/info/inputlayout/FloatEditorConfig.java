package com.zalranor.detective.module.info.inputlayout;

import android.text.InputType;

/**
 * What a {@link FloatEditorDialog} shows and accepts. A string resource id, when set, wins over
 * the plain text of the same item; a max length or max lines of 0 means no limit.
 */
public class FloatEditorConfig {
    String title;
    int titleRes;
    String hint;
    int hintRes;
    String submitText;
    int submitTextRes;
    String initialText;
    String atListText;
    int inputType = InputType.TYPE_CLASS_TEXT;
    int maxLength;
    int maxLines;
    boolean allowEmptySubmit = true;
    // Closing the dialog with text in it submits that text, unless turned off (search dialogs).
    boolean confirmOnClose = true;
    // The title line is shown unless turned off (the chat input has no title line).
    boolean titleVisible = true;

    public static class Builder {
        private final FloatEditorConfig config = new FloatEditorConfig();

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            config.titleVisible = titleVisible;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            config.titleRes = titleRes;
            return this;
        }

        public Builder setHint(String hint) {
            config.hint = hint;
            return this;
        }

        public Builder setHintRes(int hintRes) {
            config.hintRes = hintRes;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            config.submitText = submitText;
            return this;
        }

        public Builder setSubmitTextRes(int submitTextRes) {
            config.submitTextRes = submitTextRes;
            return this;
        }

        public Builder setInitialText(String initialText) {
            config.initialText = initialText;
            return this;
        }

        public Builder setAtListText(String atListText) {
            config.atListText = atListText;
            return this;
        }

        public Builder setInputType(int inputType) {
            config.inputType = inputType;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            config.maxLength = maxLength;
            return this;
        }

        public Builder setMaxLines(int maxLines) {
            config.maxLines = maxLines;
            return this;
        }

        public Builder setAllowEmptySubmit(boolean allowEmptySubmit) {
            config.allowEmptySubmit = allowEmptySubmit;
            return this;
        }

        public Builder setConfirmOnClose(boolean confirmOnClose) {
            config.confirmOnClose = confirmOnClose;
            return this;
        }

        public FloatEditorConfig build() {
            return config;
        }
    }
}
