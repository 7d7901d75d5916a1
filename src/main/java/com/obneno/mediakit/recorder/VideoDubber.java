/*
 * Wraps a native engine that dubs recorded audio over a video and can also preview or record with
 * background music. create() loads the library and registers a weak reference through
 * native_setup, and most operations are direct native calls. postEventFromNative queues native
 * events on a Looper thread, where EventHandler routes them to the prepared, completion or error
 * listener. With no error listener, an error stops the dubber; prepared and completion events have
 * no default action.
 */
package com.obneno.mediakit.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.obneno.mediakit.system.LibraryManager;

import java.lang.ref.WeakReference;

public class VideoDubber {
	private final static String TAG = VideoDubber.class.getSimpleName();
	private boolean mLibraryLoadSuccess = false;
	
	/**
	 * Callers can compare the completion listener's type argument with these values, because
	 * handleMessage passes message arg1 through as that type.
	 */
	public static final int DUBBER_TYPE_RECORD = 0;
	public static final int DUBBER_TYPE_PREVIEW = 1;
	
	/**
	 * These error codes are for callers. The error listener receives arg1 and arg2 unchanged,
	 * without validation against these codes.
	 */
	public static final int DUBBER_ERROR_NO_SUCH_FILE = 1;
	public static final int DUBBER_ERROR_BROKEN_FILE = 2;
	public static final int DUBBER_ERROR_DATASOURCE = 3;
	public static final int DUBBER_ERROR_BGM_NO_SUCH_FILE = 4;
	public static final int DUBBER_ERROR_BGM_BROKEN_FILE = 5;
	public static final int DUBBER_ERROR_BGM_DATASOURCE = 6;
	public static final int DUBBER_ERROR_DECODE = 7;
	public static final int DUBBER_ERROR_UNKNOWN = 8;
	
	private long mNativeContext; // accessed by native methods
	private EventHandler mEventHandler = null;
	private OnPreparedListener mOnPreparedListener = null;
	private OnCompletionListener mOnCompletionListener = null;
	private OnErrorListener mOnErrorListener = null;
	
	/**
	 * The creating thread's Looper is used, with the main Looper as a fallback. Without either,
	 * the handler is null and events are dropped.
	 */
	private VideoDubber() {
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		native_setup(new WeakReference<VideoDubber>(this));
	}
	
	/**
	 * Returns null if loading the library fails. Otherwise the instance is flagged as loaded
	 * before it is returned.
	 */
	public static VideoDubber create() {
		if (LibraryManager.loadLibrary()) {
			VideoDubber dubber = new VideoDubber();
			dubber.mLibraryLoadSuccess = true;
			return dubber;
		} else {
			Log.e(TAG, "load library failed!!!");
			return null;
		}
	}
	
	public void stop() {
		// A normal stop is stop(false).
		stop(false);
	}
	
	public void stop(boolean cancel) {
		_stop(cancel);
	}
	
	public void setSurface(Surface voutSurface, int width, int height) {
		// Passes the surface and its size straight to the native setDisplay.
		setDisplay(voutSurface, width, height);
	}

	public native void muteBackground(boolean bmute);

	public native void setDataSource(String audio, String video);

	public native void setOutputFile(String outputFile);
	
	public native long getDuration();
	
	public native long getCurrentPosition();
	
	public native int getAudioLevel();
	
	public native void seek(int pos);
	
	public native void release();
	
	public native void setBackgroundMusic(String path);
	
	public native void startPreview();
	
	public native void stopPreview();
	
	public native void startRecord();
	
	public native void pauseRecord();
	
	public native void resumeRecord();
	
	private native void native_setup(Object weakThis);
	
	private native void setDisplay(Object voutSurface, int width, int height);
	
	private native void _stop(boolean cancel);
	
	private static void postEventFromNative(Object object_ref, int what, int arg1, int arg2) {
		// object_ref must be the WeakReference given to native_setup. If the dubber has been
		// collected, the event is ignored.
		VideoDubber dubber = ((WeakReference<VideoDubber>)object_ref).get();
		if (dubber == null) {
			return;
		}
		
		if (dubber.mEventHandler != null) {
			Message message = dubber.mEventHandler.obtainMessage(what, arg1, arg2);
			dubber.mEventHandler.sendMessage(message);
		}
	}

	public interface OnPreparedListener
	{
	    void onPrepared(VideoDubber dubber); 
	}
	
	public void setOnPreparedListener(OnPreparedListener listener)
	{
		mOnPreparedListener = listener;
	}
	
	public interface OnCompletionListener
	{
	    void onCompletion(VideoDubber dubber, int type);
	}

	public void setOnCompletionListener(OnCompletionListener listener)
	{
		mOnCompletionListener = listener;
	}
	
	public interface OnErrorListener
	{
	    void onError(VideoDubber dubber, int errno, int errcode);
	}
	
	public void setOnErrorListener(OnErrorListener listener)
	{
		mOnErrorListener = listener;
	}
	
	private class EventHandler extends Handler {
		/**
		 * These are the Message.what codes that handleMessage recognises. Unlisted codes fall
		 * through to the default case and are dropped silently.
		 */
		private final static int DUBBER_PREPARED = 1;
		private final static int DUBBER_COMPLETION = 2;
		private final static int DUBBER_ERROR = 3;
		
		private VideoDubber mVideoDubber;
		
		public EventHandler(VideoDubber dubber, Looper looper) {
			super(looper);
			mVideoDubber = dubber;
		}
		
		public void handleMessage(Message message) {
			// Events queued while mNativeContext is zero are discarded.
			if (mVideoDubber.mNativeContext == 0) {
				Log.w(TAG, "player went away with unhandled events");
				return;
			}
			
			switch(message.what) {
				case DUBBER_PREPARED: {
					// Unlike VideoPlayer, no default action runs when no prepared listener is set.
					if(mOnPreparedListener != null) {
						mOnPreparedListener.onPrepared(mVideoDubber);
					}
					break;
				}
				
				case DUBBER_COMPLETION:
				{
					if(mOnCompletionListener != null) {
						// arg1 becomes the completion type, for example 1 for DUBBER_TYPE_PREVIEW.
						mOnCompletionListener.onCompletion(mVideoDubber, message.arg1);
					}
					break;
				}
				
				case DUBBER_ERROR:
				{
					// The tag here has an "obneno/" prefix, unlike the other logs. arg2 is printed
					// in hex, so 16 is logged as "10".
					Log.e("obneno/" + TAG, "Error (" + message.arg1 + "," + Integer.toHexString(message.arg2) + ")");
					if (mOnErrorListener != null) {
						mOnErrorListener.onError(mVideoDubber, message.arg1, message.arg2);
					} else {
						// With no error listener, an error falls back to stop(false).
						stop();
					}
					break;
				}
				
				default: {
					break;
				}
			}
			
			return;
		}
	};
}
