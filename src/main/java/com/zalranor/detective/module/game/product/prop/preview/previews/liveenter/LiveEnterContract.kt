/*
 * Links the entrance animation view and presenter: startAnim takes the animation name, and the
 * view is answered through onAnimReady with the user and a local file.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews.liveenter

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.LiveUserResponse
import java.io.File

interface LiveEnterContract {

    interface Presenter : VoidCallback {
        fun startAnim(enterAnim: String)
    }


    interface View2 : ResultCallback2<Presenter> {
        fun onAnimReady(user: LiveUserResponse, animFile: File)
    }
}
