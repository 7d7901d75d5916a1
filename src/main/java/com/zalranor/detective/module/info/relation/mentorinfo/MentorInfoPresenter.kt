/*
 * Fetches the mentor status for a uid from the relation repository off the main thread and hands
 * the result to the view on the main thread. The presenter registers itself with the view while it
 * is being built. Each request's subscription goes into a holder, so dispose can cancel any
 * request still pending.
 */
package com.zalranor.detective.module.info.relation.mentorinfo

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.response.MentorStatusResponse
import io.reactivex.disposables.Disposable

class MentorInfoPresenter(val view: MentorInfoContract.View2) : MentorInfoContract.Presenter {

    /**
     * Holds every subscription so that dispose can cancel requests still in flight.
     */
    val compositeDisposable = DisposableHolder()
    private val repository = RelationRepository.getInstance(RelationRemoteSource())

    init {
        // Because registration happens here, the view's presenter field is set as soon as the
        // constructor returns, and the caller needs no reference to the new object.
        view.setPresenter(this)
    }

    override fun loadStatus(uid: String) {
        repository.getMentorStatus(uid)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<MentorStatusResponse>(view) {
                override fun onNext(t: MentorStatusResponse) {
                    view.showMentorStatus(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Every call to loadStatus adds one more subscription, and dispose cancels
                    // them all together.
                    compositeDisposable.addDisposable(d)
                }

            })
    }

    override fun dispose() {
        compositeDisposable.dispose()
    }
}
