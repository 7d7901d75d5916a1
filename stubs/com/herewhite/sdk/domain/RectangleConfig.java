// Stand-in for the Herewhite/Netless whiteboard SDK (not served): a board area for the camera to fit.
package com.herewhite.sdk.domain;

public class RectangleConfig {
    private final double width;
    private final double height;
    private final AnimationMode animationMode;

    public RectangleConfig(double width, double height, AnimationMode mode) {
        this.width = width;
        this.height = height;
        this.animationMode = mode;
    }
}
