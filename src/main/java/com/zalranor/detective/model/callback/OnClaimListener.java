package com.zalranor.detective.model.callback;

import android.view.View;

public interface OnClaimListener {
    void onClick(View view);
}
