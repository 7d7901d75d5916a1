/*
 * Carries out the draw result dialog's like and prop gift requests and reports results to its
 * view. Constructing it hands it to the view through onSuccess2. Each request runs on the
 * io-to-main schedulers, calls the matching view method from onNext, and stores its subscription
 * in netHelper so dispose cancels any still pending.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.drawresult

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.LivePropPresentResponse
import io.reactivex.disposables.Disposable

class DrawResultPresenter(view: DrawResultContract.View2) : DrawResultContract.Presenter {
    val view: DrawResultContract.View2

    /**
     * Collects every subscription from praise and giftProp so dispose can cancel them together.
     */
    val netHelper = DisposableHolder()

    private val drawRepository: LiveRoomDataSource = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    private var propRepository: PropRepository = PropRepository.getInstance(PropRemoteSource())

    override fun dispose() {
        netHelper.dispose()
    }

    override fun praise(roomId: String, turnIdx: Int) {
        // On a response the view disables the like button; the BaseObserver also receives the
        // view.
        drawRepository.likeDrawGuess(roomId, turnIdx).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<BaseResponse>(view) {
            override fun onNext(t: BaseResponse) {
                view.showPraised()
            }

            override fun onSubscribe(d: Disposable) {
                // The false argument is passed to the BaseObserver hook, and the subscription is
                // kept so dispose can cancel it.
                super.onSubscribe(d, false)
                netHelper.addDisposable(d)
            }
        })
    }

    override fun giftProp(roomId: String, uid: String, propId: Int, count: Int) {
        // The null fifth argument goes to sendLivePropPresent unchanged; a response makes the view
        // dismiss the dialog.
        propRepository.sendLivePropPresent(roomId, uid, propId, count, null).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<LivePropPresentResponse>(view) {
            override fun onNext(t: LivePropPresentResponse) {
                view.showPropPresented(t)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                netHelper.addDisposable(d)
            }
        })
    }

    /**
     * Runs after the property initializers above, so the presenter given to onSuccess2 already has
     * its repositories and netHelper set.
     */
    init {
        this.view = view
        view.onSuccess2(this)
    }
}
