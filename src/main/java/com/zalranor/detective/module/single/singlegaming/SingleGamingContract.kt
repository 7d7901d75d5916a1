/*
 * Pairs the single-player game screen with its presenter. The view receives the presenter through
 * ResultCallback2 and gets story snapshots back, while the presenter runs the network, countdown
 * and audio work and is disposed as a VoidCallback.
 */
package com.zalranor.detective.module.single.singlegaming

import android.widget.Button
import com.zalranor.detective.Single
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface SingleGamingContract {

    interface SingleGamingView : ResultCallback2<SingleGamingPresenter> {

        /**
         * The presenter passes checkpoint true after a choice and false after continuing;
         * continueStory repeats the request's autoContinue flag.
         */
        fun showContinueStoryResponse(
            response: Single.Snapshot,
            checkpoint: Boolean,
            continueStory: Boolean = false
        )

        fun continueStory(itemId: String, checkpoint: Boolean = false)
    }

    interface SingleGamingPresenter : VoidCallback {

        fun submitRequest(request: DetectiveMessages.MsgAckRequest)

        fun startCountdown(btnConfirm: Button, countDown: Int)

        fun playAudio(audioResource: DetectiveProto.Config)
        fun loadCheckpoint(loadCheckpointRequest: Single.Credential, itemId: String)
        fun continueStory(continueStoryRequest: Single.LoginRequest)
        fun makeChoice(makeChoiceRequest: Single.Profile)

        fun playBgm(config: DetectiveProto.Config?)
    }
}
