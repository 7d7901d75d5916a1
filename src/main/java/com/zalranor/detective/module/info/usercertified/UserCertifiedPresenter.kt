/*
 * Sends the real-name certification request and reports the result to the view. The constructor
 * fetches the shared UserRepository and passes itself to the view through onSuccess2, so creating
 * the presenter is what connects the two. The disposable of each request is collected in rxManager
 * until dispose releases it.
 */
package com.zalranor.detective.module.info.usercertified

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.UserRemoteSource
import com.zalranor.detective.model.source.remote2.UserRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.UserConnetCardRequest
import io.reactivex.disposables.Disposable

class UserCertifiedPresenter(private val view: UserCertifiedContract.CertifiedView) : UserCertifiedContract.CertifiedPresenter {
    private val rxManager = DisposableHolder()
    private val userRepository: UserRepository

    init {
        userRepository = UserRepository.getInstance(UserRemoteSource())
        this.view.onSuccess2(this)
    }


    override fun submitCertification(cardRequest: UserConnetCardRequest) {
        // The request runs off the main thread and delivers its callbacks on the main thread, and
        // BaseObserver is given the view so it can report to it.
        userRepository.connectCard(cardRequest)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(this.view) {
                    override fun onNext(response: BaseResponse) {
                        handleResponse(response)
                    }

                    // The disposable is tracked so that dispose can drop in-flight requests
                    // when the screen goes away.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        rxManager.addDisposable(d)
                    }

                    // Any response that reaches onNext counts as success; its content is not
                    // inspected.
                    private fun handleResponse(response: BaseResponse) {
                        view.onCertifiedSuccess()
                    }
                })
    }

    override fun dispose() {
        this.rxManager.disposeOrClear(false)
    }
}
