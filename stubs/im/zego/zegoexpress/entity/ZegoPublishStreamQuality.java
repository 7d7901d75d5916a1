// Stand-in for Zego Express (im.zego:express, not served): quality of the published stream.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;

public class ZegoPublishStreamQuality {
    public ZegoStreamQualityLevel level;
}
