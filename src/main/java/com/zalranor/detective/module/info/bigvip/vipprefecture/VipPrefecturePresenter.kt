/*
 * Loads the privilege-area data for a BigVipPrefectureContract view. Constructing it passes the
 * presenter to the view through onSuccess2. loadData then fetches getVipRights2 on the io
 * scheduler and delivers the response on the main thread to showPrefecture. Failures go through
 * CallbackObserver, which is built with the shared netHelper and the view. dispose releases that
 * holder with disposeOrClear rather than dispose.
 */
package com.zalranor.detective.module.info.bigvip.vipprefecture

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote.VipRemoteSource
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.remote2.VipRepositoryImpl
import com.zalranor.detective.model.source.response.VipRightsTwoResponse

/**
 * Summary: 特权专区
 */
class VipPrefecturePresenter(
    val view: BigVipPrefectureContract.View2
) : BigVipPrefectureContract.Presenter {

    private val netHelper: DisposableHolder = DisposableHolder()
    private val propRepository: PropRepository = PropRepository.getInstance(PropRemoteSource())
    private val repository: VipRepositoryImpl = VipRepositoryImpl.getInstance(VipRemoteSource())

    init {
        // Property initializers have run before this point, so the view gets a presenter whose
        // repository and holder are ready.
        view.onSuccess2(this)
    }

    override fun loadData() {
        repository.getVipRights2().compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<VipRightsTwoResponse>(netHelper, view) {
                // onNext is the only override, so the inherited CallbackObserver behaviour handles
                // errors and completion.
                override fun onNext(t: VipRightsTwoResponse) {
                    view.showPrefecture(t)
                }
            })
    }


    override fun dispose() {
        // Unlike BigVipPagePresenter, this calls disposeOrClear with false instead of dispose.
        netHelper.disposeOrClear(false)
    }
}
