/*
 * Registers itself on the view when constructed and holds a disposable set that dispose clears; it
 * starts no work of its own.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.campaign_users

import com.velvivik.base.utils.nethelper.DisposableHolder

class CampaignUsersPresenter(private val view: PiaContentContract.PiaContentView) :
    PiaContentContract.PiaContentPresenter {

    /**
     * Holds the subscriptions that dispose disposes.
     */
    private val disposables: DisposableHolder = DisposableHolder()

    init {
        view.setPresenter(this)
    }


    override fun dispose() {
        disposables.dispose()
    }

}
