// Stand-in for Zego Express (im.zego:express, not served): how an audio effect is played.
package im.zego.zegoexpress.entity;

public class ZegoAudioEffectPlayConfig {
    /** 0 plays the effect until it is stopped. */
    public int playCount = 1;
    public boolean isPublishOut;
}
