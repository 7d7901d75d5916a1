/*
 * Wraps a native merger. create() loads the native libraries, and the constructor picks an event
 * looper and binds native state through a weak reference. The public methods forward directly to
 * native calls for users, output file, prepare, start, pause, resume, stop, seek, position and
 * status. Native events come back through postEventFromNative onto the handler, which acts only on
 * errors.
 */
package com.obneno.mediakit.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obneno.mediakit.system.LibraryManager;

import java.lang.ref.WeakReference;

public class AudioMerger {
    /**
     * Each state has its own value, so a value from status() matches exactly one of these.
     */
    public final static int KMERGER_STATUS_IDLE = 0;//空闲
    public final static int KMERGER_STATUS_PREPARING = 1;//准备中
    public final static int KMERGER_STATUS_PREPARED = 2;//预备完成
    public final static int KMERGER_STATUS_RECORDING = 3;//录制中
    public final static int KMERGER_STATUS_PAUSE = 4;//暂停
    public final static int KMERGER_STATUS_STOP = 5;//停止
    public final static int KMERGER_STATUS_ERROR = 6;//错误

    /**
     * Returns null when the native libraries fail to load.
     */
    public static AudioMerger create(){
        if (LibraryManager.loadLibrary()){
            return new AudioMerger();
        }

        Log.e(TAG, "load library failed!!!");
        return null;
    }

    private AudioMerger(){

        EventHandler eventHandler;
        Looper looper;
        // Same looper choice as the editors: the calling thread's looper, else the main looper;
        // with neither, native events are dropped.
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
            mEventHandler = eventHandler;
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
            mEventHandler = eventHandler;
        } else {
            mEventHandler = null;
        }
        // Native code receives only a WeakReference, so that handle alone does not keep the merger
        // reachable.
        native_setup(new WeakReference(this));
    }

    public native void addUser(int userId);

    public native void removeUser(int userId);

    public native void setOutputFile(String outputFile);

    /**
     * nowTime goes to native _prepare unchanged, and its int result is returned as is.
     */
    public int prepare(long nowTime){
        return  _prepare(nowTime);
    }

    public void start(){
        _start();
    }

    public void pause(){
        _pause();
    }

    public void  resume(){
        _resume();
    }

    /**
     * Defaults finishRightNow to false; the error handler's fallback uses this form too.
     */
    public void stop(){
        stop(false);
    }

    public void stop(boolean finishRightNow){
        _stop(finishRightNow);
    }

    public native int status();

    public native void seek(int nowTime);

    public native long getCurrentPosition();

    public native void release();

    /**
     * Entry point for native events: the weak reference is resolved and the event posted as a
     * Message, or dropped if the merger was collected or has no handler.
     */
    private static void postEventFromNative(Object weak_thiz, int what,
                                            int arg1, int arg2) {
        AudioMerger audioMerger = (AudioMerger) ((WeakReference) weak_thiz).get();
        if (audioMerger == null) {
            return;
        }
        EventHandler eventHandler = audioMerger.mEventHandler;
        if (eventHandler != null) {
            Message m = eventHandler.obtainMessage(what, arg1, arg2);
            audioMerger.mEventHandler.sendMessage(m);
        }
    }

    private static boolean mLibraryLoadSuccess = false;

    /**
     * A zero value makes handleMessage discard pending events.
     */
    private long mNativeContext; //-----------  set by native, do not modify

    private EventHandler mEventHandler = null;

    private static final String TAG = "AudioMerger";

    private class EventHandler extends Handler
    {
        private AudioMerger mAudioMerger = null;
        /**
         * Only what == 1 is handled here, whereas the editors use 2 for errors; every other code
         * falls through the switch.
         */
        private static final int KRECORDER_ERROR = 1;

        public EventHandler(AudioMerger audioMerger, Looper looper) {
            super(looper);
            mAudioMerger = audioMerger;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mAudioMerger.mNativeContext == 0) {
                Log.w(TAG, "merger went away with unhandled events");
                return;
            }
            switch (msg.what) {
                // Without a listener the merger stops itself via stop(false); with one, stopping
                // is left to the listener.
                case KRECORDER_ERROR: {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(mAudioMerger, msg.arg1, msg.arg2);
                    } else {
                        AudioMerger.this.stop();
                    }
                    return;
                }

            }
        }
    }

    public interface OnErrorListener {
        void onError(AudioMerger ar, int what, int extra);
    }
    private OnErrorListener mOnErrorListener;
    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    private native int _prepare(long nowTimes);
    private native void _start();
    private native void _pause();
    private native void _resume();
    private native void _stop(boolean finishRightnow);
    private native void native_setup(Object AudioMerger_this);
}
