/*
 * Wraps a native video player and turns its asynchronous events into listener callbacks on an
 * Android Looper thread. create() loads the native library and builds the player, which hands a
 * weak reference of itself to native_setup. Control calls such as setDataSource, prepareAsync,
 * start and seekTo go straight to native methods. Events arrive through postEventFromNative, are
 * queued as Messages on EventHandler, and are dispatched there to the registered listeners. With
 * no prepared listener the player starts itself, and with no completion listener it stops itself.
 */
package com.obneno.mediakit.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.obneno.mediakit.system.LibraryManager;

import java.lang.ref.WeakReference;

public class VideoPlayer {
	private final static String TAG = VideoPlayer.class.getSimpleName();
	/**
	 * Only create() sets this to true, after construction. Most control methods check it and do
	 * nothing when it is false; setSurface(), release() and the public native getters do not check
	 * it.
	 */
	private boolean mLibraryLoadSuccess = false;
	
	/**
	 * Public error codes for callers. handleMessage passes an error message's arg1 and arg2 to
	 * OnErrorListener unchanged and never checks them against these values.
	 */
	public static final int KPLAYER_ERROR_NONE				 = 0;
	public static final int KPLAYER_ERROR_NO_SUCH_FILE 		 = 1;
	public static final int KPLAYER_ERROR_BROKEN_FILE  		 = 2;
	public static final int KPLAYER_ERROR_DATASOURCE		 = 3;
	public static final int KPLAYER_ERROR_CONNECT_FAILED	 = 4;
	public static final int KPLAYER_ERROR_UNKNOWN 			 = 10;
	
	public static final int KPLAYER_STATUS_IDLE				 = 0;
	public static final int KPLAYER_STATUS_INITIALIZING		 = 1;
	public static final int KPLAYER_STATUS_INITIALIZED		 = 2;
	public static final int KPLAYER_STATUS_PREPARING  		 = 3;
	public static final int KPLAYER_STATUS_PREPARED  		 = 4;
	public static final int KPLAYER_STATUS_PLAYING		 	 = 5;
	public static final int KPLAYER_STATUS_PAUSE			 = 6;
	public static final int KPLAYER_STATUS_ERROR			 = 7;
	public static final int KPLAYER_STATUS_STOP			 	 = 8;
	
	public static final int KPLAYER_INFO_NONE				 = 0;
	public static final int KPLAYER_INFO_CACHEPERCENT		 = 1;
	public static final int KPLAYER_INFO_BUFFERING_START	 = 2;
	public static final int KPLAYER_INFO_BUFFERING_END		 = 3;
	
	/**
	 * While this is zero, EventHandler.handleMessage drops every queued event with a warning.
	 */
	private long mNativeContext; // accessed by native methods
	private EventHandler mEventHandler = null;
	private OnPreparedListener mOnPreparedListener = null;
	private OnSeekCompleteListener mOnSeekCompleteListener = null;
	private OnCompletionListener mOnCompletionListener = null;
	private OnErrorListener mOnErrorListener = null;
	private OnInfoListener mOnInfoListener = null;
	
	/**
	 * Callbacks run on the creating thread's Looper if it has one, else on the main Looper. If
	 * neither exists the handler stays null, and postEventFromNative then discards every event.
	 */
	private VideoPlayer() {
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		// A weak reference is passed so that the reference kept for event posting does not hold
		// the Java player alive; postEventFromNative returns early once it has been collected.
		native_setup(new WeakReference<VideoPlayer>(this));
	}
	
	/**
	 * Returns null when LibraryManager.loadLibrary() fails, so callers must check the result
	 * before using it.
	 */
	public static VideoPlayer create() {
		if (LibraryManager.loadLibrary()) {
			VideoPlayer player = new VideoPlayer();
			player.mLibraryLoadSuccess = true;
			return player;
		} else {
			Log.e(TAG, "load library failed!!!");
			return null;
		}
	}
	
	public void setDataSource(String path) {
		// Uses flag 0; for example setDataSource("a.mp4") calls _setDataSource("a.mp4", 0).
		setDataSource(path, 0);
	}
	
	public void setDataSource(String path, int flag) {
		if (mLibraryLoadSuccess) {
			_setDataSource(path, flag);
		}
	}
	
	public void setDataSource(String path, String cookie, String ua) {
		if (mLibraryLoadSuccess) {
			_setDataSourceExtend(path, cookie, ua);
		}
	}
	
	public void prepareAsync() {
		if (mLibraryLoadSuccess) {
			_prepareAsync();
		}
	}
	
	public void start() {
		if (mLibraryLoadSuccess) {
			_start();
		}
	}
	
	public void stop() {
		if (mLibraryLoadSuccess) {
			_stop();
		}
	}
	
	public void pause() {
		if (mLibraryLoadSuccess) {
			_pause();
		}
	}
	
	public void seekTo(long msec) {
		if (mLibraryLoadSuccess) {
			_seekTo(msec);
		}
	}
	
	public void setVolume(int leftVolume) {
		if (mLibraryLoadSuccess) {
			// The single-argument form sends 0 for the right channel; setVolume(80) calls
			// _setVolume(80, 0).
			_setVolume(leftVolume, 0);
		}
	}
	
	public void setVolume(int leftVolume, int rightVolume) {
		if (mLibraryLoadSuccess) {
			_setVolume(leftVolume, rightVolume);
		}
	}
	
	public void setSurface(Surface voutSurface, int width, int height) {
		// Passes the surface and size straight to setDisplay without the library-load check the
		// other control methods make.
		setDisplay(voutSurface, width, height);
	}
	
