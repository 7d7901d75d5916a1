/*
 * Builds a one-field editor from a FloatEditorConfig, pinned to the bottom of the screen, and
 * reports through a FloatEditorCallback. onCreate applies the config and then wires three exits:
 * the submit button, cancel and dismiss. submit hands the text to onSubmit at most once, guarded
 * by the submitted flag. When the dialog closes without a submit, the dismiss listener passes the
 * leftover text to onTextSaved instead.
 */
package com.zalranor.detective.module.info.inputlayout;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalranor.detective.R;

/**
 * A one-field editor floating above the keyboard at the bottom of the screen: a title, the @ list
 * of a comment, the text field and a submit button.
 */
public class FloatEditorDialog extends Dialog {
    private final FloatEditorConfig config;
    private final FloatEditorCallback callback;
    private EditText etContent;
    /**
     * Set by the first submit that reaches the callback. It blocks a second onSubmit and blocks
     * onTextSaved on dismiss.
     */
    private boolean submitted;

    public static FloatEditorDialog start(Context context, FloatEditorConfig config, FloatEditorCallback callback) {
        FloatEditorDialog dialog = new FloatEditorDialog(context, config, callback);
        dialog.show();
        return dialog;
    }

    private FloatEditorDialog(Context context, FloatEditorConfig config, FloatEditorCallback callback) {
        super(context);
        this.config = config;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_float_editor);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Asks for the keyboard to be shown with the dialog so typing can start at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvAtList = findViewById(R.id.tvAtList);
        TextView tvSubmit = findViewById(R.id.tvSubmit);
        etContent = findViewById(R.id.etContent);

        // text() prefers the resource id, so a non-zero titleRes wins over title. The same rule
        // applies to the hint and the submit label.
        tvTitle.setText(text(config.titleRes, config.title));
        tvTitle.setVisibility(config.titleVisible ? View.VISIBLE : View.GONE);
        etContent.setHint(text(config.hintRes, config.hint));
        CharSequence submit = text(config.submitTextRes, config.submitText);
        // With neither submit text nor a resource set, the button falls back to the platform's OK
        // label.
        tvSubmit.setText(TextUtils.isEmpty(submit) ? getContext().getText(android.R.string.ok) : submit);
        tvAtList.setText(config.atListText);
        tvAtList.setVisibility(TextUtils.isEmpty(config.atListText) ? View.GONE : View.VISIBLE);

        etContent.setInputType(config.inputType);
        if (config.maxLength > 0) {
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(config.maxLength)});
        }
        if (config.maxLines > 0) {
            etContent.setMaxLines(config.maxLines);
        }
        if (config.initialText != null) {
            etContent.setText(config.initialText);
            // Puts the cursor after the initial text.
            etContent.setSelection(etContent.length());
        }
        etContent.requestFocus();

        tvSubmit.setOnClickListener(v -> {
            // When submit refuses empty text, the dialog stays open.
            if (submit()) dismiss();
        });
        setOnCancelListener(d -> {
            // When confirmOnClose is set, cancelling with text in the field counts as a submit,
            // and the dismiss that follows the cancel then skips onTextSaved.
            if (config.confirmOnClose && !TextUtils.isEmpty(etContent.getText())) submit();
        });
        setOnDismissListener(d -> {
            // Runs on every close, after a submit too, so the submitted flag decides whether the
            // text is passed on as unsent.
            if (!submitted && callback != null) callback.onTextSaved(etContent.getText().toString());
        });
        if (window != null && callback != null) {
            // Gives the callback the dialog's decor view once the views are set up.
            callback.attachToDecorView((ViewGroup) window.getDecorView());
        }
    }

    private CharSequence text(int res, String text) {
        return res != 0 ? getContext().getText(res) : text;
    }

    /** Hands the text to the callback once; false when empty text is not allowed. */
    private boolean submit() {
        String content = etContent.getText().toString();
        // Whitespace-only text counts as empty. With allowEmptySubmit off, a field holding only
        // spaces returns false and nothing is sent.
        if (!config.allowEmptySubmit && TextUtils.isEmpty(content.trim())) return false;
        // A second call still returns true, so the button still closes the dialog, but onSubmit is
        // not called again.
        if (!submitted && callback != null) {
            submitted = true;
            callback.onSubmit(content);
        }
        return true;
    }
}
