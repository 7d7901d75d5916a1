/*
 * Runs a single file download through Aria and falls back to a direct OkHttp download when Aria
 * reports a failure. start records the URL, target path and listener, cancels any running Aria
 * task, and creates a new one; Aria then calls the handlers below through the listener proxy. Each
 * handler forwards to the listener only when the task key equals the stored URL, so events from
 * other downloads are ignored. The OkHttp result is posted back through updateOkhttpDownload, and
 * resetDownloadInfo clears the URL and path once a download ends so stale events stop matching.
 */
package com.zalranor.detective.model.net.download.aria;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.target.HttpNormalTarget;
import com.arialyy.aria.core.task.DownloadTask;
import com.zalranor.detective.model.listener.DownloadListener;
import com.zalranor.detective.model.net.RxSchedulers;
import com.zalranor.detective.utils.log.LogHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class DownloadModule {
    private HttpNormalTarget target;
    private String downloadUrl;
    private String downloadPath;

    /**
     * Receives start, progress, cancel, fail, complete and error notifications; unRegister nulls
     * it.
     */
    private DownloadListener listener;
    //发生错误时切换为okhttp下载
    private Call okhttpDownloadCall;


    public DownloadModule() {
        // Registration makes Aria deliver this object's task events through the listener proxy;
        // unRegister undoes it.
        Aria.download(this).register();
    }

    void onWait(DownloadTask task) {
        LogHelper.logInfo("onWait");

    }

    protected void onPre(DownloadTask task) {
        LogHelper.logInfo("onPre");

    }

    void taskStart(DownloadTask task) {
        if (listener != null && task.getKey().equals(downloadUrl)) {
            listener.onStart();
        }
        LogHelper.logInfo("onStart");
    }

    protected void running(DownloadTask task) {
        if (listener != null && task.getKey().equals(downloadUrl)) {
            // Progress comes straight from Aria's percentage for the task.
            listener.onProgress(task.getPercent());
        }
        LogHelper.logInfo("running");
    }

    void taskResume(DownloadTask task) {
        LogHelper.logInfo("resume");
    }

    void taskStop(DownloadTask task) {
        LogHelper.logInfo("stop");
    }

    void taskCancel(DownloadTask task) {
        if (listener != null && task.getKey().equals(downloadUrl)) {
            listener.onCancel();
        }
        // Only a cancel for the current URL clears the state of the current download.
        if (task.getKey().equals(downloadUrl)) {
            resetDownloadInfo();
        }
        LogHelper.logInfo("cancel");
    }

    void taskFail(DownloadTask task, Exception e) {
        try {
            // Any exception thrown here, such as Request.Builder rejecting an empty URL inside
            // retryDownload after the state was reset, falls to the catch and is reported through
            // onError.
            if (listener != null && task.getKey().equals(downloadUrl)) {
                // The OkHttp retry is queued before onFail, so the listener learns of the Aria
                // failure while the fallback download is already under way.
                retryDownload();
                listener.onFail();
            }
            LogHelper.logInfo("fail" + ((e != null) ? e.getMessage() : "下载失败"));
        } catch (Exception ignored) {
            updateOkhttpDownload(false);
        }


    }

    /**
     * Builds the request from the current URL and captures the path locally, so a later
     * resetDownloadInfo does not change where this call writes.
     */
    public void retryDownload() {
        final Request request = new Request.Builder().url(downloadUrl).build();
        final String path = downloadPath;
        // Only one fallback call is kept; an earlier executed call is cancelled so its callbacks
        // see isCanceled and stay silent.
        if (okhttpDownloadCall != null && okhttpDownloadCall.isExecuted()) {
            okhttpDownloadCall.cancel();
        }
        okhttpDownloadCall = new OkHttpClient().newCall(request);
        okhttpDownloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call belongs to an earlier download, so its failure is dropped.
                if (call.isCanceled()) {
                    return;
                }
                updateOkhttpDownload(false);
                LogHelper.logInfo("onFailure" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Left null until the file is opened, so the finally block closes it only if
                // opening succeeded.
                BufferedSink sink = null;
                try {
                    // A non-2xx reply, for example HTTP 404, is turned into an IOException so it
                    // takes the same catch path as a write error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File file = new File(path);
                    // Any existing file at the path is removed first, so the body is written to a
                    // fresh file.
                    if (file.exists()) {
                        file.delete();
                    }
                    sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    sink.close();
                    updateOkhttpDownload(true);
                } catch (Exception e) {
                    if (!call.isCanceled()) {
                        updateOkhttpDownload(false);
                    }
                } finally {
                    response.close();
                    if (sink != null) {
                        sink.close();
                    }
                    // Clears the URL and path whether the write worked or not, so later Aria
                    // events no longer match this download; a cancelled call leaves them to the
                    // download that replaced it.
                    if (!call.isCanceled()) {
                        resetDownloadInfo();
                    }
                }

            }
        });
    }

    /**
     * Moves the OkHttp outcome onto the RxSchedulers.mainThread scheduler before calling the
     * listener: true calls onComplete, false calls onError, and nothing happens if the listener is
     * null.
     */
    private void updateOkhttpDownload(boolean success) {
        Observable.just(success)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (listener != null) {
                                listener.onComplete();
                            }
                        } else {
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }
                });
    }


    /**
     * Synchronized because it is reached from both Aria callbacks and the OkHttp callback thread.
     */
    private synchronized void resetDownloadInfo() {
        downloadPath = "";
        downloadUrl = "";
    }

    void taskComplete(DownloadTask task) {
        if (listener != null && task.getKey().equals(downloadUrl)) {
            listener.onComplete();
        }
        // Unlike taskCancel, this clears the URL and path after any completed task, not only one
        // whose key matches.
        resetDownloadInfo();
    }

    public void start(String downloadUrl, String filePath, DownloadListener listener) {
        this.listener = listener;
        // A null URL is stored as an empty string, so the stored value is never null.
        this.downloadUrl = downloadUrl == null ? "" : downloadUrl;
        this.downloadPath = filePath;
        // Cancelling the previous running task first keeps at most one Aria download tracked by
        // target.
        if (target != null && target.isRunning()) {
            target.cancel(true);
        }
        long taskId = Aria.download(this)
                .load(downloadUrl)
                .setFilePath(filePath)
                .create();
        // create returns the new task's id; reloading by that id gives the target that later
        // isRunning and cancel checks act on.
        target = Aria.download(this).load(taskId);
    }

    public void stop(String downloadUrl) {
        // Does nothing if Aria has no entity for the URL; otherwise it stops the first entity
        // found.
        if (Aria.download(this).getFirstDownloadEntity(downloadUrl) == null) {
            return;
        }
        Aria.download(this)
                .load(Aria.download(this).getFirstDownloadEntity(downloadUrl).getId())
                .stop();
    }

    public void cancel(String downloadUrl) {
        if (Aria.download(this).getFirstDownloadEntity(downloadUrl) == null) {
            return;
        }
        Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(downloadUrl).getId()).cancel();
    }

    public void unRegister() {
        // The listener is dropped first, so events raised by the cancellations below are not
        // forwarded.
        if (listener != null) {
            listener = null;
        }
        if (target != null && target.isRunning()) {
            target.cancel(true);
        }
        if (okhttpDownloadCall != null && okhttpDownloadCall.isExecuted()) {
            okhttpDownloadCall.cancel();
        }
        Aria.download(this).unRegister();
    }

}
