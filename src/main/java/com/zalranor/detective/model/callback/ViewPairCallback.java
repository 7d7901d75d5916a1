/*
 * Reports one of two views through two separate calls.
 */
package com.zalranor.detective.model.callback;

import android.view.View;

public interface ViewPairCallback {
    void onFirstView(View view);
    void onSecondView(View view);
}
