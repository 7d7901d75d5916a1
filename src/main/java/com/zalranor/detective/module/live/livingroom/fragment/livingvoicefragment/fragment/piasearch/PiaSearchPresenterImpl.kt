/*
 * Runs the playbook search screen's requests against the live-room data source: searches, filter
 * lists, hottest entries and configuration updates. Each request is switched with the
 * io-to-main-thread schedulers, and its subscription is stored in disposableHolder. Its result
 * goes to one view method. No observer overrides onError, so failures get BaseObserver's handling
 * with the view it was given. The presenter hands itself to the view when built, and dispose
 * cancels every stored subscription at once.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piasearch

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.UpdatePiaConfigbean
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PiaFilterListResponse
import com.zalranor.detective.model.source.response.PiaHottestResponse
import com.zalranor.detective.model.source.response.PiaPlaybookListResponse
import io.reactivex.disposables.Disposable

class PiaSearchPresenterImpl(val view: PiaSearchContract.PiaSearchView) : PiaSearchContract.PiaSearchPresenter {
    /**
     * Private here, unlike in the content presenter, so only dispose reaches the stored
     * subscriptions.
     */
    private val disposableHolder: DisposableHolder = DisposableHolder()
    private val dataSource = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    init {
        // Runs inside the constructor, so the view has the presenter before any request can start.
        view.onSuccess2(this)
    }

    override fun dispose() {
        // Cancels every request still in flight. A response that arrives later is not delivered to
        // onNext, so the view is not called.
        disposableHolder.dispose()
    }

    override fun searchPiaArticles(keyword: String?, filter: String?, sort: String?, page: Int, pageSize: Int) {
        dataSource.searchPiaArticles(keyword, filter, sort, page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PiaPlaybookListResponse>(view) {
                    override fun onNext(t: PiaPlaybookListResponse) {
                        // Uses the three-argument overload, handing keyword and sort back with the
                        // items.
                        view.showPlaybooks(t.items, keyword, sort)

                    }

                    override fun onSubscribe(d: Disposable) {
                        // Each subscription is kept in disposableHolder; without this dispose
                        // could not cancel it.
                        super.onSubscribe(d, false)
                        disposableHolder.addDisposable(d)
                    }
                });
    }

    /**
     * Sends the same request as searchPiaArticles, filter included. Only the view overload
     * differs: sort is not handed back.
     */
    override fun searchPiaArticlesFiltered(keyword: String?, filter: String?, sort: String?, page: Int, pageSize: Int) {
        dataSource.searchPiaArticles(keyword, filter, sort, page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PiaPlaybookListResponse>(view) {
                    override fun onNext(t: PiaPlaybookListResponse) {
                        view.showPlaybooks(t.items, keyword)

                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposableHolder.addDisposable(d)
                    }
                });


    }

    override fun loadFilters() {
        dataSource.piaSearchFilters
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PiaFilterListResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposableHolder.addDisposable(d)
                    }

                    override fun onNext(t: PiaFilterListResponse) {
                        // Only the items list reaches the view, and the response wrapper is
                        // dropped.
                        view.showFilters(t.items);
                    }
                })
    }

    override fun loadHottest() {
        dataSource.piaHottest
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PiaHottestResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposableHolder.addDisposable(d)
                    }

                    override fun onNext(t: PiaHottestResponse) {
                        // Unlike loadFilters, this passes the whole response to the view.
                        view.showHottest(t)
                    }
                });
    }

    override fun updatePiaConfig(roomId: String,bean: UpdatePiaConfigbean) {
        // roomId and bean go to the data source unchanged.
        dataSource.updatePiaConfig(roomId,bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposableHolder.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        // The whole BaseResponse goes to the view, so any reply that reaches
                        // onNext is reported as an update.
                        view.onPiaConfigUpdated(t)

                    }
                })
    }
}
