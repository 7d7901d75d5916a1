/*
 * Receives a Throwable; GlobalRegistry keeps one instance as the app-wide error handler.
 */
package com.velvivik.base.utils;

public interface ErrorCallback {
    void onError(Throwable error);
}
