// Stand-in for the Herewhite/Netless whiteboard SDK (not served): how the camera moves.
package com.herewhite.sdk.domain;

public enum AnimationMode {
    Immediately
}
