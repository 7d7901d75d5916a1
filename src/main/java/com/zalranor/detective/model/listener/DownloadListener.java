package com.zalranor.detective.model.listener;

/**
 * Events of a DownloadModule download; percent runs from 0 to 100.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int percent);

    void onCancel();

    void onFail();

    void onComplete();

    void onError();
}
