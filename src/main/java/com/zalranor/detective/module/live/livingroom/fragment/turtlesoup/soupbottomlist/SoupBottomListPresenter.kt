/*
 * Loads soup bottom pages from the shared SoupRepository and passes each response to the view's
 * showList. The request is composed with the scheduler transformer that runs it on io and delivers
 * it on the main thread. Building the presenter registers it with the view through setPresenter.
 * Each load subscription is given rxManage, and dispose disposes that holder.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupbottomlist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.SoupRemoteSource
import com.zalranor.detective.model.source.remote2.SoupRepository
import com.zalranor.detective.model.source.response.SoupBottomListRes

class SoupBottomListPresenter(val view: SoupBottomListContract.View2) : SoupBottomListContract.Presenter {
    private val rxManage: DisposableHolder
    private val repository: SoupRepository

    init {
        rxManage = DisposableHolder()
        repository = SoupRepository.getInstance(SoupRemoteSource())
        // Registering in init means constructing the presenter is enough to connect it to the
        // view.
        view.setPresenter(this)
    }

    override fun loadList(noodleId: String, page: Int, pageSize: Int) {
        repository.getSoupBottomList(noodleId, page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<SoupBottomListRes>(rxManage, view) {
                    override fun onNext(t: SoupBottomListRes) {
                        view.showList(t)
                    }
                })
    }

    /**
     * Disposes the holder that every load subscription was given.
     */
    override fun dispose() {
        rxManage.dispose()
    }
}
