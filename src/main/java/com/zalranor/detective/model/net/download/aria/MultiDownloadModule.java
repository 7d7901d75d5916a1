/*
 * Downloads several URLs at once, each to its own file path, through the Aria download engine. On
 * API 27 and below it uses plain OkHttp requests instead when the target folder cannot be created
 * or queried. Aria task ids are kept in tasks, keyed by URL, and live OkHttp calls are kept in
 * okhttpDownloadCalls, so unregister can cancel both before it unregisters from Aria. Aria events
 * reach this class through the listener proxy registered in the constructor. Both paths report
 * only onComplete or onFailed to the listener, keyed by URL or task key.
 */
package com.zalranor.detective.model.net.download.aria;

import android.os.Build;
import android.os.StatFs;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.velvivik.base.utils.ExceptionReporter;
import com.zalranor.detective.model.net.RxErrorHandler;
import com.zalranor.detective.utils.log.LogHelper;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class MultiDownloadModule {

    /**
     * Created on the first fallback download. A CopyOnWriteArrayList lets OkHttp callback threads
     * remove calls while unregister iterates without a ConcurrentModificationException.
     */
    private List<Call> okhttpDownloadCalls;
    private MultiDownloadListener listener;

    /**
     * Maps a download URL to its Aria task id. A second download of the same URL overwrites the
     * earlier id, so unregister cancels only the latest one.
     */
    private HashMap<String, Long> tasks;

    public MultiDownloadModule(MultiDownloadListener listener) {
        // Registering before any load call lets Aria deliver this object's task events through the
        // listener proxy.
        Aria.download(this).register();
        this.listener = listener;
        tasks = new HashMap<>();
    }

    /**
     * Drops the finished task's id so unregister does not cancel a completed download.
     */
    void taskComplete(DownloadTask task) {
        if (listener != null) {
            listener.onComplete(task.getKey());
            tasks.remove(task.getKey());
        }
    }

    /**
     * Only logs progress; the listener gets no progress events.
     */
    protected void running(DownloadTask task) {
        if (task != null) {
            int p = task.getPercent();
            LogHelper.logError("running" + task.getKey() + "_" + p);
        }
    }

    protected void onPre(DownloadTask task) {
        LogHelper.logError("onPre");
    }

    /**
     * A null task is reported with an empty key. Anything thrown by the listener is logged and
     * reported instead of reaching Aria.
     */
    void taskFail(DownloadTask task, Exception e) {

        try {
            if (null != listener) {
                String key = "";
                if (task != null)
                    key = task.getKey();
                listener.onFailed(key);
            }
            LogHelper.logError("fail  下载失败" + (e != null ? e.getMessage() : "null"));
        } catch (Exception e1) {
            LogHelper.logError(e1.getMessage());
            ExceptionReporter.report(e1);
        }

    }

    /**
     * Creates missing parent folders, ignoring the mkdirs result, then builds a StatFs, which
     * throws if the folder cannot be queried. Any exception gives false. For example, a bare name
     * like "a.zip" has no parent, so the null dereference is caught and false is returned.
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

    /**
     * Because of short-circuiting, the folder check runs only on API 27 and below. For example,
     * API 27 with an unusable folder goes to OkHttp, while API 28 always uses Aria.
     */
    public void addDownloadTask(String downloadUrl, String downloadPath) {

        // On API 27 and below, fall back to OkHttp when the target directory is not accessible
        if (Build.VERSION.SDK_INT <= 27 && !checkParentFileAccessable(downloadPath)) {
            retryDownload(downloadUrl, downloadPath);
        } else {
            final long taskId = Aria.download(this)
                    .load(downloadUrl)     //Read the download link
                    .ignoreCheckPermissions()
                    .setFilePath(downloadPath) //Set the file saving path
                    .ignoreFilePathOccupy()  //Whether ignore the storage path occupation
                    .resetState()
                    .create();
            tasks.put(downloadUrl, taskId);
        }
    }

    /**
     * Routes the OkHttp outcome through the RxErrorHandler transformer, then calls onComplete for
     * true or onFailed for false with the URL.
     */
    private void updateOkhttpDownload(boolean success, String url) {

        Observable.just(success)
                .compose(RxErrorHandler.handleErrors())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (listener != null) {
                                listener.onComplete(url);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed(url);
                            }
                        }
                    }
                });
    }

    /**
     * Each call gets a fresh OkHttpClient and is tracked in the list so unregister can cancel it.
     */
    public void retryDownload(String downloadUrl,String downloadPath) {
        if (okhttpDownloadCalls == null) {
            okhttpDownloadCalls = new CopyOnWriteArrayList<>();
        }

        final Request request = new Request.Builder().url(downloadUrl).build();

        final Call okhttpDownloadCall = new OkHttpClient().newCall(request);
        okhttpDownloadCalls.add(okhttpDownloadCall);
        okhttpDownloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateOkhttpDownload(false, downloadUrl);
                okhttpDownloadCall.cancel();
                okhttpDownloadCalls.remove(okhttpDownloadCall);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    // A non-2xx status is turned into an exception so the catch below reports it
                    // as a failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File file = new File(downloadPath);

                    // Removes any earlier file at the path, then streams the whole body into a new
                    // one.
                    if (file.exists()) {
                        file.delete();
                    }

                    sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    sink.close();

                    updateOkhttpDownload(true, downloadUrl);
                    okhttpDownloadCalls.remove(okhttpDownloadCall);
                } catch (Exception e) {
                    updateOkhttpDownload(false, downloadUrl);
                } finally {
                    if (sink != null) {
                        sink.close();
                    }
                    // Runs on every path, so the response body is always released.
                    response.close();
                }
            }
        });
    }


    /**
     * Cancels every tracked OkHttp call that has started and every recorded Aria task, then
     * unregisters from Aria. Errors are reported rather than thrown, so callers can invoke this
     * during teardown without handling exceptions.
     */
    public void unregister() {
        try {
            if (null != okhttpDownloadCalls && !okhttpDownloadCalls.isEmpty()) {
                for (Call call : okhttpDownloadCalls) {
                    if (call.isExecuted()) {
                        call.cancel();
                    }
                }
            }
            Collection<Long> taskIds = tasks.values();
            if (!taskIds.isEmpty()) {
                for (long id : taskIds) {
                    Aria.download(this).load(id).cancel(true);
                }
            }
            Aria.download(this).unRegister();
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }
}
