// Stand-in for the Herewhite/Netless whiteboard SDK (not served): answer of an asynchronous call.
package com.herewhite.sdk.domain;

public interface Promise<T> {
    void then(T t);

    void catchEx(SDKError t);
}
