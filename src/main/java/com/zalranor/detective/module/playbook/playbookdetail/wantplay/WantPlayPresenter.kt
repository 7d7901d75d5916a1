/*
 * Loads want-play users for a playbook, adds the follow status of each user to every page, and
 * sends follow requests, reporting to the view on the main thread. A page reply from
 * playbookRepository goes to fetchFollowStates. That method asks followRepository for the status
 * of all listed ids in one call, writes hasFollowed into the same item objects and hands the page
 * to dispatchResult. dispatchResult chooses setWantUsers or appendWantUsers. Every subscription is
 * added to disposableHolder so that dispose can release them together.
 */
package com.zalranor.detective.module.playbook.playbookdetail.wantplay

import android.util.ArrayMap

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowState
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.PlaybookWantUserItem
import com.zalranor.detective.model.source.response.PlaybookWantUsersRes

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class WantPlayPresenter(val view: WantPlayContract.View2) : WantPlayContract.Presenter {


    private val disposableHolder = DisposableHolder()


    private val playbookRepository = PlaybookRepository.getInstance(PlaybookRemoteSource())

    private val userDataSource = UserDataSource.getInstance(UserRemoteDataSource())

    /**
     * Kotlin runs initializers in declaration order, so this block runs before followRepository
     * below is assigned; onSuccess2 should therefore only store the presenter and not call into
     * it.
     */
    init {
        view.onSuccess2(this)
    }

    private val followRepository = FollowRepository.getInstance(FollowRemoteSource())

    override fun followUser(uid: String) {
        val userFollowBean = UserFollowBean().apply {
            this.uid = uid
            this.type = 2
        }

        // The reply body is not inspected: any onNext marks uid as followed in the view.
        userDataSource.followUser(userFollowBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FollowStateResponse>(view) {
                    override fun onNext(t: FollowStateResponse) {
                        handleFollowResult(t)
                    }

                    override fun onSubscribe(b: Disposable) {
                        super.onSubscribe(b, false)
                        // Kept so that dispose can cancel the request if it is still running.
                        disposableHolder.addDisposable(b)
                    }

                    private fun handleFollowResult(t: FollowStateResponse) {
                        view.markFollowed(uid)
                    }
                })
    }


    /**
     * Passes page and pageSize through unchanged; it differs from loadNextPage only in calling
     * fetchFollowStates with append = false.
     */
    override fun loadFirstPage(playbookId: String, page: Int, pageSize: Int) {
        playbookRepository.getPlaybookWantUsers(playbookId, page, pageSize).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<PlaybookWantUsersRes>(view) {
            override fun onNext(t: PlaybookWantUsersRes) {
                onResult(t)
            }

            override fun onSubscribe(b: Disposable) {
                super.onSubscribe(b, false)
                disposableHolder.addDisposable(b)
            }

            private fun onResult(t: PlaybookWantUsersRes) {
                fetchFollowStates(t, false)
            }
        })
    }

    override fun loadNextPage(playbookId: String, page: Int, pageSize: Int) {
        playbookRepository.getPlaybookWantUsers(playbookId, page, pageSize).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<PlaybookWantUsersRes>(view) {
            override fun onNext(t: PlaybookWantUsersRes) {
                onResult(t)
            }

            override fun onSubscribe(b: Disposable) {
                super.onSubscribe(b, false)
                disposableHolder.addDisposable(b)
            }

            private fun onResult(t: PlaybookWantUsersRes) {
                fetchFollowStates(t, true)
            }
        })

    }

    /**
     * Example: ids a, b and c give the query "a,b,c" and a map from each id to its item; no comma
     * follows the last id because the separator is skipped at the final index.
     */
    private fun fetchFollowStates(res: PlaybookWantUsersRes, append: Boolean) {
        val itemMap = ArrayMap<String, PlaybookWantUserItem>()
        var builder = StringBuilder()
        // An empty page skips the status request and is dispatched as it is, so the view still
        // receives it and ends load-more.
        if (res.items.isEmpty()) {
            dispatchResult(append, res)
        } else {
            res.items.forEachIndexed { index, item ->
                itemMap[item.id] = item
                builder.append(item.id)
                if (index < res.items.size - 1) {
                    builder.append(",")
                }
            }
            builder.toString().let {
                followRepository.getFollowStatus(it)
                        .map(FollowStateMapper(itemMap, res))
                        .compose(RxSchedulers.ioToMainThread())
                        .subscribe(object : CallbackObserver<PlaybookWantUsersRes>(disposableHolder, view) {
                            override fun onNext(t: PlaybookWantUsersRes) {
                                onResult(t)
                            }

                            private fun onResult(t: PlaybookWantUsersRes) {
                                dispatchResult(append, t)
                            }
                        })
            }

        }
    }

    private fun dispatchResult(append: Boolean, res: PlaybookWantUsersRes) {
        if (append) view.appendWantUsers(res) else view.setWantUsers(res)
    }

    override fun dispose() {
        disposableHolder.disposeOrClear(false)
    }


    /**
     * Changes the items of the captured page in place and returns that same page object, so the
     * view gets the original list with hasFollowed filled in.
     */
    class FollowStateMapper(private val itemMap: ArrayMap<String, PlaybookWantUserItem>, private val res: PlaybookWantUsersRes) : Function<Any, PlaybookWantUsersRes> {
        override fun apply(t: Any): PlaybookWantUsersRes {
            // An unchecked cast: a value that is not a FollowListRes throws ClassCastException
            // inside the stream.
            return mapFollowState(t as FollowListRes)
        }

        private fun mapFollowState(it: FollowListRes): PlaybookWantUsersRes {
            it.items.forEach {
                // Returned ids that are not on this page are ignored, and page items missing from
                // the reply keep their earlier hasFollowed value.
                itemMap[it.id]?.let { playbookWantItem ->
                    playbookWantItem.hasFollowed = FollowState.hasFollow(it.follow_status)
                }
            }
            return res
        }
    }
}
