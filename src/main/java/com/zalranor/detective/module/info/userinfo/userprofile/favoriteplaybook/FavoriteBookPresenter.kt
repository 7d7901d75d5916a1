/*
 * Turns view requests into network calls. Each method takes a request from the user, playbook or
 * follow repository, composes it with RxSchedulers.ioToMainThread, and forwards the result to one
 * view callback. The presenter passes itself to the view when constructed, and dispose releases
 * the subscriptions held in the shared DisposableHolder. The follow list, favorite books and cover
 * loads use CallbackObserver, which is given the holder directly. The rest use BaseObserver and
 * add their disposable in onSubscribe.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.ShareFavoritePlaybookClubBean
import com.zalranor.detective.model.source.bean.ShareFavoritePlaybookFriendBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.FavoriteBookCoverResponse
import com.zalranor.detective.model.source.response.FavoriteBookResponse
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import io.reactivex.disposables.Disposable

class FavoriteBookPresenter(val view: FavoriteBookContract.View2) : FavoriteBookContract.Presenter {


    /**
     * Shared by all requests: the BaseObserver ones add their disposable in onSubscribe, and the
     * CallbackObserver ones receive the holder in their constructor.
     */
    private val disposables = DisposableHolder()
    private val userRepository = UserDataSource.getInstance(UserRemoteDataSource())
    private val playbookRepository = PlaybookRepository.getInstance(PlaybookRemoteSource())
    /**
     * Built lazily, on the first loadFollowList call, through setInstance rather than getInstance.
     */
    private val followRepository: FollowRepository by lazy { FollowRepository.setInstance(FollowRemoteSource()) }

    init {
        // Hands this presenter to the view during construction, so the view has it before any load
        // is started.
        view.onSuccess2(this)
    }

    /**
     * Passes disposal to the shared holder, so every request registered with it is released in one
     * call.
     */
    override fun dispose() {
        disposables.dispose()
    }

    override fun loadFollowList(uid: String) {
        followRepository.getFollowStatus(uid).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FollowListRes>(disposables, view) {
                override fun onNext(t: FollowListRes) {
                    // Only the first entry is passed on. An empty list calls nothing, so the view
                    // keeps its current follow state.
                    if (t.items.isNotEmpty()) view.showFollowItem(t.items[0])
                }
            })
    }

    override fun loadFavoriteBooks(uid: String) {
        userRepository.getFavoriteBooks(uid).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FavoriteBookResponse>(disposables, view) {
                override fun onNext(t: FavoriteBookResponse) {
                    view.showFavoriteBooks(t)
                }
            })
    }

    override fun loadFavoriteCover(uid: String) {
        userRepository.getFavoriteCover(uid).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FavoriteBookCoverResponse>(disposables, view) {
                override fun onNext(t: FavoriteBookCoverResponse) {
                    view.showFavoriteCover(t)
                }

                // Overrides onError without calling super, so the base error handling is skipped
                // and the view gets null instead.
                override fun onError(e: Throwable) {
                    view.showFavoriteCover(null)
                }

            })
    }

    /**
     * Success is reported through onRemoveSuccess, and failures are left to BaseObserver.
     */
    override fun removePlaybook(playbookId: String) {
        playbookRepository.addPlaybookWant(playbookId).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(t: BaseResponse) {
                    view.onRemoveSuccess()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    // Adding the disposable lets dispose cancel this request when the view
                    // goes away.
                    disposables.addDisposable(d)
                }

            })
    }

    override fun followUser(bean: UserFollowBean?) {
        userRepository.followUser(bean).compose(RxSchedulers.ioToMainThread())
            .subscribe(
                object : BaseObserver<FollowStateResponse>(view) {
                    override fun onNext(t: FollowStateResponse) {
                        view.showFollowState(t)
                    }

                    // Unlike the other BaseObserver requests, this calls the one-argument
                    // onSubscribe of the base class.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }

                })
    }

    /**
     * Reports through onRestoreSuccess and registers its disposable the same way as
     * removePlaybook.
     */
    override fun restorePlaybook(playbookId: String) {
        playbookRepository.removePlaybookWant(playbookId).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(t: BaseResponse) {
                    view.onRestoreSuccess()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

            })
    }

    /**
     * Both share methods post the bean through the user repository and signal success with no
     * data. Errors go to BaseObserver.
     */
    override fun shareToClub(bean: ShareFavoritePlaybookClubBean) {
        userRepository.shareFavoriteToClub(bean).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(t: BaseResponse) {
                    view.onShareClubSuccess()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

            })
    }

    override fun shareToFriend(bean: ShareFavoritePlaybookFriendBean) {
        userRepository.shareFavoriteToFriend(bean).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onNext(t: BaseResponse) {
                    view.onShareFriendSuccess()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

            })
    }

    /**
     * Uses BaseObserver rather than CallbackObserver, so a failed load reaches the base error
     * handling and showUserDetail is not called.
     */
    override fun loadUserDetail(uid: String) {
        userRepository.getUserInfo(uid).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<UserDetailInfoResponse>(view) {
                override fun onNext(t: UserDetailInfoResponse) {
                    view.showUserDetail(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

            })
    }
}
