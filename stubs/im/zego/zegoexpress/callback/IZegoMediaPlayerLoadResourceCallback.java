// Stand-in for Zego Express (im.zego:express, not served): result of loading a media resource (0 =
// loaded).
package im.zego.zegoexpress.callback;

public interface IZegoMediaPlayerLoadResourceCallback {
    void onLoadResourceCallback(int errorCode);
}
