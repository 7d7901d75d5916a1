/*
 * Defines both sides of the nest settings screen: the view receives loaded nest info and a
 * background-updated notice, and the presenter, handed to the view through ResultCallback2, starts
 * both requests.
 */
package com.zalranor.detective.module.info.usernest.nestmore

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.WedNestInfoRes

interface NestMoreContract {
    interface NestMoreView : ResultCallback2<NestMorePresenter> {
        fun onNestInfoLoaded(nestInfoRes: WedNestInfoRes)
        fun onNestBgUpdated()

    }

    /**
     * The inherited dispose disposes every pending request of this presenter.
     */
    interface NestMorePresenter : VoidCallback {
        fun updateNestBackground(proposeId: String, path: String)

        fun loadNestInfo(proposeId: String)
    }
}
