package com.zalranor.detective.model.callback;

import android.app.Dialog;
import android.view.View;

public interface ConfirmDialogListener {

    boolean onConfirm(Dialog dialog, View confirmView);

    boolean onCancel(Dialog dialog, View cancelView);
}
