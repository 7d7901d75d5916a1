/*
 * Loads and saves a user's extended settings for the privacy screen, running each repository call
 * on an IO thread and delivering its result on the main thread. loadSettings hands the fetched
 * config to the view's showSettings, and saveSettings reports success through onPrivacySaved.
 * Every subscription goes into one holder, so dispose() stops any request still pending. Errors
 * are left to BaseObserver, which is built with the view.
 */
package com.zalranor.detective.module.info.userinfo.privacy

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.UserSettingConfigRes
import io.reactivex.disposables.Disposable

class PrivacySettingsPresenter(val view: PrivacyContract.PrivacyView) :
    PrivacyContract.PrivacyPresenter {

    private val repository: UserDataSource
    /**
     * Holds every subscription made by loadSettings and saveSettings, so dispose() can cancel them
     * together.
     */
    private val disposables = DisposableHolder()

    init {
        repository = UserDataSource.getInstance(UserRemoteDataSource())
        // The presenter passes itself to the view during construction, so the view holds it before
        // any call is made.
        view.onSuccess2(this)
    }

    override fun loadSettings() {
        repository.getExtendSettings()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<UserSettingConfigRes>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    // Without this registration, dispose() could not stop the request, and onNext
                    // could reach a view that is already gone.
                    disposables.addDisposable(d)
                }

                override fun onNext(t: UserSettingConfigRes) {
                    view.showSettings(t)
                }
            })
    }

    /**
     * Sends the whole settings object; on success the view is told through onPrivacySaved,
     * not showSettings.
     */
    override fun saveSettings(res: UserSettingConfigRes) {
        repository.updateExtendSettings(res)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: BaseResponse) {
                    view.onPrivacySaved()
                }
            })
    }

    /**
     * Cancels pending loads and saves, so showSettings and onPrivacySaved are not called after
     * this point.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
