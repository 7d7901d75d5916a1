// Stand-in for ShareSDK (cn.sharesdk, not served): the Wechat platform; the app shares through its own
// code and uses only the name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
