// Stand-in for VAP (com.tencent.qgame.animplayer, not served): the listener and resource interfaces.
package com.tencent.qgame.animplayer.inter

import android.graphics.Bitmap
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.mix.Resource

interface IAnimListener {
    fun onVideoStart()
    fun onVideoRender(frameIndex: Int, config: AnimConfig?)
    fun onVideoComplete()
    fun onVideoDestroy()
    fun onFailed(errorType: Int, errorMsg: String?)
}

interface IFetchResource {
    fun fetchImage(resource: Resource, result: (Bitmap) -> Unit)
    fun fetchText(resource: Resource, result: (String) -> Unit)
    fun releaseResource(resources: List<Resource>)
}
