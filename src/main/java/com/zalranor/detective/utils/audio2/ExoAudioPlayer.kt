/*
 * Plays a single local file through a SimpleExoPlayer and forwards ready, ended and error events
 * to an optional PlaybackListener. load wraps the path in a one-item concatenating source, sets
 * repeat mode and autoplay, then prepares the player. setPosition only stores a pending offset,
 * which the player listener applies the next time the player reaches the ready state.
 */
package com.zalranor.detective.utils.audio2

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.velvivik.base.utils.ToastUtils
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.tencent.bugly.crashreport.CrashReport

class ExoAudioPlayer(private val context: Context) {
    val exoPlayer: SimpleExoPlayer = SimpleExoPlayer.Builder(context).build()
    /**
     * Nullable, so events that arrive while no listener is set are dropped.
     */
    var listener: PlaybackListener? = null

    init {
        exoPlayer.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        listener?.onReady()
                        // When the player becomes ready, it seeks once to the stored position
                        // if that is above zero, then clears it.
                        if (position > 0) {
                            exoPlayer.seekTo(position)
                            position = 0
                        }
                    }
                    Player.STATE_ENDED -> {
                        listener?.onEnded()
                    }
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                // Falls back to a fixed message when the exception carries none.
                listener?.onError(error.message ?: "播放失败")
            }
        })
    }

    val isPlaying: Boolean
        get() = exoPlayer.isPlaying

    fun load(filePath: String, repeat: Boolean): Boolean {
        // An empty path shows a toast and returns false without touching the player.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showToast("没找到播放文件,播放失败")
            return false
        }

        // Stops only while loading or playing an ad; a player that is simply playing goes straight
        // on to prepare with the new source.
        if (exoPlayer.isLoading || exoPlayer.isPlayingAd) {
            exoPlayer.stop()
        }

        val dataSourceFactory = DefaultDataSourceFactory(
                context, Util.getUserAgent(context, context.packageName))

        val source = ConcatenatingMediaSource()
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(filePath))
        source.addMediaSource(mediaSource)
        // Repeat mode is set on every load, so a repeat set by one load does not carry over.
        exoPlayer.repeatMode = if (repeat) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
        // Set before prepare so playback starts as soon as buffering reaches the ready state.
        exoPlayer.playWhenReady = true
        exoPlayer.prepare(source)
        return true
    }

    fun setVolume(volume: Int) {
        try {
            // Multiplying by 1f first avoids integer division: 50 gives 0.5, whereas 50 / 100 in
            // Int would give 0.
            exoPlayer.setVolume(1f * volume / 100)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Pending seek target; 0 means none is pending.
     */
    private var position: Long = 0

    fun setPosition(position: Long) {
        this.position = position
    }

    /**
     * Returns the pending value, not the player's playback position, and reads 0 once the seek has
     * been applied.
     */
    fun getPosition(): Long {
        return position
    }

    fun release() {
        exoPlayer.release()
    }

    interface PlaybackListener {
        fun onReady()
        fun onError(msg: String)
        fun onEnded()
    }
}
