/*
 * Fetches the three data sets of the case hall screen from their repositories and hands each
 * response to the view unchanged. Each load subscribes on its own, so the results may reach the
 * view in any order. Every onNext casts the untyped payload with as, so a payload of another type
 * throws ClassCastException instead of reaching the view. Two loads add their Disposable to
 * netHelper in onSubscribe; the third passes netHelper to CallbackObserver's constructor.
 */
package com.zalranor.detective.module.cases

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.fiction.AuthorPreviewResponse
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote.NovelRemoteDataSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.remote2.NovelRemoteSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.CaseInfoResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import io.reactivex.disposables.Disposable

/**
 * Every request's Disposable is collected in netHelper, so that dispose can cancel them all at
 * once.
 */
class CasePresenter(
        val view: CaseContract.View2) : CaseContract.Presenter {

    private val netHelper = DisposableHolder()
    private val userRepository = UserDataSource.getInstance(UserRemoteDataSource())
    private val caseRepository = CaseRepository.setInstance(CaseRemoteSource())
    private val authorRepository = NovelRemoteSource.setInstance(NovelRemoteDataSource())

    /**
     * Registering with the view here means constructing the presenter is all the view has to do to
     * receive it.
     */
    init {
        view.setPresenter(this)
    }

    override fun dispose() {
        netHelper.dispose()
    }

    /**
     * The whole response goes to the view; choosing which item to display is left to
     * showUserSetting.
     */
    override fun loadUserSetting(accountId: String) {
        userRepository.getUserSettings(accountId).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Any>(view) {
                    override fun onSubscribe(d: Disposable) {
                        // The false argument is passed to the base observer when subscription
                        // starts. Tracking the disposable lets it be cancelled in dispose.
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(data: Any) {
                        handleUserSetting(data as UserSettingResponse)
                    }

                    private fun handleUserSetting(userSetting: UserSettingResponse) {
                        view.showUserSetting(userSetting)
                    }
                })
    }


    override fun loadCaseInfo() {
        // Takes no account id; the score request is made without parameters.
        caseRepository.getCaseScore()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Any>(view) {
                    override fun onSubscribe(d: Disposable) {
                        // Same subscription handling as in loadUserSetting, so this request is
                        // also among those dispose cancels.
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(data: Any) {
                        handleCaseInfo(data as CaseInfoResponse)
                    }

                    private fun handleCaseInfo(caseInfo: CaseInfoResponse) {
                        view.showCaseInfo(caseInfo)
                    }
                })
    }

    override fun loadAuthorPreview(accountId: String) {
        authorRepository.getAuthorPreview(accountId).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<Any>(netHelper, view) {
                    override fun onNext(data: Any) {
                        handleAuthorPreview(data as AuthorPreviewResponse)
                    }

                    private fun handleAuthorPreview(authorPreview: AuthorPreviewResponse) {
                        view.showAuthorPreview(authorPreview)
                    }
                })
    }
}
