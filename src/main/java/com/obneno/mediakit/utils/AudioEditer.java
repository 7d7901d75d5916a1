/*
 * Wraps a native audio editor. create() loads the native libraries and builds an instance whose
 * constructor picks an event looper and binds native state via native_setup, passing a weak
 * reference. The public methods forward to native calls. Native events come back through the
 * static postEventFromNative, which queues them as Messages on the handler. The handler dispatches
 * completion, error and progress to the listeners and ignores everything once mNativeContext is
 * zero.
 */
package com.obneno.mediakit.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obneno.mediakit.system.LibraryManager;

import java.lang.ref.WeakReference;

public class AudioEditer {

    /**
     * Returns null when the native libraries fail to load, so callers must check before use.
     */
    public static AudioEditer create(){
        if (LibraryManager.loadLibrary()){
            AudioEditer audioEditer = new AudioEditer();
            audioEditer.mLibraryLoadSuccess = true;
            return audioEditer;
        }

        Log.e(TAG, "load library failed!!!");
        return null;
    }

    private AudioEditer(){

        EventHandler eventHandler;
        Looper looper;
        // Events run on the creating thread's looper if it has one, else on the main looper; with
        // neither, mEventHandler stays null and native events are dropped.
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
            mEventHandler = eventHandler;
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
            mEventHandler = eventHandler;
        } else {
            mEventHandler = null;
        }
        // Only a WeakReference is handed to native code, so that handle alone does not keep this
        // editor reachable.
        native_setup(new WeakReference(this));
    }

    /**
     * The overloads fill missing arguments with 0 or null; for example addDataSource("a", "b")
     * calls _addDataSource("a", 0, "b", 0).
     */
    public void addDataSource(String inputPath){
        _addDataSource(inputPath, 0, null,0);
    }

    public void addDataSource(String inputPath, int startTimeMs){
        _addDataSource(inputPath, startTimeMs, null,0);
    }

    public void addDataSource(String inputPath, String bgmPath){
        _addDataSource(inputPath, 0, bgmPath, 0);
    }

    public void addDataSource(String inputPath, String bgmPath, int bgmStartTimeMs){
        _addDataSource(inputPath, 0, bgmPath, bgmStartTimeMs);
    }

    /**
     * prepare and prepareForDubber differ only in the bThread flag given to _prepare: true and
     * false.
     */
    public void prepare(){
        _prepare(true);
    }

    public void prepareForDubber(){
        _prepare(false);
    }

    /**
     * Entry point for native event callbacks: what, arg1 and arg2 are copied into a Message so
     * listeners run on the handler's looper thread.
     */
    private static void postEventFromNative(Object weak_thiz, int what,
                                            int arg1, int arg2) {
        AudioEditer audioEditer = (AudioEditer) ((WeakReference) weak_thiz).get();
        // Drops the event once the editor has been garbage collected.
        if (audioEditer == null) {
            return;
        }
        EventHandler eventHandler = audioEditer.mEventHandler;
        if (eventHandler != null) {
            Message m = eventHandler.obtainMessage(what, arg1, arg2);
            audioEditer.mEventHandler.sendMessage(m);
        }
    }

    private boolean mLibraryLoadSuccess = false;

    /**
     * handleMessage treats zero as the native object being gone and discards queued events.
     */
    private long mNativeContext; //-----------  set by native, do not modify

    private EventHandler mEventHandler = null;

    private static final String TAG = "AudioEditer";

    private class EventHandler extends Handler
    {
        private AudioEditer mAudioEditer = null;

        /**
         * what codes from native: 0 is ignored, 1 completion, 2 error, 3 progress; any other value
         * falls through the switch untouched.
         */
        private static final int EDITCONTROLLER_NOP = 0;

        private static final int EDITCONTROLLER_COMPLETION = 1;

        private static final int EDITCONTROLLER_ERROR = 2;

        private final static int EDITCONTROLLER_PROGRESS = 3;


        public EventHandler(AudioEditer audioEditer, Looper looper) {
            super(looper);
            mAudioEditer = audioEditer;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mAudioEditer.mNativeContext == 0) {
                Log.w(TAG, "player went away with unhandled events");
                return;
            }
            switch (msg.what) {
                case EDITCONTROLLER_NOP:
                    return;
                // With no completion listener the editor calls stop() itself; with one, stopping
                // is left to the listener.
                case EDITCONTROLLER_COMPLETION: {
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mAudioEditer);
                    } else {
                        AudioEditer.this.stop();
                    }
                    return;
                }
                // Errors always stop before notifying; arg2 is logged in hex, so -1 prints as
                // ffffffff.
                case EDITCONTROLLER_ERROR: {
                    Log.e(TAG, "Error (" + msg.arg1 + "," + Integer.toHexString(msg.arg2) + ")");
                    AudioEditer.this.stop();

                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(mAudioEditer, msg.arg1, msg.arg2);
                    }
                    return;
                }

                // arg1 and arg2 arrive as the listener's current_ms and total_ms.
                case EDITCONTROLLER_PROGRESS: {
                    if (mOnProgressListener != null) {
                        mOnProgressListener.onProgress(mAudioEditer, msg.arg1, msg.arg2);
                    }
                    return;
                }
            }
        }
    }

    public interface OnCompletionListener {
        void onCompletion(AudioEditer mp);
    }
    private OnCompletionListener mOnCompletionListener;
    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public interface OnErrorListener {
        void onError(AudioEditer mp, int what, int extra);
    }
    private OnErrorListener mOnErrorListener;
    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public interface OnProgressListener {
        void onProgress(AudioEditer ac, int current_ms, int total_ms);
    }
    private OnProgressListener mOnProgressListener;
    public void setOnProgressListener(OnProgressListener l) {
        mOnProgressListener = l;
    }


    private native void native_setup(Object AudioEditer_this);
    private native void _addDataSource(String inputPath, int startTimeMs, String mBgmPath, int bgmStart);
    public native void _prepare(boolean bThread);
    public native void setTargetPath(String ofile);
    public native void setVolume(int firstVolume, int secondVolume);
    public native void start();
    public native void stop();
    public native void release();
}
