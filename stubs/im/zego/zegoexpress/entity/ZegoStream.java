// Stand-in for Zego Express (im.zego:express, not served): a stream in a room.
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public String streamID;
}
