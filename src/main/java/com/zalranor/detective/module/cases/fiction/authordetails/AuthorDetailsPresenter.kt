/*
 * Loads an author's preview and the current user's follow state for that author, and sends follow
 * requests, passing each result to the view. Every call runs its repository request through
 * RxSchedulers.ioToMainThread(), so the view callbacks run on the main thread. Each subscription
 * uses a CallbackObserver built with the shared DisposableHolder and the view. The presenter hands
 * itself to the view when it is constructed, and dispose() disposes the shared holder once the
 * screen is done.
 */
package com.zalranor.detective.module.cases.fiction.authordetails

import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.fiction.AuthorPreviewResponse
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.NovelRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.NovelRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowStateResponse

class AuthorDetailsPresenter(val view: AuthorDetailsContract.View2) : AuthorDetailsContract.Presenter {
    /**
     * Passed to every CallbackObserver below, and disposed as a whole in dispose().
     */
    private val disposables = DisposableHolder()
    private val followRepository: FollowRepository = FollowRepository.getInstance(FollowRemoteSource())
    private val userRepository: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())
    private val authorRepository: NovelRepository = NovelRepository.getInstance(NovelRemoteSource())

    init {
        // This runs in the constructor, so the view has its presenter as soon as this object
        // exists.
        view.setPresenter(this)
    }

    override fun followAuthor(uid: String) {
        // The request body carries only the uid. On success the view gets the returned item with
        // true, while loadFollowState passes false to the same showFollowState method.
        userRepository.followUser(UserFollowBean().also { it.uid = uid })
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FollowStateResponse>(disposables, view) {
                override fun onNext(followStateResponse: FollowStateResponse) {
                    ToastUtils.showToastResId(R.string.has_followed)
                    val item = followStateResponse.item
                    view.showFollowState(item, true)
                }
            })
    }

    override fun loadFollowState(uid: String) {
        followRepository.getFollowStatus(uid)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FollowListRes>(disposables, view) {
                override fun onNext(followListRes: FollowListRes) {
                    // Only the first item is shown. An empty list leaves the view as it was.
                    if (followListRes.items.isNotEmpty()) {
                        view.showFollowState(followListRes.items[0], false)
                    }
                }
            })
    }

    override fun loadAuthorPreview(authorId: String) {
        authorRepository.getAuthorPreview(authorId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<AuthorPreviewResponse>(disposables, view) {
                override fun onNext(response: AuthorPreviewResponse) {
                    view.showAuthorPreview(response)
                }
            })
    }

    override fun dispose() {
        disposables.dispose()
    }
}
