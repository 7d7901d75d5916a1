/*
 * Carries out the dialog's four sign-in requests and hands each result to one view callback. The
 * constructor registers itself on the view, so creating the instance is enough to connect both
 * sides. Every request goes through the ioToMainThread transformer and reports through a
 * BaseObserver built on the view. Each one also stores its Disposable in one shared holder, which
 * dispose clears.
 */
package com.zalranor.detective.module.home.fragments.usercenter.signin

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteSource
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.remote2.UserRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.SignGiftResponse
import com.zalranor.detective.model.source.response.SignReissueResponse
import com.zalranor.detective.model.source.response.UserSignResponse
import io.reactivex.disposables.Disposable

class SignInPresenterImpl(
        private val view: SignInContract.SignInView
) : SignInContract.SignInPresenter {

    /**
     * Collects the subscription of every request started here, so that dispose can release them
     * together.
     */
    private val requestManager = DisposableHolder()

    private val propRepository = PropRepository.getInstance(PropRemoteSource())

    private val userRepository = UserRepository.getInstance(UserRemoteSource())

    init {
        view.setPresenter(this)
    }

    /**
     * The result goes straight to the view, which builds its adapter using the state stored
     * earlier by showUserSign.
     */
    override fun loadSignGift() {
        propRepository.getSignGifts().compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<SignGiftResponse>(view) {
                    override fun onNext(response: SignGiftResponse) {
                        view.showSignGift(response)
                    }
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }

                })
    }

    /**
     * Starts the dialog's flow, because its callback stores the sign state and then calls
     * loadSignGift.
     */
    override fun loadUserSign() {
        userRepository.signInfo
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserSignResponse>(view) {
                    override fun onNext(response: UserSignResponse) {
                        view.showUserSign(response)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }
                })
    }

    /**
     * The brief is not sent with the request; the observer keeps it only so the success toast can
     * name the reward.
     */
    override fun signIn(brief: String) {
        userRepository.sign()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onNext(baseResponse: BaseResponse) {
                        view.showSignSuccess(baseResponse, brief)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }
                })
    }

    /**
     * reissueSign takes neither brief; both go back to the view for the toast, with curbrief being
     * the brief of the item at seqCount.
     */
    override fun signReissue(brief: String, curbrief: String) {
        userRepository.reissueSign()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<SignReissueResponse>(view) {
                override fun onNext(baseResponse: SignReissueResponse) {
                    view.showReissueSuccess(baseResponse, brief, curbrief)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    requestManager.addDisposable(d)
                }
            })

    }


    /**
     * Releases, through the shared holder, every subscription the four requests added.
     */
    override fun dispose() {
        requestManager.disposeOrClear(false)
    }
}