	public void release() {
		// Unlike the other control methods, this calls the native method even when
		// mLibraryLoadSuccess is false.
		_release();
	}
	
	public native int getStatus();
	
	public native long getCurrentPosition();
	
	public native long getDuration();
	
	public native void needPrecisionSeek(boolean auto);
	
	public native void mute(boolean on);
	
	public native void setLoop(int loop);
	
	public native int getVideoWidth();
	
	public native int getVideoHeight();
	
	private native void native_setup(Object weakThis);
	
	private native void _setDataSource(String path, int flag);
	
	private native void _setDataSourceExtend(String path, String cookie, String ua);
	
	private native void _prepareAsync();
	
	private native void _start();
	
	private native void _stop();
	
	private native void _pause();
	
	private native void _seekTo(long msec);
	
	private native void _setVolume(int leftVolume, int rightVolume);
	
	private native void setDisplay(Object voutSurface, int width, int height);
	
	private native void _release();
	
	private static void postEventFromNative(Object object_ref, int what, int arg1, int arg2) {
		// object_ref must be the WeakReference given to native_setup, because the unchecked cast
		// throws ClassCastException for any other type. A null result means the player has already
		// been collected, and the event is dropped.
		VideoPlayer player = ((WeakReference<VideoPlayer>)object_ref).get();
		if (player == null) {
			return;
		}
		
		if (player.mEventHandler != null) {
			// obtainMessage packs what, arg1 and arg2 into a Message, and sendMessage queues it so
			// that handleMessage runs on the handler's Looper thread, not the calling thread.
			Message message = player.mEventHandler.obtainMessage(what, arg1, arg2);
			player.mEventHandler.sendMessage(message);
		}
	}

	public interface OnPreparedListener
	{
	    void onPrepared(VideoPlayer player);
	} 
	
	public void setOnPreparedListener(OnPreparedListener listener)
	{
		mOnPreparedListener = listener;
	}
	
	public interface OnSeekCompleteListener
	{
	    void onSeekComplete(VideoPlayer player);
	}
	
	
	public interface OnCompletionListener
	{
	    void onCompletion(VideoPlayer player);
	}
	
	public interface OnErrorListener
	{
	    void onError(VideoPlayer player, int errno, int errcode);
	}
	
	public interface OnInfoListener {
		void onInfo(VideoPlayer player, int info, int extra);
	}

	public void setOnCompletionListener(OnCompletionListener listener)
	{
		mOnCompletionListener = listener;
	}
	
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}
	
	public void setOnErrorListener(OnErrorListener listener)
	{
		mOnErrorListener = listener;
	}
	
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}
	
	/**
	 * As a non-static inner class, this reads the listener fields of the enclosing player when
	 * each message is handled. A listener set after an event was queued still receives that event.
	 */
	private class EventHandler extends Handler {
		/**
		 * These values of Message.what select the case in handleMessage. postEventFromNative
		 * passes what through unchanged, so a sender must use these numbers; any other value is
		 * logged as unknown.
		 */
		private final static int KPLAYER_NOP = 0;
		private final static int KPLAYER_PREPARED = 1;
		private final static int KPLAYER_COMPLETE = 2;
		private final static int KPLAYER_SEEKCOMPLETION = 3;
		private final static int KPLAYER_ERROR = 4;
		private final static int KPLAYER_INFO = 5;
		
		private VideoPlayer mAudioPlayer;
		
		public EventHandler(VideoPlayer player, Looper looper) {
			super(looper);
			mAudioPlayer = player;
		}
		
		@Override
		public void handleMessage(Message message) {
			if (mAudioPlayer.mNativeContext == 0) {
				Log.w(TAG, "player went away with unhandled events");
				return;
			}
			
			switch(message.what) {
				case KPLAYER_NOP: {
					break;
				}
				
				case KPLAYER_PREPARED: {
					if(mOnPreparedListener != null) {
						mOnPreparedListener.onPrepared(mAudioPlayer);
					} else {
						// With no prepared listener, preparation leads straight to playback
						// through the guarded start().
						start();
					}
					break;
				}
				
				case KPLAYER_COMPLETE:
				{
					if(mOnCompletionListener != null) {
						mOnCompletionListener.onCompletion(mAudioPlayer);
					} else {
						// With no completion listener, reaching the end calls the guarded stop().
						stop();
					}
					break;
				}
				
				case KPLAYER_SEEKCOMPLETION:
				{
					if(mOnSeekCompleteListener != null) {
						mOnSeekCompleteListener.onSeekComplete(mAudioPlayer);
					}
					break;
				}
				
				case KPLAYER_ERROR:
				{
					// arg2 is logged in hex, so arg2 = 255 appears as "ff" and arg2 = -1 as
					// "ffffffff".
					Log.e(TAG, "Error (" + message.arg1 + "," + Integer.toHexString(message.arg2) + ")");
					// Stops natively before the listener runs, so the listener sees a stopped
					// player. This bypasses the mLibraryLoadSuccess check that stop() makes.
					_stop();
					if (mOnErrorListener != null) {
						mOnErrorListener.onError(mAudioPlayer, message.arg1, message.arg2);
					}
					break;
				}
				
				// arg1 is passed as info and arg2 as extra, and they can be compared with the
				// KPLAYER_INFO_* constants.
				case KPLAYER_INFO: {
					if(mOnInfoListener != null) {
						mOnInfoListener.onInfo(mAudioPlayer, message.arg1, message.arg2);
					}
					break;
				}
				
				default: {
					Log.e(TAG, "Unknown message type " + message.what);
				}
			}
			
			return;
		}
	};
}
