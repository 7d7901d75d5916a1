/*
 * Hands a single View to the listener in one call.
 */
package com.zalranor.detective.model.callback;

import android.view.View;

public interface ViewCallback {
    void onView(View view);
}
