/*
 * Loads pages of applicable relations from the relation repository for the view. Each request runs
 * through ioToMainThread so results reach the view on the main thread. Both loads share one
 * DisposableHolder, which dispose clears.
 */
package com.zalranor.detective.module.info.relation.relationlist.applicablerelations

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.response.ApplicableRelationRes

class ApplicableRelationsPresenter(val view: ApplicableRelationsContract.View2) :
        ApplicableRelationsContract.Presenter {

    private val subscriptions = DisposableHolder()
    private val repository =
            RelationRepository.getInstance(RelationRemoteSource())

    init {
        // Registers this presenter on the view during construction, so creating the presenter is
        // enough to wire the two together.
        view.setPresenter(this)
    }

    override fun loadRelations(page: Int, pageSize: Int) {
        repository.getApplicableRelations(page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<ApplicableRelationRes>(subscriptions, view) {
                    override fun onSuccess(t: ApplicableRelationRes) {
                        view.showRelations(t)
                    }

                })
    }

    /**
     * Sends the same request as loadRelations and differs only on success: the page goes to
     * showMoreRelations, so it is appended instead of replacing the list.
     */
    override fun loadMoreRelations(page: Int, pageSize: Int) {
        repository.getApplicableRelations(page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<ApplicableRelationRes>(subscriptions, view) {
                    override fun onSuccess(t: ApplicableRelationRes) {
                        view.showMoreRelations(t)
                    }

                })
    }

    override fun dispose() {
        subscriptions.dispose()
    }

}
