/*
 * Wraps a native video editor. create() loads the native libraries, and the constructor picks an
 * event looper and binds native state through a weak reference. Native events return via
 * postEventFromNative to the handler, which dispatches completion, error and progress to
 * listeners. setLyric renders lyric text into a fixed-size ARGB bitmap on the Java side and hands
 * its pixels, size and time range to native _setLyric. The other public calls go straight to
 * native.
 */
package com.obneno.mediakit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obneno.mediakit.system.LibraryManager;

import java.lang.ref.WeakReference;

public class VideoEditer {

    /**
     * Returns null when the native libraries fail to load.
     */
    public static VideoEditer create(){
        if (LibraryManager.loadLibrary()){
            VideoEditer videoEditer = new VideoEditer();
            videoEditer.mLibraryLoadSuccess = true;
            return videoEditer;
        }

        Log.e(TAG, "load library failed!!!");
        return null;
    }

    private VideoEditer(){

        EventHandler eventHandler;
        Looper looper;
        // Events run on the creating thread's looper, else the main looper; with neither, native
        // events are dropped.
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
            mEventHandler = eventHandler;
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
            mEventHandler = eventHandler;
        } else {
            mEventHandler = null;
        }
        // Native code gets only a WeakReference, which alone does not keep this editor reachable.
        native_setup(new WeakReference(this));
    }

    /**
     * The third argument is forwarded unchanged to the native parameter named lyricFile.
     */
    public void addDataSource(String inputPath, String audioPath, String bgm){
        _addDataSource(inputPath, audioPath, bgm);
    }

    public void setLyric(Context context, String lyric, int startTime, int endTime){

        // getLyricBitmap always returns 300 by 20 pixels, so the array below holds 6000 ints.
        Bitmap lyricBitmap = getLyricBitmap(context, lyric);

        int lyricWidth = lyricBitmap.getWidth();
        int lyricHeight = lyricBitmap.getHeight();
        int[] lyricAlphaPixels = new int[lyricWidth * lyricHeight];
        // A stride equal to the width packs rows back to back, one ARGB int per pixel starting at
        // the top row.
        lyricBitmap.getPixels(lyricAlphaPixels, 0, lyricWidth,
                0, 0, lyricWidth, lyricHeight);
        // Recycled right after copying, since only the int array is passed on to native code.
        lyricBitmap.recycle();
        _setLyric( lyricAlphaPixels, lyricWidth, lyricHeight,
                startTime, endTime );
    }

    private Bitmap getLyricBitmap(Context context, String s) {
        // Fixed 300 by 20 canvas; text is centred at x = 150, so text wider than 300 px at size 16
        // is clipped on both sides.
        int witdh = 300;
        int height = 20;
        Bitmap bitmap = Bitmap.createBitmap(witdh, height,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        p.setTextSize(16);
        p.setColor(Color.WHITE);
        p.setTypeface(Typeface.MONOSPACE);
        p.setShadowLayer(0.4f, 0, 0.4f, Color.BLACK);
        p.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = p.getFontMetrics();
        // shift the baseline so the text is vertically centred
        float offsetY = (fm.bottom - fm.top) / 2.0f - fm.bottom;
        // For example with top -15 and bottom 4, offsetY is 19 / 2 - 4 = 5.5, putting the baseline
        // at 10 + 5.5 = 15.5.
        canvas.drawText(s, witdh / 2.0f, height / 2.0f + offsetY, p);
        return bitmap;
    }

    private static void postEventFromNative(Object weak_thiz, int what,
                                            int arg1, int arg2) {
        // Entry point for native events: resolves the weak reference and posts a Message, dropping
        // the event if the editor was collected or has no handler.
        VideoEditer videoEditer = (VideoEditer) ((WeakReference) weak_thiz).get();
        if (videoEditer == null) {
            return;
        }
        VideoEditer.EventHandler eventHandler = videoEditer.mEventHandler;
        if (eventHandler != null) {
            Message m = eventHandler.obtainMessage(what, arg1, arg2);
            videoEditer.mEventHandler.sendMessage(m);
        }
    }

    private boolean mLibraryLoadSuccess = false;

    /**
     * handleMessage discards queued events while this is zero.
     */
    private long mNativeContext; //-----------  set by native, do not modify

    private VideoEditer.EventHandler mEventHandler = null;

    private static final String TAG = "VideoEditer";

    private class EventHandler extends Handler
    {
        private VideoEditer mVideoEditer = null;

        /**
         * what codes from native: 0 is ignored, 1 completion, 2 error, 3 progress; other values
         * fall through the switch.
         */
        private static final int EDITCONTROLLER_NOP = 0;

        private static final int EDITCONTROLLER_COMPLETION = 1;

        private static final int EDITCONTROLLER_ERROR = 2;

        private final static int EDITCONTROLLER_PROGRESS = 3;


        public EventHandler(VideoEditer videoEditer, Looper looper) {
            super(looper);
            mVideoEditer = videoEditer;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mVideoEditer.mNativeContext == 0) {
                Log.w(TAG, "player went away with unhandled events");
                return;
            }
            switch (msg.what) {
                case EDITCONTROLLER_NOP:
                    return;
                case EDITCONTROLLER_COMPLETION: {
                    // Logged at error level on every completion, including the listener's string
                    // form or null.
                    Log.e("obneno/" + TAG, "Video Editer Completion " + mOnCompletionListener);
                    // Without a completion listener the editor stops itself; with one, stopping is
                    // left to the listener.
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mVideoEditer);
                    } else {
                        VideoEditer.this.stop();
                    }
                    return;
                }
                case EDITCONTROLLER_ERROR: {
                    // arg2 is logged in hex, so -1 prints as ffffffff; the editor then stops
                    // before the listener is told.
                    Log.e("obneno/" + TAG, "Error (" + msg.arg1 + "," + Integer.toHexString(msg.arg2) + ")");
                    VideoEditer.this.stop();

                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(mVideoEditer, msg.arg1, msg.arg2);
                    }
                    return;
                }

                case EDITCONTROLLER_PROGRESS: {
                    // arg1 and arg2 arrive as the listener's current_ms and total_ms.
                    if (mOnProgressListener != null) {
                        mOnProgressListener.onProgress(mVideoEditer, msg.arg1, msg.arg2);
                    }
                    return;
                }
            }
        }
    }

    public interface OnCompletionListener {
        void onCompletion(VideoEditer vc);
    }
    private VideoEditer.OnCompletionListener mOnCompletionListener;
    public void setOnCompletionListener(VideoEditer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public interface OnErrorListener {
        void onError(VideoEditer vc, int what, int extra);
    }
    private VideoEditer.OnErrorListener mOnErrorListener;
    public void setOnErrorListener(VideoEditer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public interface OnProgressListener {
        void onProgress(VideoEditer vc, int current_ms, int total_ms);
    }
    private VideoEditer.OnProgressListener mOnProgressListener;
    public void setOnProgressListener(VideoEditer.OnProgressListener l) {
        mOnProgressListener = l;
    }

    public native void setVolume(int firstVideoVolume, int secondVideoVolume);

    public native void setTargetPath(String outputPath);

    public native void stop();

    public native void release();

    public native void prepare();

    public native void start();

    private native void native_setup(Object VideoEditer_this);
    private native void _addDataSource(String inputPath, String audioPath, String lyricFile);
    private native void _setLyric(int[] array, int width, int height, int start, int end);
}
