// Stand-in for the Herewhite/Netless whiteboard SDK (not served): the drawing tool of this member.
package com.herewhite.sdk.domain;

public class MemberState {
    private String currentApplianceName = "pencil";
    private int[] strokeColor = {0, 0, 0};
    private double strokeWidth = 4;

    public String getCurrentApplianceName() {
        return currentApplianceName;
    }

    public void setCurrentApplianceName(String currentApplianceName) {
        this.currentApplianceName = currentApplianceName;
    }

    public int[] getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int[] strokeColor) {
        this.strokeColor = strokeColor;
    }

    public double getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(double strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
