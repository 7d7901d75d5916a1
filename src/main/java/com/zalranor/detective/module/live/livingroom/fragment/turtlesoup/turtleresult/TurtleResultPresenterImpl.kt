/*
 * Sends the two soup-bottom requests for the detail dialog and reports each success to the view.
 * Both requests use the same repository and are observed with the shared holder and the view. The
 * init registers the presenter with the view, so creating the object is enough to connect the two.
 * Failures are left to CallbackObserver, which is given the view.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.turtleresult

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.SoupRemoteSource
import com.zalranor.detective.model.source.remote2.SoupRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.SoupBottomItem

class TurtleResultPresenterImpl(val view: TurtleResultContract.TurtleResultView) :
    TurtleResultContract.TurtleResultPresenter {
    private val disposables: DisposableHolder = DisposableHolder()
    private val repository: SoupRepository = SoupRepository.getInstance(SoupRemoteSource())

    init {
        view.setPresenter(this)
    }

    /**
     * The response body is not read. Only a success reaches the view, through onPraiseSuccess.
     */
    override fun praiseSoup(soupBottomId: String) {
        repository.likeSoupBottom(soupBottomId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                override fun onSuccess(t: BaseResponse) {
                    view.onPraiseSuccess()
                }
            })

    }

    /**
     * The loaded item goes to showSoupBottom, which also records its noodles_id for editing.
     */
    override fun loadBottom(bottomId: String) {
        repository.getSoupBottomItem(bottomId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<SoupBottomItem>(disposables, view) {
                override fun onSuccess(t: SoupBottomItem) {
                    view.showSoupBottom(t)
                }
            })


    }


    /**
     * Both request methods pass this holder to their observers, so one call here covers a pending
     * praise and a pending load.
     */
    override fun dispose() {
        disposables.dispose()
    }


}
