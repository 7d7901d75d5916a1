/*
 * Reports one of two separate actions, neither of which carries data.
 */
package com.zalranor.detective.model.callback;

public interface PairActionCallback {
    void onFirst();
    void onSecond();
}
