/*
 * Downloads a URL into a file on OkHttp's threads and posts every listener event through a
 * main-thread Handler. start records the request and its Call under a tag (the url when no tag is
 * set), enqueues the call, streams the body to disk with write and ends in finish, which removes
 * both map entries and posts onComplete or onFail. cancel removes the entries and cancels the
 * Call, so finish later stays silent. A second start with the same tag replaces the first in both
 * maps, and the first's result is then not reported.
 */
package com.zalranor.detective.model.net.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs DownloadRequests with OkHttp, one call per tag. A request stays known by its tag from
 * start until it ends, fails or is cancelled.
 */
public class DownloadManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DownloadManager instance;

    /**
     * One client shared by all downloads, so they share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Concurrent maps, as start and cancel run on the caller's thread while finish runs on
     * OkHttp's callback threads.
     */
    private final Map<String, DownloadRequest> tasks = new ConcurrentHashMap<>();
    /**
     * finish compares against the Call stored here to tell the current call from a cancelled or
     * replaced one.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The null guard is needed because ConcurrentHashMap throws NullPointerException on a null
     * key.
     */
    public DownloadRequest getTask(String tag) {
        return tag == null ? null : tasks.get(tag);
    }

    public DownloadRequest getDownload(String tag) {
        return getTask(tag);
    }

    public void cancel(String tag) {
        if (tag == null) {
            return;
        }
        tasks.remove(tag);
        Call call = calls.remove(tag);
        if (call != null) {
            call.cancel();
        }
    }

    void start(final DownloadRequest request) {
        // Example: a request with a url and no tag is stored under its url, so cancel and getTask
        // must then be given the url.
        final String tag = request.tag == null ? request.url : request.tag;
        tasks.put(tag, request);
        final DownloadListener listener = request.listener;
        if (listener != null) {
            // Posted before the call is enqueued, so onStart is queued on the main thread ahead of
            // any progress post.
            mainHandler.post(listener::onStart);
        }
        Call call = client.newCall(new Request.Builder().url(request.url).build());
        // Stored before enqueue so finish, even if it runs at once, finds this call as the current
        // one.
        calls.put(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Falls back to toString when the exception has no message, so the error is never
                // null, which finish would read as success.
                finish(tag, call, request, e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // Example: a 404 reaches onFail as "HTTP 404" and no file is written.
                        finish(tag, call, request, "HTTP " + response.code());
                        return;
                    }
                    // Any IOException from reading or writing lands in the catch below and becomes
                    // onFail.
                    write(body, new File(request.filePath), listener);
                    finish(tag, call, request, null);
                } catch (IOException e) {
                    finish(tag, call, request, e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }
        });
    }

    private void write(ResponseBody body, File file, final DownloadListener listener) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        final long total = body.contentLength();
        long read = 0;
        byte[] buffer = new byte[8192];
        // FileOutputStream truncates an existing file, so a repeated download overwrites it rather
        // than appending.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                // Progress is reported only when the length is known; contentLength is -1
                // otherwise.
                if (listener != null && total > 0) {
                    // Copied to a final local so each posted lambda keeps this chunk's count, not
                    // the later running total.
                    final long current = read;
                    // done is true only on the chunk that reaches total; example: total 20000 with
                    // full 8192-byte reads posts 8192, 16384 and 20000, done true on the last.
                    mainHandler.post(() -> listener.onProgress(current, total, current == total));
                }
            }
        }
    }

    /**
     * A cancelled call reports nothing; error is null on success.
     */
    private void finish(String tag, Call call, DownloadRequest request, final String error) {
        // Also drops a call that a later start with the same tag has replaced.
        if (call.isCanceled() || calls.get(tag) != call) {
            return;
        }
        // Both entries are removed before the listener is told, so getTask returns null by the
        // time onComplete or onFail runs.
        calls.remove(tag);
        tasks.remove(tag);
        final DownloadListener listener = request.listener;
        if (listener == null) {
            return;
        }
        // Posted after all of write's progress posts, so the main thread sees the end last.
        mainHandler.post(() -> {
            if (error == null) {
                listener.onComplete();
            } else {
                listener.onFail(error);
            }
        });
    }
}
