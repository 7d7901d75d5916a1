/*
 * Runs the input dialog's two server calls: checking whether a nickname is free and redeeming a
 * prop code. The constructor hands itself to the view through onSuccess2, so the view gets its
 * presenter as soon as it creates one. Each request is composed with RxSchedulers.ioToMainThread
 * and then subscribed with a BaseObserver that reports back through showNameTips or showSuccess.
 * Every subscription is added to one DisposableHolder, and dispose disposes all of them at once.
 */
package com.zalranor.detective.module.info.inputlayout

import com.zalranor.detective.model.source.response.BaseResponse
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.NicknameCheckBean
import com.zalranor.detective.model.source.bean.PropCodeBean
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import io.reactivex.disposables.Disposable

class CheckPresenter(val view: Contract.View2) : Contract.Presenter {

    /**
     * Nickname checks use this field, while prop-code redemption fetches its repository inside
     * submitPropCode on each call.
     */
    private val repository: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())
    private val disposables = DisposableHolder()

    init {
        view.onSuccess2(this)
    }


    override fun submitPropCode(bean: PropCodeBean) {
        PlaybookRepository.getInstance(PlaybookRemoteSource()).exchangePropCode(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onNext(t: BaseResponse) {
                        handleResponse(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The false flag is passed on to the base observer; each subscription is
                        // kept so dispose can dispose it.
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    private fun handleResponse(t: BaseResponse) {
                        // The response body is not read; any onNext counts as a successful
                        // redemption.
                        view.showSuccess()
                    }
                })
    }

    override fun checkNickname(name: String) {
        repository.checkNickname(NicknameCheckBean(name))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onNext(t: BaseResponse) {
                        handleResponse(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    private fun handleResponse(t: BaseResponse) {
                        // Passing true makes the view clear its tip, so the empty string is never
                        // shown.
                        view.showNameTips(true,"")
                    }

                    // A 400 shows the fixed message and skips super.onError, so the base observer
                    // never handles that error; any other code shows the server message and then
                    // goes through the base handling too.
                    override fun onError(e: Throwable) {
                        val apiException = ErrorHandler.toApiException(e)
                        // 400: the nickname is already taken
                        if (apiException.code == 400) {
                            view.showNameTips(false,"* 该昵称已被占用")
                        }else{
                            val errMsg = apiException.message
                            view.showNameTips(false,errMsg)
                            super.onError(e)
                        }
                    }
                })
    }

    override fun dispose() {
        disposables.dispose()
    }


}
