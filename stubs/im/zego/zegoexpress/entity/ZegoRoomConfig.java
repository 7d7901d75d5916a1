// Stand-in for Zego Express (im.zego:express, not served): room login options.
package im.zego.zegoexpress.entity;

public class ZegoRoomConfig {
    public String token = "";
    public boolean isUserStatusNotify;
}
