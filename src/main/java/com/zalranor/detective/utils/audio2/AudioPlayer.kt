package com.zalranor.detective.utils.audio2

import android.content.Context
import com.velvivik.base.utils.ExceptionReporter
import com.tencent.bugly.crashreport.CrashReport
import java.io.File

/**
 * music player
 */
class AudioPlayer(context: Context) : FilePlayer {

    val player = ExoAudioPlayer(context)

    /**
     * 播放文件
     */
    override fun play(file: File): Boolean {
        // Delegates with repeat off, so a file played through this interface plays once.
        return playFile(file, false)
    }

    fun playFile(file: File, repeat: Boolean): Boolean {
        // The repeat argument is passed on to load.
        return player.load(file.absolutePath, repeat)
    }

    /**
     * 0--100
     */
    fun setVolume(progress: Int) {
        player.setVolume(progress)
    }

    /**
     * Only records the position; the player seeks to it on the next ready state, not immediately.
     */
    fun seekTo(progress: Long) {
        player.setPosition(progress)
    }

    fun stop2() {
        stopPlayback(true)
    }

    /**
     * 是否正在播放
     */
    val isPlaying2: Boolean
        get() {
            try {
                return player.isPlaying
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed state query is reported and treated as not playing, so callers never
                // see the exception.
                ExceptionReporter.report(e)
                return false
            }

        }

    /**
     * 停止播放
     */
    fun stopPlayback(re: Boolean) {
        try {
            // Stop is issued whenever the player is set to play, whether already playing or still
            // buffering; a paused player is left as is.
            if (player.exoPlayer.playWhenReady) {
                player.exoPlayer.stop(re)
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }

    }

    fun release() {
        player.release()
    }
}
