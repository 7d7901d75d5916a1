/*
 * Loads relation data from RelationRepository for a RelationListContract.View2 and passes each
 * response to the view unchanged. Constructing the presenter registers it with the view. Both
 * requests go through RxSchedulers.ioToMainThread and share one DisposableHolder. The priority
 * observer is given the holder directly, while the slots observer adds its subscription to it in
 * onSubscribe, so dispose covers both.
 */
package com.zalranor.detective.module.info.relation.relationlist.relationlist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.RelationPriorityRes
import com.zalranor.detective.model.source.response.RelationSlotsResponse
import io.reactivex.disposables.Disposable

class RelationListPresenter(val view: RelationListContract.View2) :
    RelationListContract.Presenter {
    val disposables = DisposableHolder()
    private val relationRepository = RelationRepository.getInstance(RelationRemoteSource())
    private val userRepository = UserDataSource.getInstance(UserRemoteDataSource())

    init {
        // Runs during construction, so the view holds this presenter before the constructor
        // returns; the fragment's loadData depends on this.
        view.setPresenter(this)
    }

    /**
     * Each call starts a new request, so repeated selections each issue their own request.
     */
    override fun loadPriority() {
        relationRepository.getRelationPriority()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<RelationPriorityRes>(disposables, view) {
                override fun onNext(t: RelationPriorityRes) {
                    view.showPriority(t)
                }
            })
    }

    override fun loadRelationSlots(account: String) {
        relationRepository.getRelationSlots(account)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<RelationSlotsResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Registers the slots request with the holder so that dispose can cancel
                    // it.
                    disposables.addDisposable(d)
                }

                override fun onNext(t: RelationSlotsResponse) {
                    view.showSlots(t)
                }
            })
    }

    /**
     * Disposes every subscription registered in disposables.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
