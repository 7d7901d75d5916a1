/*
 * Wraps a native audio recorder that mixes optional background music into the recording. create()
 * loads the native library and registers a weak reference with native_setup. Recording, music and
 * stop calls delegate directly to native methods. Native events come back through
 * postEventFromNative and are dispatched on a Looper thread to the error or music-completion
 * listener. With no error listener, an error stops the mixer.
 */
package com.obneno.mediakit.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obneno.mediakit.system.LibraryManager;

import java.lang.ref.WeakReference;

public class AudioMixer {
    private final static String TAG = AudioMixer.class.getSimpleName();
    private static boolean mLibraryLoadSuccess = false;

    /**
     * These values of Message.what are read by EventHandler. Events with other codes are ignored
     * without logging.
     */
    private static final int KMIXER_ERROR = 1;
    private static final int KMIXER_COMPLETION = 2;

    /**
     * While this is zero, queued events are dropped in handleMessage.
     */
    private long mNativeContext;
    private EventHandler mEventHandler = null;
    private OnErrorListener mOnErrorListener = null;
    private OnMusicCompletionListener mOnCompletionListener = null;

    /**
     * Listeners are called on this thread's Looper, or on the main Looper as a fallback. With
     * neither, the handler is null and every event is discarded.
     */
    private AudioMixer() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        native_setup(new WeakReference<AudioMixer>(this));
    }

    /**
     * Returns null if the native library fails to load, so callers must null-check the result.
     */
    public static AudioMixer create() {
        if (LibraryManager.loadLibrary()) {
            return new AudioMixer();
        } else {
            Log.e(TAG, "load library failed!!!");
            return null;
        }
    }

    public native void release();

    public native void setOutputFile(String outputFile);

    public void startRecord() {
        _startRecord();
    }

    public void pauseRecord() {
        _pauseRecord();
    }

    public void resumeRecord() {
        _resumeRecord();
    }

    public native long getCurrentPosition();

    public void pauseMusic() {
        _pauseMusic();
    }

    public void resumeMusic() {
        _resumeMusic();
    }

    public void muteMusic(boolean on) {
        _muteMusic(on);
    }

    public native int getAudioLevel();

    public void stopMusic() {
        _stopMusic();
    }

    public native void seek(int pos);

    public void stop() {
        // A plain stop is stop(false), that is, not cancelled.
        stop(false);
    }

    public native void setBackgroundVolume(int vol);

    public native long getMusicDuration();

    public native long getMusicPosition();

    public void stop(boolean cancel) {
        _stop(cancel);
    }

    public void setBackgroundMusic(String path) {
        // Starts the music at offset 0 ms.
        setBackgroundMusic(path, 0);
    }

    public void setBackgroundMusic(String path, int offsetInMs) {
        _setBackgroundMusic(path, offsetInMs);
    }

    /**
     * object_ref must be the WeakReference passed to native_setup. Once the mixer has been
     * collected, the event is silently dropped.
     */
    private static void postEventFromNative(Object object_ref, int what, int arg1, int arg2) {
        AudioMixer recorder = ((WeakReference<AudioMixer>) object_ref).get();
        if (recorder == null) {
            return;
        }

        if (recorder.mEventHandler != null) {
            Message message = recorder.mEventHandler.obtainMessage(what, arg1, arg2);
            recorder.mEventHandler.sendMessage(message);
        }
    }

    public interface OnErrorListener {
        void onError(AudioMixer recorder, int errno, int errcode);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public interface OnMusicCompletionListener {
        void onCompletion(AudioMixer recorder);
    }

    public void setOnMusicCompletionListener(OnMusicCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    private native void _setBackgroundMusic(String path, int offset);

    private native void native_setup(Object weakThis);

    private native void _startRecord();

    private native void _pauseRecord();

    private native void _resumeRecord();

    private native void _stopMusic();

    private native void _pauseMusic();

    private native void _resumeMusic();

    private native void _muteMusic(boolean on);

    private native void _stop(boolean cancel);

    /**
     * The handler reads the enclosing mixer's listener fields when each message arrives, so it
     * picks up listeners that were changed after the event was queued.
     */
    private class EventHandler extends Handler {

        private AudioMixer mAudioMixer;

        public EventHandler(AudioMixer player, Looper looper) {
            super(looper);
            mAudioMixer = player;
        }

        @Override
        public void handleMessage(Message message) {
            if (mAudioMixer.mNativeContext == 0) {
                Log.w(TAG, "player went away with unhandled events");
                return;
            }

            switch (message.what) {
                case KMIXER_ERROR:
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(mAudioMixer, message.arg1, message.arg2);
                    } else {
                        // With no error listener, an error ends the session through stop(false).
                        stop();
                    }
                    break;
                case KMIXER_COMPLETION:
                    // Fires when the background music completes, and does nothing when no listener
                    // is set.
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mAudioMixer);
                    }
                    break;
                default:
                    break;
            }

            return;
        }
    }

    ;
}
