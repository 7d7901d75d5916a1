/*
 * Pairs the single-player prepare screen's view and presenter. The presenter loads a playbook's
 * details and the latest checkpoint, and the view receives each result through its show methods.
 * The presenter also exposes its subscriptions so they can be disposed.
 */
package com.zalranor.detective.module.single.singleprepare

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.Single
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.PlayBookDetailResponse

interface PrepareContract {

    /**
     * Through ResultCallback2 the presenter hands itself to the view.
     */
    interface View2 : ResultCallback2<Presenter> {
        fun showPlaybook(t: PlayBookDetailResponse)
        fun showCheckpoint(checkpoint: Single.GetCheckpointResponse)
    }

    interface Presenter : VoidCallback {
        fun loadPlaybook(playbookId: String)
        fun loadCheckpoint(request: Single.GetCheckpointRequest)
        fun getDisposables(): DisposableHolder
    }

}
