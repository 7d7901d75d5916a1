// Stand-in for ShareSDK (cn.sharesdk, not served): the QQ platform; the app shares through its own
// code and uses only the name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
