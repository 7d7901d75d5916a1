/*
 * Sends the teen-mode open or close request for TeenPasswordActivity. It calls the teen-mode
 * repository off the main thread and delivers the result on the main thread. Each subscription is
 * kept in disposables until dispose. Only onNext is overridden here, so a successful response is
 * what triggers dismissLoading. Other outcomes are left to BaseObserver, which is given the view.
 */
package com.zalranor.detective.module.info.teenmode.teenpass

import com.zalranor.detective.model.source.response.BaseResponse
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.TeenModeSwitcherBean
import com.zalranor.detective.model.source.remote.TeenRemoteSource
import com.zalranor.detective.model.source.remote2.TeenModeRepositoryImpl
import io.reactivex.disposables.Disposable

class TeenPasswordPresenter(val view: TeenPasswordContract.View2) : TeenPasswordContract.Presenter {

    /**
     * Collects every request subscription so dispose can drop them together.
     */
    val disposables = DisposableHolder()

    private val dataSource: TeenModeRepositoryImpl = TeenModeRepositoryImpl.getInstance(TeenRemoteSource())

    init {
        // Registers this presenter with the view during construction; that is how
        // TeenPasswordActivity gets mPresenter.
        view.onSuccess2(this)
    }

    /**
     * The bean carries the password that was confirmed twice; a successful response calls
     * dismissLoading(true).
     */
    override fun openTeenMode(bean: TeenModeSwitcherBean) {
        dataSource.enableTeenMode(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onNext(t: BaseResponse) {
                        view.dismissLoading(true)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The subscription is added as soon as it starts, so dispose also reaches
                        // a request still in flight.
                        disposables.addDisposable(d)
                    }
                })
    }

    /**
     * Same flow as openTeenMode, but against the disable call, reporting false on success.
     */
    override fun closeTeenMode(bean: TeenModeSwitcherBean) {
        dataSource.disableTeenMode(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onNext(t: BaseResponse) {
                        view.dismissLoading(false)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }
                })
    }

    /**
     * Releases all collected subscriptions through DisposableHolder.
     */
    override fun dispose() {
        disposables.disposeOrClear(false)
    }
}
