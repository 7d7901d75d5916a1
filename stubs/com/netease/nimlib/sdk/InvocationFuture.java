// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the pending answer of an asynchronous call.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
