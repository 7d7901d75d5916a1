/*
 * Loads the signed-in account's user settings for a PiaContentView. The init block registers this
 * presenter with the view through onSuccess2, so the view holds it as soon as it is constructed.
 * Each loadUserSettings call starts a request on the IO scheduler and delivers the result on the
 * main thread to showUserSettings. Each subscription is added to disposables through
 * CallbackObserver, so dispose cancels all pending requests.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews.userboard

import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.reposity.UserRepository
import com.zalranor.detective.model.source.response.UserSettingResponse

/**
 * 用户信息面板预览相关Presenter
 */

class UserBoardPreviewPresenter(val view: PiaContentContract.PiaContentView) : PiaContentContract.PiaContentPresenter {

    /**
     * Is shared by every request this presenter starts, which lets one dispose call cancel them
     * together.
     */
    private val disposables = DisposableHolder()
    private val userRepository = UserRepository.getInstance(UserRemoteDataSource())

    init {
        view.onSuccess2(this)
    }

    /**
     * 真正关闭所有联网
     */
    override fun dispose() {
        disposables.dispose()
    }

    override fun loadUserSettings() {
        val account=UserPreferences.getInstance()
        val userId=account.userId
        // Always loads the settings of the account currently signed in, read from UserPreferences
        // at call time.
        userRepository.getUserSettings(userId).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<UserSettingResponse>(disposables, view) {
                // Errors never reach this method; CallbackObserver, which is given the view,
                // handles them.
                override fun onNext(t: UserSettingResponse) {
                    view.showUserSettings(t)
                }
            })
    }
}
