/*
 * Numeric masked input, capped at four characters by a length filter. A text watcher reports every
 * change to the single registered listener in a fixed order: onInputChanged, then onTextChanged
 * with a completeness flag, then onComplete only when four characters are present. showKeyboard
 * focuses the field and asks the input method to open.
 */
package com.zalranor.detective.view.password;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field for a numeric password of a fixed length (4), its digits masked. Each change is
 * reported; once all digits are typed the password is reported as complete.
 */
public class PasswordView extends AppCompatEditText {

    private static final int LENGTH = 4;
    private static final int SUCCESS_COLOR = 0xFF4CD964;

    private PasswordListener passwordListener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Because the filter stops input beyond LENGTH, a length equal to LENGTH is the only
        // complete case.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, changes are not reported and are not replayed when one is
                // set later.
                if (passwordListener == null) {
                    return;
                }
                String text = s.toString();
                // Complete means exactly four characters; for example "123" gives false and "1234"
                // gives true.
                boolean complete = text.length() == LENGTH;
                passwordListener.onInputChanged(text);
                passwordListener.onTextChanged(text, complete);
                if (complete) {
                    passwordListener.onComplete(text);
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        passwordListener = listener;
    }

    public void clearPassword() {
        // Goes through the text watcher, so a set listener hears "" with complete false.
        setText("");
    }

    /**
     * Shows the typed password as accepted.
     */
    public void setSuccessState() {
        setTextColor(SUCCESS_COLOR);
    }

    public void showKeyboard() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; then only focus is requested and no keyboard is shown.
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public interface PasswordListener {
        void onTextChanged(String text, boolean isCompleteNum);

        void onInputChanged(String code);

        void onComplete(String text);
    }
}
