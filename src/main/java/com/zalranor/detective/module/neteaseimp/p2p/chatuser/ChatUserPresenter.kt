/*
 * Runs the chat user screen's network work and routes each result to a view callback. User,
 * follow, upload and blacklist requests go through RxSchedulers.ioToMainThread into
 * CallbackObserver or BaseObserver subscribers built with the view, while the upload path chains
 * an upload-token request into a blocking file upload. The view receives the presenter through
 * onSuccess2 during construction, and dispose cancels the held requests; the upload step also
 * checks disposableHolder's isActive state before emitting.
 */
package com.zalranor.detective.module.neteaseimp.p2p.chatuser

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.BlackListBean
import com.zalranor.detective.model.source.bean.DeleteUserFriendBean
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.UploadRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.UploadTokenResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserIsBlackedResponse
import com.zalranor.detective.utils.QiniuZone2Uploader
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * Presenter for the chat user detail screen; each request is kept in disposableHolder so
 * dispose can cancel them.
 */
class ChatUserPresenter(val view: ChatUserContract.View2) : ChatUserContract.Presenter {

    /**
     * isActive() is also read inside createUploadObservable, so this holder decides whether the
     * upload emits anything.
     */
    private val disposableHolder: DisposableHolder = DisposableHolder()
    /**
     * Serves the profile, friend and blacklist requests; built through getInstance with a new
     * UserRemoteDataSource per presenter.
     */
    private val userDataSource: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())

    /**
     * Created on first use: followRepository by loadFollowItem, uploadRepository by uploadFile.
     */
    private val followRepository by lazy { FollowRepository.getInstance(FollowRemoteSource()) }
    private val uploadRepository by lazy { UploadRepository.getInstance(UploadTokenRemoteSource()) }

    /**
     * Both lazy delegates above already exist when this runs, so the view may call any loader from
     * inside onSuccess2.
     */
    init {
        view.onSuccess2(this)
    }


    /**
     * Only the first follow-status entry reaches the view, through updateFollowItem here rather
     * than showFollowItem; an empty list changes nothing.
     */
    override fun loadFollowItem(uid: String) {
        followRepository.getFollowStatus(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<FollowListRes>(disposableHolder, view) {
                    override fun onNext(res: FollowListRes) {
                        if (res.items.isNotEmpty())
                            view.updateFollowItem(res.items[0])
                    }
                })
    }


    /**
     * Own details go to showUserDetail; loadUserInfo below sends the looked-up account to
     * updateUserDetail.
     */
    override fun loadCurrentUser() {
        userDataSource.myInfo
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserDetailInfoResponse>(view) {
                    override fun onNext(response: UserDetailInfoResponse) {
                        view.showUserDetail(response)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable, false)
                        disposableHolder.addDisposable(disposable)
                    }
                })
    }


    override fun loadUserInfo(account: String) {
        userDataSource.getUserInfo(account)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserDetailInfoResponse>(view) {
                    override fun onNext(response: UserDetailInfoResponse) {
                        view.updateUserDetail(response)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable, false)
                        disposableHolder.addDisposable(disposable)
                    }
                })
    }


    /**
     * Fetches an upload token, uploads the file at path with it and emits the resulting URL to
     * showAvatarUrl; errors from the token request and from the upload both end in
     * BaseObserver.onError.
     */
    override fun uploadFile(path: String) {
        uploadRepository.getUploadToken(UploadTokenBean())
                .flatMap { createUploadObservable(it, path) }
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<String>(view) {
                    override fun onNext(url: String) {
                        view.showAvatarUrl(url)
                    }

                    // Calls the one-argument onSubscribe, unlike the loaders that pass false.
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        disposableHolder.addDisposable(disposable)
                    }
                })
    }

    /**
     * Wraps the blocking syncUpload in an Observable; the upload runs only when the stream is
     * subscribed, and blocks the thread the chain's schedulers pick.
     */
    private fun createUploadObservable(response: UploadTokenResponse, path: String): ObservableSource<String> {
        return Observable.create { emitter: ObservableEmitter<String> ->
            val file = File(path)
            val info = QiniuZone2Uploader.syncUpload(file, response.token)
            // On success the url field of the upload response is emitted and the stream completes;
            // on failure info.error is carried in a NullPointerException. Either signal is sent
            // only while isActive() is false, otherwise the stream sends nothing.
            if (info.isOK) {
                if (!disposableHolder.isActive()) {
                    emitter.onNext(info.response.getString("url"))
                    emitter.onComplete()
                }
            } else {
                if (!disposableHolder.isActive()) {
                    emitter.onError(NullPointerException(info.error))
                }
            }
        }
    }

    /**
     * The follow item returned by the delete request goes to showFollowItem.
     */
    override fun deleteFriend(account: String) {
        userDataSource.deleteFriend(DeleteUserFriendBean(account))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FollowStateResponse>(view) {
                    override fun onNext(response: FollowStateResponse) {
                        view.showFollowItem(response.item)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable, false)
                        disposableHolder.addDisposable(disposable)
                    }
                })
    }

    /**
     * Sends the same addBlacklist request as addToBlackList; only the view callbacks differ.
     * Success reports status false with a message; on error BaseObserver's handling runs first,
     * then status true with a null msg.
     */
    override fun removeFromBlackList(blackListBean: BlackListBean) {
        userDataSource.addBlacklist(blackListBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FollowStateResponse>(view) {
                    override fun onNext(response: FollowStateResponse) {
                        view.showBlacklistResult(false, "已从黑名单移除")
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        disposableHolder.addDisposable(disposable)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showBlacklistResult(true, null)
                    }
                })
    }

    /**
     * Success reports status true with a message; on error BaseObserver handles it first, then
     * status false with a null msg.
     */
    override fun addToBlackList(blackListBean: BlackListBean) {
        userDataSource.addBlacklist(blackListBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FollowStateResponse>(view) {
                    override fun onNext(response: FollowStateResponse) {
                        view.showBlacklistResult(true, "已添加到黑名单")
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        disposableHolder.addDisposable(disposable)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showBlacklistResult(false, null)
                    }
                })
    }

    /**
     * Passes the server's in_blacklist flag straight to the view with no message.
     */
    override fun checkBlacklisted(account: String) {
        userDataSource.checkInBlacklist(account)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserIsBlackedResponse>(view) {
                    override fun onNext(response: UserIsBlackedResponse) {
                        view.showBlacklistResult(response.in_blacklist, null)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable, false)
                        disposableHolder.addDisposable(disposable)
                    }
                })
    }

    /**
     * Cancels the Rx requests held in disposableHolder.
     */
    override fun dispose() {
        disposableHolder.dispose()
    }


}
