/*
 * Reports an asynchronous result as a success flag, the value and a response code.
 */
package com.netease.nim.uikit.api.model;

public interface SimpleCallback<T> {

    void onResult(boolean success, T result, int code);
}
