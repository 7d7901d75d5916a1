/*
 * Sends the create-PK request for a room and reports success back to the view. The constructor
 * passes the presenter to the view through onSuccess2, which is how the activity gets its
 * presenter. Every request subscription is collected in a DisposableHolder until dispose releases
 * them.
 */
package com.zalranor.detective.module.live.createpk

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.module.live.createpk.CreatePKContract.CreatePKContractPresenter
import com.zalranor.detective.module.live.createpk.CreatePKContract.CreatePKContractView
import io.reactivex.disposables.Disposable

class CreatePKPresenter(val view: CreatePKContractView) : CreatePKContractPresenter {

    private val disposables: DisposableHolder = DisposableHolder()
    private val repository: LiveRoomDataSource = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    init {
        // Runs during construction, so the view holds this presenter as soon as the activity calls
        // the constructor.
        view.onSuccess2(this)
    }

    override fun createPK(roomId: String, pkRule: Int, pkTime: Int, user1Id: String, user2Id: String) {
        // Forwards the arguments unchanged and subscribes once per call, so repeated taps send
        // repeated requests, each one tracked for dispose.
        repository.createPk(roomId, pkRule, pkTime, user1Id, user2Id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSuccess(t: BaseResponse) {
                        view.onCreateSuccess()
                    }

                    // Each subscription is kept so that dispose can cancel it; super is called
                    // first so BaseObserver still sees the subscription.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }
                })
    }

    /**
     * Releases every subscription collected in onSubscribe; the activity reaches this method
     * through getPresenter.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
