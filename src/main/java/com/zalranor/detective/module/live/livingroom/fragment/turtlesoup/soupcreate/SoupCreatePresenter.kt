/*
 * Runs the network calls behind the soup create and edit screens and passes each result to the
 * view. Every public method takes one path: call the shared repository, do the work on an IO
 * thread with results delivered on the main thread, then forward onNext to one view method. All
 * observers are given the same DisposableHolder and the view, so dispose reaches every request
 * started here. The presenter registers itself with the view in its constructor, so building it is
 * the only wiring needed.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupcreate

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.SoupTempBean
import com.zalranor.detective.model.source.bean.TurtleCreateBean
import com.zalranor.detective.model.source.bean.TurtleCreateBottomBean
import com.zalranor.detective.model.source.bean.TurtleEditBottomBean
import com.zalranor.detective.model.source.bean.TurtleEditSoupBean
import com.zalranor.detective.model.source.remote.SoupRemoteSource
import com.zalranor.detective.model.source.remote2.SoupRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.SoupBottomItem
import com.zalranor.detective.model.source.response.SoupListItem
import com.zalranor.detective.model.source.response.SoupTopInfoRes
import com.zalranor.detective.model.source.response.TurtleBottomCreateRes
import com.zalranor.detective.model.source.response.TurtleCreateRes

class SoupCreatePresenter(val view: SoupEditContract.View2
) : SoupEditContract.Presenter {

    /**
     * Passed to every observer below and disposed only in dispose.
     */
    private val subscriptions = DisposableHolder()


    /**
     * Obtained through getInstance, with a new SoupRemoteSource built each time a presenter is
     * created.
     */
    private val repository = SoupRepository.getInstance(SoupRemoteSource())

    /**
     * Runs during construction, so the view already holds this presenter before any fetch or
     * submit can be called.
     */
    init {
        view.setPresenter(this)
    }


    /**
     * Only onNext is overridden here and in every method below, so failures are left to
     * CallbackObserver and the view it was given.
     */
    override fun fetchTempSoup(roomId: String) {
        repository.getSoupTopInfo(roomId)
                .compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<SoupTopInfoRes>(subscriptions, view) {
                    override fun onNext(t: SoupTopInfoRes) {
                        view.showTopInfo(t)
                    }
                })
    }

    /**
     * The view gets back the bean that was sent, not the response body; reaching onNext is taken
     * as success.
     */
    override fun submitTemp(bean: SoupTempBean) {
        repository.validSoupTemp(bean)
                .compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(subscriptions, view) {
                    override fun onNext(t: BaseResponse) {
                        view.showTempSaved(bean)
                    }
                })
    }

    override fun submitCreate(bean: TurtleCreateBean) {
        repository.createTurtleSoup(bean)
                .compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<TurtleCreateRes>(subscriptions, view) {
                    override fun onNext(t: TurtleCreateRes) {
                        view.showCreateSuccess(t)
                    }
                })
    }

    override fun fetchBottomInfo(id: String) {
        repository.getSoupBottomItem(id)
                .compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<SoupBottomItem>(subscriptions, view) {
                    override fun onNext(t: SoupBottomItem) {
                        view.showBottomInfo(t)
                    }
                })
    }

    /**
     * Loads one soup by its id and shows it through showTopItem, unlike fetchTempSoup, which loads
     * top info by room id.
     */
    override fun fetchSoupInfo(id: String) {
        repository.getSoupItem(id)
                .compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<SoupListItem>(subscriptions, view) {
                    override fun onNext(t: SoupListItem) {
                        view.showTopItem(t)
                    }
                })
    }

    /**
     * Creating a bottom ends with dismissLoading(true), while both edit calls below pass false;
     * the response itself is not read.
     */
    override fun submitCreateBottom(bean: TurtleCreateBottomBean) {
        repository.createSoupBottom(bean)
                .compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<TurtleBottomCreateRes>(subscriptions, view) {
                    override fun onNext(t: TurtleBottomCreateRes) {
                        view.dismissLoading(true)
                    }
                })
    }

    /**
     * Shares its end step with submitEditSoup: only dismissLoading(false) is called, with nothing
     * taken from the response.
     */
    override fun submitEditBottom(bean: TurtleEditBottomBean) {
        repository.editSoupBottom(bean)
                .compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(subscriptions, view) {
                    override fun onNext(t: BaseResponse) {
                        view.dismissLoading(false)
                    }
                })
    }

    override fun submitEditSoup(bean: TurtleEditSoupBean) {
        repository.editTurtleSoup(bean)
                .compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(subscriptions, view) {
                    override fun onNext(t: BaseResponse) {
                        view.dismissLoading(false)
                    }
                })
    }


    /**
     * This disposes every pending request; results that arrive afterwards no
     * longer reach the view.
     */
    override fun dispose() {
        subscriptions.dispose()
    }

}
