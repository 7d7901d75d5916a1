/*
 * Turns the exchange screen's requests into network calls on a master source or a chest source and
 * pushes each result back to the view. Each call is composed with ioToMainThread before
 * subscribing. Every subscription is stored in one shared holder, so a single dispose call cancels
 * whatever is still pending. The presenter hands itself to the view while it is being constructed,
 * so the view gets it without the creator keeping the returned object. openChest only goes to the
 * network when the item carries a prop_id.
 */
package com.zalranor.detective.module.info.playmaster.exchange

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.MasterExchangeBean
import com.zalranor.detective.model.source.remote.ChestRemoteSource
import com.zalranor.detective.model.source.remote.PlayMasterRemoteSource
import com.zalranor.detective.model.source.remote2.ChestRepository
import com.zalranor.detective.model.source.remote2.MasterRemoteSource
import com.zalranor.detective.model.source.response.ExchangeResultResponse
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.MasterExchangeItem
import com.zalranor.detective.model.source.response.PlayMasterInfoResponse
import io.reactivex.disposables.Disposable

class ExchangePresenter(val view: ExchangeContract.View) :
    ExchangeContract.Presenter {

    private val disposables = DisposableHolder()
    private val repository: MasterRemoteSource =
        MasterRemoteSource.obtain(PlayMasterRemoteSource())
    /**
     * Chest details for openChest come from this source. It is read nowhere else in this
     * presenter.
     */
    private var luckyBoxRepository: ChestRepository =
        ChestRepository.setInstance(ChestRemoteSource())

    /**
     * The view receives this presenter through onSuccess2 before the constructor returns, which is
     * how a view that only calls the constructor still ends up holding it.
     */
    init {
        view.onSuccess2(this)
    }

    /**
     * loadData and loadMore send the same request with index and count. They differ only in
     * whether the returned page replaces the shown list through showItems or is appended through
     * appendItems.
     */
    override fun loadData(index: Int, count: Int) {
        repository.getExchangeList(index, count)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<List<MasterExchangeItem>>(view) {
                override fun onNext(t: List<MasterExchangeItem>) {
                    view.showItems(t)
                }


                // Every subscription is kept in the holder so dispose can cancel all pending
                // requests at once.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

            })

    }

    override fun loadMore(index: Int, count: Int) {
        repository.getExchangeList(index, count)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<List<MasterExchangeItem>>(view) {
                override fun onNext(t: List<MasterExchangeItem>) {
                    view.appendItems(t)
                }


                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

            })
    }

    /**
     * Fetches the player info and passes the whole response to showTicketCount. It does not reload
     * the exchange list.
     */
    override fun refresh() {
        repository.getPlayMasterInfo()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<PlayMasterInfoResponse>(view) {
                override fun onNext(t: PlayMasterInfoResponse) {
                    view.showTicketCount(t)
                }


                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

            })
    }

    /**
     * Wraps id and count in one request bean. On success, only the exchange_ticket field of the
     * result reaches the view.
     */
    override fun exchangeItem(id: Int, count: Int) {
        repository.exchangeMasterReward(
            MasterExchangeBean(id, count)
        )
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<ExchangeResultResponse>(view) {
                override fun onNext(t: ExchangeResultResponse) {
                    view.onExchangeSuccess(t.exchange_ticket)
                }


                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

            })
    }

    override fun openChest(bean: MasterExchangeItem) {
        val propId = bean.prop_id

        // An item without a prop_id opens the dialog at once with no chest detail. Otherwise the
        // dialog waits for that prop's chest detail, and if the request fails this method never
        // opens it.
        when (propId) {
            null -> view.showExchangeDialog(bean, null)
            else -> luckyBoxRepository.getChestDetail(propId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<LuckyBoxDetailResponse>(view) {
                    override fun onNext(t: LuckyBoxDetailResponse) {
                        view.showExchangeDialog(bean, t)
                    }


                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                })
        }



    }

    /**
     * Call this when the view goes away, so that no pending request delivers a result to it
     * afterwards.
     */
    override fun dispose() {
        disposables.dispose()
    }

}
