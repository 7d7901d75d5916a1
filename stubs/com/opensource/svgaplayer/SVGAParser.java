// Stand-in for SVGAPlayer's SVGAParser (the library is not served; no movie decoder): reads the whole
// asset or URL stream it is given on a worker thread and answers on the main thread, onComplete with
// the bytes read or onError when the stream cannot be read or is empty. A URL already in SVGACache is
// read from its file.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.opensource.svgaplayer.utils.log.SVGALogger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
    }

    public static final class Companion {
        private static SVGAParser shared;

        public synchronized SVGAParser shareParser() {
            if (shared == null) {
                shared = new SVGAParser(null);
            }
            return shared;
        }
    }

    public static final Companion Companion = new Companion();

    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static SVGAParser shareParser() {
        return Companion.shareParser();
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        decodeFromAssets(name, callback, null);
    }

    public void decodeFromAssets(String name, ParseCompletion callback, PlayCallback playCallback) {
        if (context == null) {
            answer(null, callback, new IOException("no context for asset " + name));
            return;
        }
        decode(() -> context.getAssets().open(name), callback);
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback, null);
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        String cacheKey = SVGACache.INSTANCE.buildCacheKey(url);
        if (SVGACache.INSTANCE.isCached(cacheKey)) {
            decode(() -> new FileInputStream(SVGACache.INSTANCE.buildSvgaFile(cacheKey)), callback);
        } else {
            decode(url::openStream, callback);
        }
    }

    public void parse(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback);
    }

    private void decode(Source source, ParseCompletion callback) {
        WORKER.execute(() -> {
            try (InputStream in = source.open()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                if (out.size() == 0) {
                    throw new IOException("empty svga stream");
                }
                // Unlike SVGAPlayer, which parses the movie into sprites, images and frames, this
                // stub wraps the raw file bytes unparsed, so onComplete receives an entity that
                // holds nothing to play.
                answer(new SVGAVideoEntity(out.toByteArray()), callback, null);
            } catch (IOException | RuntimeException e) {
                answer(null, callback, e);
            }
        });
    }

    private void answer(SVGAVideoEntity entity, ParseCompletion callback, Exception error) {
        if (error != null && SVGALogger.INSTANCE.isLogEnabled()) {
            Log.e("SVGAParser", "decode failed", error);
        }
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }
}
