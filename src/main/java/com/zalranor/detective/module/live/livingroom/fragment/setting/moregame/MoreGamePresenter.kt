package com.zalranor.detective.module.live.livingroom.fragment.setting.moregame

import com.velvivik.base.utils.nethelper.DisposableHolder

/**
 * 直播间游戏列表Presenter
 */
class MoreGamePresenter(private val view: MoreGameContract.MoreGameContractView)
    : MoreGameContract.MoreGameContractPresenter {
    /**
     * No requests are made yet, so dispose disposes an empty holder.
     */
    private val disposables: DisposableHolder = DisposableHolder()


    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        disposables.dispose()
    }


}
