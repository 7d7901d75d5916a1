package com.zalranor.detective.module.info.playmaster.masterrank

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.PlayMasterRemoteSource
import com.zalranor.detective.model.source.remote2.MasterRemoteSource
import com.zalranor.detective.model.source.response.PlayMasterRankRes
import io.reactivex.disposables.Disposable

/**
 * Presenter for the master rank screen; it has one request, and dispose cancels it.
 */
class MasterRankPresenter(val view: MasterRankContract.View2) :
    MasterRankContract.Presenter {
    private val disposables = DisposableHolder()
    private val repository: MasterRemoteSource =
        MasterRemoteSource.obtain(PlayMasterRemoteSource())


    init {
        // Registers itself with the view, so the fragment gets its presenter through onSuccess2.
        view.onSuccess2(this)
    }

    override fun loadRank() {
        repository.getPlayMasterRank()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<PlayMasterRankRes>(view) {
                override fun onNext(t: PlayMasterRankRes) {
                    view.showRank(t)
                }


                // Stored in the holder so dispose can cancel the request if the screen closes
                // first.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

            })
    }


    override fun dispose() {
        disposables.dispose()
    }
}
