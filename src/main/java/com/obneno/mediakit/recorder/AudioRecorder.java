/*
 * Wraps a native audio recorder with optional background music. create() loads the native library
 * and registers a weak reference with native_setup. Calls such as prepare, start, pause, resume
 * and stop go directly to native methods. postEventFromNative queues events on a Looper thread,
 * where only error events reach a listener.
 */
package com.obneno.mediakit.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obneno.mediakit.system.LibraryManager;

import java.lang.ref.WeakReference;

public class AudioRecorder {
	private final static String TAG = AudioRecorder.class.getSimpleName();
	private static boolean mLibraryLoadSuccess = false;
	
	/**
	 * This is the only Message.what value handleMessage acts on; all other values are ignored.
	 */
	private static final int KRECORDER_ERROR = 1;
	
	private long mNativeContext;
	private EventHandler mEventHandler = null;
	private OnErrorListener mOnErrorListener = null;
	
	/**
	 * Errors are delivered on the calling thread's Looper, else on the main Looper. If neither
	 * exists, the handler is null and errors are dropped.
	 */
	private AudioRecorder() {
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		native_setup(new WeakReference<AudioRecorder>(this));
	}
	
	/**
	 * Returns null when the native library cannot be loaded.
	 */
	public static AudioRecorder create() {
		if (LibraryManager.loadLibrary()) {
			return new AudioRecorder();
		} else {
			Log.e(TAG, "load library failed!!!");
			return null;
		}
	}
	
	public void prepare() {
		_prepare();
	}
	
	public void start() {
		_start();
	}
	
	public void pause() {
		_pause();
	}
	
	public void resume() {
		_resume();
	}
	
	public void stop() {
		// Equivalent to stop(false).
		stop(false);
	}
	
	public void stop(boolean cancel) {
		 _stop(cancel);
	}
	
	public void setBackgroundMusic(String path) {
		// The offset defaults to 0 ms.
		setBackgroundMusic(path, 0);
	}
	
	public void setBackgroundMusic(String path, int offsetInMs) {
		_setBackgroundMusic(path, offsetInMs);
	}
	
	public native void release();
	
	public native void setOutputFile(String outputFile);
	
	public native long getDuration();
	
	public native long getCurrentPosition();
	
	public native int getAudioLevel();
	
	public native void seek(int pos);
	
	public native void setBackgroundVolume(int vol);
	
	private static void postEventFromNative(Object object_ref, int what, int arg1, int arg2) {
		// object_ref must be the WeakReference handed to native_setup. A collected recorder makes
		// the event a no-op.
		AudioRecorder recorder = ((WeakReference<AudioRecorder>)object_ref).get();
		if (recorder == null) {
			return;
		}
		
		if (recorder.mEventHandler != null) {
			Message message = recorder.mEventHandler.obtainMessage(what, arg1, arg2);
			recorder.mEventHandler.sendMessage(message);
		}
	}
	
	public interface OnErrorListener {
		void onError(AudioRecorder recorder, int errno, int errcode);
	}
	
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}
	
	private native void _setBackgroundMusic(String path, int offset);
	
	private native void native_setup(Object weakThis);
	
	private native void _prepare();
	
	private native void _start();
	
	private native void _pause();
	
	private native void _resume();
	
	private native void _stop(boolean cancel);
	
	private class EventHandler extends Handler {
		
		private AudioRecorder mAudioRecorder;
		
		public EventHandler(AudioRecorder player, Looper looper) {
			super(looper);
			mAudioRecorder = player;
		}
		
		@Override
		public void handleMessage(Message message) {
			// While mNativeContext is zero, pending events are discarded with a warning.
			if (mAudioRecorder.mNativeContext == 0) {
				Log.w(TAG, "player went away with unhandled events");
				return;
			}
			
			switch (message.what) {
			case KRECORDER_ERROR:
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(mAudioRecorder, message.arg1, message.arg2);
				} else {
					// With no error listener, the recorder stops itself using stop(false).
					stop();
				}
				break;
			default:
				break;
			}
			
			return ;
		}
	};
}
