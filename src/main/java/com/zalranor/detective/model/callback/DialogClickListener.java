package com.zalranor.detective.model.callback;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm and cancel buttons of a two-button dialog; returning true keeps the dialog open.
 */
public interface DialogClickListener {

    boolean onConfirm(Dialog dialog, View view);

    boolean onCancel(Dialog dialog, View view);
}
