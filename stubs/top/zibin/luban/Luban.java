// Replacement for Luban (top.zibin:Luban, not served): shrinks photos for upload. Each image is
// decoded with a power-of-two sample size that brings its long side to at most 1280 px and written
// as a JPEG at quality 60; files no larger than ignoreBy KB are passed on as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {
    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreKb = 100;
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    public Luban load(List<String> list) {
        paths.addAll(list);
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses on a worker thread; the listener hears on the main thread, once per image. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            for (String path : paths) {
                // Unlike Luban, which drops its callbacks when no listener is set, this stub calls
                // the listener without a check, so setCompressListener must come before launch().
                main.post(() -> listener.onStart());
                try {
                    final File out = compress(path);
                    main.post(() -> listener.onSuccess(out));
                } catch (final IOException e) {
                    main.post(() -> listener.onError(e));
                }
            }
        }).start();
    }

    /** Compresses on the calling thread. */
    public List<File> get() throws IOException {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(compress(path));
        }
        return files;
    }

    private File compress(String path) throws IOException {
        File source = new File(path);
        if (source.length() <= ignoreKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            throw new IOException("not an image: " + path);
        }
        int sample = 1;
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + source.getName().hashCode() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            // Unlike Luban, which turns JPEGs upright by their EXIF orientation before writing
            // them, this stub writes the decoded bitmap without rotating it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
