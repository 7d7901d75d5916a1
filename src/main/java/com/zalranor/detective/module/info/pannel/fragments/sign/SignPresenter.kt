/*
 * Connects the sign-in view to the user and prop repositories. Each request subscribes to a
 * repository observable through RxSchedulers.ioToMainThread and passes its single result to the
 * matching view callback. Each request's Disposable goes into loadingHelper, so one dispose call
 * covers every request started. The view decides the order: loadSignInfo runs first, and its
 * result handler calls loadSignGifts. Construction alone wires the presenter into the view.
 */
package com.zalranor.detective.module.info.pannel.fragments.sign

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.SignGiftResponse
import com.zalranor.detective.model.source.response.UserSignResponse
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import io.reactivex.disposables.Disposable

class SignPresenter(val view: SignContract.View2) : SignContract.Presenter {
    /**
     * Holds every request's Disposable so dispose can dispose of them all together.
     */
    private val loadingHelper = DisposableHolder()
    /**
     * Both repositories come from getInstance, each given a new remote source when this presenter
     * is created.
     */
    private val userRepository = UserDataSource.getInstance(UserRemoteDataSource())
    private val propRepository = PropRepository.getInstance(PropRemoteSource())
    override fun loadSignInfo() {
        userRepository.signInfo.compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<UserSignResponse>(view) {
            override fun onNext(response: UserSignResponse) {
                this@SignPresenter.view.onUserSignLoaded(response)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                loadingHelper.addDisposable(d)
            }
        })
    }

    override fun submitSign(brief: String) {
        userRepository.sign().compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<BaseResponse>(view) {
            override fun onNext(baseResponse: BaseResponse) {
                // The brief is not part of the response; it is captured from submitSign's argument
                // and passed on with it.
                this@SignPresenter.view.onSignSuccess(baseResponse, brief)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                loadingHelper.addDisposable(d)
            }
        })
    }

    override fun loadSignGifts() {
        propRepository.signGifts.compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<SignGiftResponse>(view) {
            override fun onNext(response: SignGiftResponse) {
                this@SignPresenter.view.onSignGiftLoaded(response)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                loadingHelper.addDisposable(d)
            }
        })
    }

    override fun dispose() {
        loadingHelper.disposeOrClear(false)
    }

    init {
        // Runs on construction, so the fragment's presenter field is set as soon as
        // SignPresenter(this) returns.
        view.setPresenter(this)
    }
}
