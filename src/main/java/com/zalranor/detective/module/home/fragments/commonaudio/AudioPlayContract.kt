/*
 * Pairs a view that shows a track's total length and current position as integers with a presenter
 * that is given a SimpleExoPlayer to poll.
 */
package com.zalranor.detective.module.home.fragments.commonaudio

import com.google.android.exoplayer2.SimpleExoPlayer
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface AudioPlayContract {
    interface AudioPlayView : ResultCallback2<AudioPlayPresenter> {
        fun setTotalTime(totalTime: Int)
        fun updateProgress(progress: Int)
    }

    interface AudioPlayPresenter : VoidCallback {
        fun setPlayer(player: SimpleExoPlayer)
    }
}
