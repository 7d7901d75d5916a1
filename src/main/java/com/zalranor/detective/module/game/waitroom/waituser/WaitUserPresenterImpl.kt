/*
 * Loads user data for the view and lets the user follow someone, forwarding each result to the
 * matching view method. The constructor hands the presenter to the view, so creating it is enough
 * to wire the pair. Each load method takes a repository stream, applies
 * RxErrorHandler.errorTransformer and subscribes a CallbackObserver built with requestHelper and
 * the view. followUser uses RxSchedulers.ioToMainThread with a BaseObserver instead, and records
 * its disposable in requestHelper itself. Calling dispose cancels what requestHelper holds.
 */
package com.zalranor.detective.module.game.waitroom.waituser

import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.net.RxErrorHandler
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import io.reactivex.disposables.Disposable

class WaitUserPresenterImpl(val view: WaitUserContract.WaitUserView) : WaitUserContract.WaitUserPresenter {
    /**
     * Shared by every request of this presenter; dispose() clears it in one call.
     */
    private val requestHelper = DisposableHolder()

    private val userRepository = UserDataSource.getInstance(UserRemoteDataSource())
    /**
     * Built on first access, which only loadFollowState makes; followUser goes through
     * userRepository instead.
     */
    private val followRepository by lazy {
        FollowRepository.getInstance(FollowRemoteSource())
    }

    /**
     * Property initialisers run in declaration order before this block, so requestHelper and
     * userRepository already exist when the view gets the presenter.
     */
    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        requestHelper.dispose()
    }

    override fun loadUserDetail(uid: String) {
        userRepository.getUserInfo(uid)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : CallbackObserver<UserDetailInfoResponse>(requestHelper, view) {
                    override fun onNext(t: UserDetailInfoResponse) {
                        handleDetail(t)
                    }

                    private fun handleDetail(detail: UserDetailInfoResponse) {
                        view.showUserDetail(detail)
                    }

                })
    }

    override fun loadFollowState(uid: String) {
        followRepository.getFollowStatus(uid)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : CallbackObserver<FollowListRes>(requestHelper, view) {
                    override fun onNext(t: FollowListRes) {
                        handleFollowList(t)
                    }

                    private fun handleFollowList(res: FollowListRes) {
                        // Only the first entry is shown, so items [A, B] shows A. An empty list
                        // shows nothing and leaves the view's previous follow state in place.
                        if (res.items.isNotEmpty()) {
                            view.showFollowState(res.items[0])
                        }
                    }
                })
    }

    override fun followUser(bean: UserFollowBean) {
        userRepository.followUser(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FollowStateResponse>(view) {
                    // BaseObserver is not given requestHelper, so the disposable is added here to
                    // let dispose() cancel this request too.
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        requestHelper.addDisposable(disposable)
                    }

                    override fun onNext(response: FollowStateResponse) {
                        handleFollowState(response)
                    }

                    private fun handleFollowState(followStateResponse: FollowStateResponse) {
                        // The toast fires on every successful response, before the view is
                        // updated, whatever the item holds.
                        ToastUtils.showToastResId(R.string.has_followed)
                        val item = followStateResponse.item
                        view.showFollowState(item)

                    }
                })
    }

    override fun loadPlayerSetting(uid: String) {
        userRepository.getUserSettings(uid)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : CallbackObserver<UserSettingResponse>(requestHelper, view) {
                    override fun onNext(t: UserSettingResponse) {
                        handleSettings(t)
                    }

                    private fun handleSettings(response: UserSettingResponse) {

                        // As with the follow list, only the first player entry is used and an
                        // empty list leaves the view unchanged.
                        if (response.items.isNotEmpty()) {
                            view.showPlayerInfo(response.items[0])
                        }
                    }

                })
    }
}
