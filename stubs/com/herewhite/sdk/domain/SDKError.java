// Stand-in for the Herewhite/Netless whiteboard SDK (not served): an error, with the stack of the
// board script that raised it.
package com.herewhite.sdk.domain;

public class SDKError extends Exception {
    private final String jsStack;

    public SDKError(String message) {
        super(message);
        this.jsStack = message;
    }

    public String getJsStack() {
        return jsStack;
    }
}
