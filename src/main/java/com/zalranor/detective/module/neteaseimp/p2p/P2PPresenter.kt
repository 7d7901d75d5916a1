/*
 * Loads the data the one-to-one chat screen needs and forwards each result to the matching view
 * callback. Rx requests from the user, follow and relation sources run through
 * RxSchedulers.ioToMainThread and are subscribed with CallbackObserver or BaseObserver, both built
 * with the view. The NIM user lookup is callback based instead and checks disposableHolder's
 * isActive state before touching the view. The view gets the presenter only from the onSuccess2
 * call in the constructor, so the presenter has to exist before any loader runs.
 */
package com.zalranor.detective.module.neteaseimp.p2p

import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.BlackListBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.RelationDetailResponse
import com.zalranor.detective.model.source.response.TempChatInfoResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.utils.log.LogHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import io.reactivex.disposables.Disposable

/**
 * Presenter for the one-to-one chat screen; every Rx request is registered in disposableHolder so
 * dispose can cancel them all.
 */
class P2PPresenter(val view: P2PContract.View2) : P2PContract.Presenter {

    /**
     * Shared by all Rx requests below and read by fetchNimUserInfo through isActive(); dispose
     * forwards to its dispose.
     */
    private val disposableHolder: DisposableHolder = DisposableHolder()
    /**
     * One instance serves myInfo, getUserInfo, addBlacklist, followUser and getTempChatStatus; it
     * comes from UserDataSource.getInstance, given a new UserRemoteDataSource each time a
     * presenter is built.
     */
    private var userDataSource: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())

    /**
     * Runs after disposableHolder and userDataSource are set but before the followRepository
     * delegate below is created, so loadFollowItem must not be called from inside onSuccess2.
     */
    init {
        view.onSuccess2(this)
    }

    /**
     * Built on first use by loadFollowItem.
     */
    private val followRepository by lazy { FollowRepository.getInstance(FollowRemoteSource()) }

    /**
     * The signed-in user's info goes to showUserDetail, while loadUserInfo sends a looked-up user
     * to updateUserDetail.
     */
    override fun loadCurrentUser() {
        userDataSource.myInfo
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<UserDetailInfoResponse>(disposableHolder, view) {
                    override fun onNext(response: UserDetailInfoResponse) {
                        view.showUserDetail(response)
                    }
                })
    }

    override fun loadUserInfo(uid: String) {
        userDataSource.getUserInfo(uid)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<UserDetailInfoResponse>(disposableHolder, view) {
                    override fun onNext(response: UserDetailInfoResponse) {
                        view.updateUserDetail(response)
                    }
                })
    }


    /**
     * Only the first entry of the follow-status list is shown; an empty list leaves the view
     * untouched.
     */
    override fun loadFollowItem(uid: String) {
        followRepository.getFollowStatus(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<FollowListRes>(disposableHolder, view) {
                    override fun onNext(res: FollowListRes) {
                        if (res.items.isNotEmpty())
                            view.showFollowItem(res.items[0])
                    }
                })
    }


    /**
     * The relation repository is fetched through getInstance on each call rather than kept in a
     * field.
     */
    override fun loadRelationDetail(account: String) {
        RelationRepository.getInstance(RelationRemoteSource()).getRelationDetail(account)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<RelationDetailResponse>(view) {
                    override fun onNext(relationDetailResponse: RelationDetailResponse) {
                        view.showRelation(relationDetailResponse)
                    }

                    // Adds the subscription to disposableHolder so dispose cancels this
                    // request as well; the false flag is passed on to BaseObserver unchanged.
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable, false)
                        disposableHolder.addDisposable(disposable)
                    }
                })
    }

    /**
     * Success only shows a toast; the view gets no callback, and failures are left to
     * BaseObserver.
     */
    override fun addToBlackList(blackListBean: BlackListBean) {
        userDataSource.addBlacklist(blackListBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FollowStateResponse>(view) {
                    override fun onNext(response: FollowStateResponse) {
                        ToastUtils.showToast("已添加到黑名单")
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable, false)
                        disposableHolder.addDisposable(disposable)
                    }
                })
    }

    /**
     * friendBean.type is passed back unchanged alongside the item from the follow response.
     */
    override fun followUser(friendBean: UserFollowBean) {
        userDataSource.followUser(friendBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FollowStateResponse>(view) {
                    override fun onNext(response: FollowStateResponse) {
                        view.updateFollowItem(friendBean.type, response.item)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable, false)
                        disposableHolder.addDisposable(disposable)
                    }
                })
    }

    override fun loadTempChatInfo(account: String) {
        userDataSource.getTempChatStatus(account)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<TempChatInfoResponse>(view) {
                    override fun onNext(response: TempChatInfoResponse) {
                        view.showTempChatInfo(response)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable, false)
                        disposableHolder.addDisposable(disposable)
                    }
                })
    }

    /**
     * The NIM fetch takes a list, so the single account is wrapped in one; the call is not Rx, so
     * it is not held in disposableHolder and nothing here cancels it.
     */
    override fun fetchNimUserInfo(account: String) {
        val list = mutableListOf<String>(account)
        //通过账号获取用户信息
        NIMClient.getService(UserService::class.java).fetchUserInfo(list)
                .setCallback(object : RequestCallback<List<NimUserInfo>> {
                    override fun onSuccess(users: List<NimUserInfo>?) {
                        handleUserInfo(users)
                    }

                    // Failures and exceptions are only logged or printed; the view is not told.
                    override fun onFailed(code: Int) {
                        LogHelper.logError("fetchUserInfo $account - $code")
                    }

                    override fun onException(exception: Throwable?) {
                        exception?.printStackTrace()
                    }

                    // Shows only the first user, and only while disposableHolder.isActive()
                    // returns false; a null or empty list is dropped.
                    fun handleUserInfo(list: List<NimUserInfo>?) {
                        if (!disposableHolder.isActive() && view != null && !list.isNullOrEmpty())
                            view.showNimUserInfo(list[0])
                    }
                })
    }

    /**
     * Cancels the Rx requests held in disposableHolder; a later NIM callback still runs its
     * isActive() check.
     */
    override fun dispose() {
        disposableHolder.dispose()
    }

}
