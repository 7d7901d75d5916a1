// Stand-in for Zego Express (im.zego:express, not served): result of a media player seek (0 = done).
package im.zego.zegoexpress.callback;

public interface IZegoMediaPlayerSeekToCallback {
    void onSeekToTimeCallback(int errorCode);
}
