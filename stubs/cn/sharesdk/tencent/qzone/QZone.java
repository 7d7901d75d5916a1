// Stand-in for ShareSDK (cn.sharesdk, not served): the QZone platform; the app shares through its own
// code and uses only the name.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
