package com.zalranor.detective.model.callback;

import android.view.View;

public interface OnConfirmClickListener {
    void onClick(int viewId, View view);
}
