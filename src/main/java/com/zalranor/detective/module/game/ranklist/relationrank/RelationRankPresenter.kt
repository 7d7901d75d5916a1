/*
 * Loads a relation ranking screen's list from one of two repositories, turns each response item
 * into a RelationRankBean, and hands the finished list to the view on the main thread.
 * loadRankList reads the wedding nest ranking and loadRankListByType reads the relation ranking
 * for a given relationId. Both pipelines share the same shape (map, switch to main thread,
 * subscribe), and their subscriptions are tied to compositeDisposable so that dispose can cancel
 * requests still in flight. dispose should therefore be called once the view goes away, since the
 * observers keep a reference to it.
 */
package com.zalranor.detective.module.game.ranklist.relationrank

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
import com.zalranor.detective.model.source.response.RelationRankBean
import io.reactivex.disposables.Disposable

/**
 * Implements the contract's Presenter and holds View2 for the whole of its life, so results always
 * go back to the view passed in here.
 */
class RelationRankPresenter(val view: RelationRankContract.View2) : RelationRankContract.Presenter {

    /**
     * Shared by both load methods, so one dispose call clears the subscriptions of either kind of
     * request.
     */
    val compositeDisposable = DisposableHolder()
    /**
     * Built on first access, so a screen that only calls loadRankList never creates the relation
     * repository.
     */
    val repository: RelationRepository by lazy {
        RelationRepository.getInstance(RelationRemoteSource())
    }
    /**
     * Also lazy, and only loadRankList reads it.
     */
    val weddingRepository: WeddingRepositoryImpl by lazy {
        WeddingRepositoryImpl.getInstance(WeddingRemoteSource())
    }

    init {
        // Runs during construction, so the view already holds this presenter when the constructor
        // returns.
        view.setPresenter(this)
    }

    override fun loadRankList(type: Int) {
        // The type argument goes to the wedding nest ranking as it is; each entry's bridegroom
        // becomes user1 and its bride becomes user2.
        weddingRepository.getWeddingNestRank(type)
                .map {
                    // A fresh list is built on every emission, so an empty items list results in
                    // an empty list being shown rather than no callback.
                    val list = arrayListOf<RelationRankBean>()
                    for (item in it.items) {
                        // Wedding nest entries have no relation of their own, so a fixed id and level are used
                        list.add(
                                RelationRankBean(
                                        relationId = 100,
                                        rank_score = item.score,
                                        relation_level = "0",
                                        user1 = item.bridegroom,
                                        user2 = item.bride
                                )
                        )
                    }
                    list
                }
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<List<RelationRankBean>>(compositeDisposable, view) {
                    // The compositeDisposable and the view are given to CallbackObserver, so only
                    // the success path is handled here.
                    override fun onNext(t: List<RelationRankBean>) {
                        view.showRankList(t)
                    }
                })
    }

    override fun loadRankListByType(type: Int, relationId: String) {
        // Unlike loadRankList, relationId, score, level and both users are copied from each item
        // one to one.
        repository.getRelationRank(type, relationId)
                .map {
                    val list = arrayListOf<RelationRankBean>()
                    for (item in it.items) {
                        list.add(
                                RelationRankBean(
                                        relationId = item.relation_id,
                                        rank_score = item.rank_score,
                                        relation_level = item.relation_level,
                                        user1 = item.user1,
                                        user2 = item.user2
                                )
                        )
                    }
                    list
                }
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<List<RelationRankBean>>(view) {
                    // This override exists so the subscription can be added to
                    // compositeDisposable, because BaseObserver receives only the view.
                    override fun onSubscribe(disposable: Disposable) {
                        // The false flag is passed on to the base observer's onSubscribe; the
                        // disposable is then kept here so dispose can cancel it.
                        super.onSubscribe(disposable, false)
                        compositeDisposable.addDisposable(disposable)
                    }

                    override fun onNext(t: List<RelationRankBean>) {
                        view.showRankList(t)
                    }

                })
    }

    /**
     * After this runs, results from requests that were still pending no longer reach the view.
     */
    override fun dispose() {
        compositeDisposable.dispose()
    }


}
