// Stand-in for VAP (com.tencent.qgame.animplayer, not served): the alpha-MP4 animation player is a
// video renderer and is not rebuilt. AnimView keeps its settings and answers every startPlay with
// onFailed, so the code around it takes its no-animation path.
package com.tencent.qgame.animplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File

class AnimConfig {
    var width = 0
    var height = 0
    var fps = 0
    var totalFrames = 0
}

class AnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var listener: IAnimListener? = null
    private var fetchResource: IFetchResource? = null
    private var scaleType = ScaleType.FIT_XY
    private var loop = 1

    val isRunning: Boolean
        get() = false

    fun setAnimListener(listener: IAnimListener?) {
        this.listener = listener
    }

    fun setFetchResource(fetchResource: IFetchResource?) {
        this.fetchResource = fetchResource
    }

    fun setScaleType(type: ScaleType) {
        scaleType = type
    }

    fun setLoop(playLoop: Int) {
        loop = playLoop
    }

    fun startPlay(file: File) {
        post { listener?.onFailed(ERROR_NO_PLAYER, "MP4 animation playback is not available: ${file.name}") }
    }

    fun stopPlay() {
    }

    companion object {
        const val ERROR_NO_PLAYER = 10001
    }
}
