// Stand-in for Zego Express (im.zego:express, not served): where the engine writes its log.
package im.zego.zegoexpress.entity;

public class ZegoLogConfig {
    public String logPath = "";
    public long logSize;
}
