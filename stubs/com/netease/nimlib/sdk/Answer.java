// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the answer of a call, handed to its callback
// as soon as one is set (there is no server to wait for).
package com.netease.nimlib.sdk;

class Answer<T> implements AbortableFuture<T> {
    private final T result;
    private final int code;
    private boolean aborted;

    private Answer(T result, int code) {
        this.result = result;
        this.code = code;
    }

    static <T> Answer<T> success(T result) {
        return new Answer<>(result, ResponseCode.RES_SUCCESS);
    }

    static <T> Answer<T> failed(int code) {
        return new Answer<>(null, code);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null || aborted) {
            return;
        }
        if (code == ResponseCode.RES_SUCCESS) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
