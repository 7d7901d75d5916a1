/*
 * Loads and saves the relation priority through a lazily created RelationRepository and reports
 * the results to the view. A load hands the response to view.selectRelation, and a successful save
 * makes the view close through dismissSelector. Both requests subscribe with observers that share
 * one DisposableHolder, so dispose releases them together.
 */
package com.zalranor.detective.module.info.relation.relationlist.relationselector

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.RelationPriorityBean
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.RelationPriorityRes

class RelationSelectPresenter(val view: RelationSelectContract.View2) : RelationSelectContract.Presenter {
    private val requestHelper = DisposableHolder()

    init {
        // Registers itself with the view during construction, so creating the presenter is enough
        // to connect the two.
        view.setPresenter(this)
    }

    override fun loadRelations() {
        repository.getRelationPriority()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<RelationPriorityRes>(requestHelper, view) {
                    override fun onNext(res: RelationPriorityRes) {
                        view.selectRelation(res)
                    }
                })
    }

    override fun saveRelation(bean: RelationPriorityBean) {
        repository.postRelationPriority(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(requestHelper, view) {
                    override fun onNext(response: BaseResponse) {
                        view.dismissSelector()
                    }
                })
    }

    override fun dispose() {
        requestHelper.dispose()
    }

    /**
     * Built on first use by either request and reused afterwards.
     */
    private val repository: RelationRepository by lazy { RelationRepository.getInstance(RelationRemoteSource()) }
}
