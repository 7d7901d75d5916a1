// Stand-in for Zego Express (im.zego:express, not served): enum of the engine.
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerState {
    NO_PLAY, PLAYING, PAUSING, PLAY_ENDED
}
