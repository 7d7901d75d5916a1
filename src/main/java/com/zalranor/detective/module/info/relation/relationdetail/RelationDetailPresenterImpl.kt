/*
 * Sends each request to either the relation repository or the wedding repository and moves the
 * work from an IO thread to the main thread with ioToMainThread. It then passes each successful
 * result to exactly one view callback. Every subscription goes into one shared DisposableHolder,
 * so dispose() cancels all requests still in flight. Only onNext is overridden here, and the
 * observers receive the view for everything else. The constructor hands the presenter to the view,
 * so the view can call it right away.
 */
package com.zalranor.detective.module.info.relation.relationdetail

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.bean.ReleaseRelationBean
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.reposity.WeddingRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.RelationDetailResponse
import com.zalranor.detective.model.source.response.RelationSlotsResponse
import com.zalranor.detective.model.source.response.WedChurchInfoRes
import io.reactivex.disposables.Disposable

class RelationDetailPresenterImpl constructor(val view: RelationDetailContract.RelationDetailView) :
        RelationDetailContract.RelationDetailPresenter {
    /**
     * 订阅
     */
    private val subscriptions = DisposableHolder()

    /** 单例Repository */
    private val repository = RelationRepository.getInstance(RelationRemoteSource())

    /**
     * Built only the first time loadWeddingChurch runs, so presenters that never load church info
     * never create the wedding source.
     */
    private val weddingRepository by lazy { WeddingRepository.getInstance(WeddingRemoteSource()) }

    override fun loadRelationSlots(account: String) {
        repository.getRelationSlotsByUid(account)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<RelationSlotsResponse>(subscriptions, view) {
                    override fun onNext(t: RelationSlotsResponse) {
                        view.showRelationSlots(t)
                    }
                })
    }

    /**
     * Unlike releaseRelation, this sends only the friend id to the forced-release endpoint and
     * reports through onDeleteSuccess.
     */
    override fun deleteRelation(friendId: String) {
        repository.postReleaseRelationForce(friendId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(
                        object : BaseObserver<BaseResponse>(view) {
                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d)
                                // Registering here makes the request cancellable by dispose(); a
                                // subscription left out would still call the view after teardown.
                                subscriptions.addDisposable(d)
                            }

                            // Any BaseResponse that reaches onNext counts as success; its contents
                            // are not checked here.
                            override fun onNext(t: BaseResponse) {
                                view.onDeleteSuccess()
                            }
                        }
                )
    }

    override fun releaseRelation(bean: ReleaseRelationBean) {
        repository.postReleaseRelation(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(
                        object : BaseObserver<BaseResponse>(view) {
                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d)
                                subscriptions.addDisposable(d)
                            }

                            override fun onNext(t: BaseResponse) {
                                view.onReleaseSuccess()
                            }
                        }
                )
    }

    /**
     * Same pattern as releaseRelation, but it posts the apply bean and ends in onApplySuccess.
     */
    override fun applyRelation(applyBean: RelationApplyBean) {
        repository.postRelationApply(applyBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(
                        object : BaseObserver<BaseResponse>(view) {
                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d)
                                subscriptions.addDisposable(d)
                            }

                            override fun onNext(t: BaseResponse) {
                                view.onApplySuccess()
                            }
                        }
                )
    }

    override fun loadWeddingChurch() {
        weddingRepository.getChurchInfo()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<WedChurchInfoRes>(subscriptions, view) {
                    override fun onNext(t: WedChurchInfoRes) {
                        view.showWedChurchInfo(t)
                    }
                })
    }

    override fun loadRelationDetail(friendId: String) {
        repository.getRelationDetail(friendId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(
                        object : BaseObserver<RelationDetailResponse>(view) {
                            override fun onSubscribe(d: Disposable) {
                                // This is the only call here that uses the two-argument
                                // onSubscribe, passing false; every other BaseObserver uses the
                                // single-argument form.
                                super.onSubscribe(d, false)
                                subscriptions.addDisposable(d)
                            }

                            override fun onNext(t: RelationDetailResponse) {
                                view.showRelationDetail(t)
                            }
                        }
                )
    }

    /**
     * Unsubscribes the presenter
     */
    override fun dispose() {
        // Cancels every disposable collected so far.
        subscriptions.dispose()
    }

    init {
        // Kotlin runs initializers in declaration order, so subscriptions and repository already
        // exist when the view receives the presenter. weddingRepository is still unbuilt at this
        // point.
        view.setPresenter(this)
    }
}
