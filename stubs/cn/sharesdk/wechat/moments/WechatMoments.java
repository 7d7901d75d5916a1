// Stand-in for ShareSDK (cn.sharesdk, not served): the WechatMoments platform; the app shares through
// its own code and uses only the name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
