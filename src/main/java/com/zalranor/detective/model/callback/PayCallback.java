/*
 * A single callback, onPay, that takes no arguments and returns nothing.
 */
package com.zalranor.detective.model.callback;

public interface PayCallback {
    void onPay();
}
