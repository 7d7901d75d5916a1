/*
 * Runs one download at a time and reports its state to a PageStateCallback. It uses Aria, and
 * falls back to OkHttp on API 27 and below when the target folder check fails, or whenever Aria
 * reports a failure for the current URL. The current URL, path, Aria id and OkHttp call are shared
 * fields. Aria callbacks compare the task key with downloadUrl to ignore the app's other
 * downloads, and OkHttp callbacks check cancellation and call identity. The callback mapping is:
 * start calls onRefresh, progress calls onPageSelected, cancel calls onLoadSuccess, retry calls
 * onLoadStart, Aria completion and OkHttp success call onLoadFail, and OkHttp failure calls
 * onLoadComplete.
 */
package com.zalranor.detective.model.net.download.aria;

import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.zalranor.detective.model.callback.PageStateCallback;
import com.zalranor.detective.model.net.RxErrorHandler;
import com.zalranor.detective.utils.log.LogHelper;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class SingleDownloadModule {

    private PageStateCallback listener;
    /**
     * Zero means no Aria task is recorded for this module.
     */
    private long downloadId = 0;
    private String downloadUrl;
    private String downloadPath;
    /**
     * Only the most recent call; callbacks from older calls compare themselves against it and bail
     * out.
     */
    private Call okhttpDownloadCall;

    public SingleDownloadModule() {
        Aria.download(this).register();
    }

    void onWait(DownloadTask task) {
        LogHelper.logError("onWait");
    }

    protected void onPre(DownloadTask task) {
        LogHelper.logError("onPre");
    }

    void taskStart(DownloadTask task) {
        if (null != listener && task.getKey().equals(this.downloadUrl)) {
            listener.onRefresh();
        }
        LogHelper.logError("onStart");
    }

    protected void running(DownloadTask task) {
        if (null != listener && task.getKey().equals(this.downloadUrl)) {
            int p = task.getPercent();
            // Caps the percentage at 100, so 104 becomes 100; values at or below 100 pass through
            // unchanged.
            listener.onPageSelected(p <= 100 ? p : 100);
            LogHelper.logError("running" + p);
        }
    }

    void taskResume(DownloadTask task) {
        LogHelper.logError("resume");
    }

    void taskStop(DownloadTask task) {
        LogHelper.logError("stop");
    }

    /**
     * Reports onLoadSuccess only for the current URL's task.
     */
    void taskCancel(DownloadTask task) {
        if (null != listener && task.getKey().equals(this.downloadUrl)) {
            listener.onLoadSuccess();
        }
        LogHelper.logError("cancel");
    }

    void taskFail(DownloadTask task, Exception e) {
        // Aria reports the failures of the app's other downloads here too
        if (!task.getKey().equals(this.downloadUrl)) {
            return;
        }
        try {
            // Cancels the failed Aria task but keeps downloadId. The OkHttp retry starts only when
            // a listener is set. Any exception in this block, such as a malformed URL rejected by
            // Request.Builder, is reported through updateOkhttpDownload(false), which calls
            // onLoadComplete.
            removeTaskRecord();
            if (null != listener) {
                retryDownload();
                listener.onLoadStart();
            }
            LogHelper.logError("fail  下载失败" + (e != null ? e.getMessage() : "null"));
        } catch (Exception e1) {
            updateOkhttpDownload(false);
        }

    }

    /**
     * Builds the request from the current downloadUrl and downloadPath fields. Request.Builder.url
     * throws IllegalArgumentException for an empty or non-http URL.
     */
    public void retryDownload() {
        final Request request = new Request.Builder().url(downloadUrl).build();

        // Cancelling the previous call makes its late callbacks fail the isCanceled checks below,
        // so they cannot reset the new download's fields.
        if (okhttpDownloadCall != null && okhttpDownloadCall.isExecuted()) {
            okhttpDownloadCall.cancel();
        }
        okhttpDownloadCall = new OkHttpClient().newCall(request);
        okhttpDownloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An empty URL means the download was already reset, and a cancelled call or one
                // that is no longer current belongs to an earlier download, so a late failure is
                // dropped.
                if (call.isCanceled() || call != okhttpDownloadCall || TextUtils.isEmpty(downloadUrl)){
                    return;
                }
                // Passes false, so downloadId survives and cancelDownload can still cancel the
                // Aria record.
                updateOkhttpDownload(false);
                resetDownloadInfo(false);
                okhttpDownloadCall.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    // Non-2xx responses are thrown so the catch reports them as failures.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File file = new File(downloadPath);

                    if (file.exists()) {
                        file.delete();
                    }

                    sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    sink.close();

                    updateOkhttpDownload(true);
                } catch (Exception e) {
                    // A cancelled call's exception is not reported, because cancelDownload or a
                    // newer download now owns the state.
                    if (!call.isCanceled()) {
                        updateOkhttpDownload(false);
                    }
                } finally {
                    response.close();
                    if (sink != null) {
                        sink.close();
                    }
                    // Clears the URL and path after every OkHttp attempt but keeps downloadId; a
                    // cancelled call leaves them to the download that replaced it.
                    if (!call.isCanceled()) {
                        resetDownloadInfo(false);
                    }
                }
            }
        });
    }

    /**
     * Passes the result through RxErrorHandler. True calls onLoadFail and false calls
     * onLoadComplete.
     */
    private void updateOkhttpDownload(boolean success) {

        Observable.just(success)
                .compose(RxErrorHandler.handleErrors())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (listener != null) {
                                listener.onLoadFail();
                            }
                        } else {
                            if (listener != null) {
                                listener.onLoadComplete();
                            }
                        }
                    }
                });
    }

    /**
     * Unlike cancelDownload, this leaves downloadId unchanged.
     */
    private void removeTaskRecord() {
        if (downloadId > 0) {
            Aria.download(this).load(downloadId).cancel(true);
        }
    }

    /**
     * Empties the URL and path; the id is cleared only when needResetId is true, which only
     * taskComplete passes.
     */
    private synchronized void resetDownloadInfo(boolean needResetId) {
        downloadPath = "";
        downloadUrl = "";
        if (downloadId != 0 && needResetId) {
            downloadId = 0;
        }
    }

    /**
     * For the current URL, it reports onLoadFail and then clears all state, including the id, so a
     * later cancelDownload does not cancel a finished task.
     */
    void taskComplete(DownloadTask task) {
        if (null != listener && task.getKey().equals(this.downloadUrl)) {
            listener.onLoadFail();
        }
        if (task.getKey().equals(this.downloadUrl)) {
            resetDownloadInfo(true);
        }
    }

    /**
     * Returns null before any start, and an empty string after a reset or after start received a
     * null URL.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Same check as in MultiDownloadModule: it creates missing parent folders and confirms StatFs
     * can query them. Any exception, including a missing parent, gives false.
     */
    private boolean checkParentFileAccessable(String downloadPath) {
        try {
            File file = new File(downloadPath);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            new StatFs(parentFile.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return false;
        }
    }

    public void start(String downloadUrl, String downloadPath, PageStateCallback listener) {

        // The old download is cancelled before the fields change, so its late callbacks no longer
        // match downloadUrl.
        cancelDownload();
        LogHelper.logError("start download" + downloadUrl);
        this.listener = listener;
        this.downloadUrl = null == downloadUrl ? "" : downloadUrl;
        this.downloadPath = downloadPath;

        // On API 27 and below, fall back to OkHttp when the target directory is not accessible
        if (Build.VERSION.SDK_INT <= 27 && !checkParentFileAccessable(downloadPath)) {
            // retryDownload reads the fields assigned just above, so those assignments must come
            // first.
            retryDownload();
        } else {
            downloadId = Aria.download(this)
                    .load(downloadUrl)     //Read the download link
                    .ignoreCheckPermissions()
                    .setFilePath(downloadPath) //Set the file saving path
                    .ignoreFilePathOccupy()
                    .resetState()
                    .create();
        }
    }

    /**
     * The listener is cleared before cancelling, so the cancellation triggers no page callbacks;
     * every callback path checks for a null listener.
     */
    public void unRegister() {
        if (listener != null) {
            listener = null;
        }
        cancelDownload();
        Aria.download(this).unRegister();
    }

    /**
     * Clears downloadId but keeps the URL and path. The cancelled OkHttp call skips its own reset
     * because its callbacks see isCanceled.
     */
    public void cancelDownload() {
        if (downloadId != 0) {
            Aria.download(this).load(downloadId).cancel(true);
            downloadId = 0;
        }
        if (okhttpDownloadCall != null && okhttpDownloadCall.isExecuted()) {
            okhttpDownloadCall.cancel();
        }
    }
}
