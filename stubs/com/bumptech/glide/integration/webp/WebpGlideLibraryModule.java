// Replacement for the Glide WebP decoder (com.zlc.glide:webpdecoder, not served): registers a
// decoder that turns animated WebP streams into WebpDrawable through android.graphics.ImageDecoder.
package com.bumptech.glide.integration.webp;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.module.LibraryGlideModule;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@GlideModule
public class WebpGlideLibraryModule extends LibraryGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(InputStream.class, WebpDrawable.class, new AnimatedWebpDecoder());
    }

    static final class AnimatedWebpDecoder implements ResourceDecoder<InputStream, WebpDrawable> {
        @Override
        public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
            // Before Android 9 this stub declines, so the stream goes to other decoders; the
            // library decodes animated WebP with its own bundled libwebp on older versions too.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return false; // AnimatedImageDrawable came with Android 9
            }
            byte[] head = new byte[21];
            source.mark(head.length);
            int n = source.read(head);
            source.reset();
            // RIFF....WEBPVP8X with the animation flag (bit 1 of the flags byte)
            return n == head.length && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                    && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P'
                    && head[12] == 'V' && head[13] == 'P' && head[14] == '8' && head[15] == 'X'
                    && (head[20] & 0x02) != 0;
        }

        @Override
        public Resource<WebpDrawable> decode(@NonNull InputStream source, int width, int height,
                                             @NonNull Options options) throws IOException {
            ByteBuffer bytes = ByteBufferUtil.fromStream(source);
            // The requested width and height are ignored and frames decode at full size; the
            // library's decoder samples frames down toward them, as Glide's GIF decoder does.
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(bytes));
            if (!(drawable instanceof AnimatedImageDrawable)) {
                return null;
            }
            final WebpDrawable webp = new WebpDrawable((AnimatedImageDrawable) drawable);
            final int size = bytes.limit();
            return new Resource<WebpDrawable>() {
                @NonNull
                @Override
                public Class<WebpDrawable> getResourceClass() {
                    return WebpDrawable.class;
                }

                @NonNull
                @Override
                public WebpDrawable get() {
                    return webp;
                }

                @Override
                public int getSize() {
                    return size;
                }

                @Override
                public void recycle() {
                    webp.stop();
                }
            };
        }
    }
}
