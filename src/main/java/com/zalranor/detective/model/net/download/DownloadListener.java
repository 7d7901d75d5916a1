package com.zalranor.detective.model.net.download;

/**
 * Events of one DownloadRequest, delivered on the main thread. The end of a download is reported
 * through onComplete and a failure through onFail; callers override whichever of the names that
 * follow them they use.
 */
public abstract class DownloadListener {

    public void onStart() {
    }

    public void onProgress(long currentBytes, long totalBytes, boolean done) {
    }

    public void onComplete() {
        onSuccess();
    }

    public void onSuccess() {
    }

    public void onFail(String errMessage) {
        onFailed(errMessage);
    }

    public void onFailed(String errMessage) {
        onFailure(errMessage);
    }

    public void onFailure(String errMessage) {
    }
}
