/*
 * Runs the follow search and the follow and unfollow requests for a View2, and hands itself to
 * that view when constructed. On subscription, a search queries the source twice, merges the two
 * results and delivers them to showSearchResult. Only the latest search is kept, and starting a
 * new one disposes the last. Follow and delete requests go through UserRepository, and their
 * responses reach the view through different callbacks. Every observer is built with netHelper,
 * which dispose releases.
 */
package com.zalranor.detective.module.info.followlist.followers.search

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.DeleteUserFriendBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.reposity.UserRepository
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowStateResponse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import java.util.HashMap

class FollowSearchPresenter(val view: FollowSearchContract.View2) : FollowSearchContract.Presenter {

    private val netHelper = DisposableHolder()

    /**
     * Created on the first follow or delete; searches never use it.
     */
    private val userRepository by lazy {
        UserRepository.getInstance(UserRemoteDataSource())
    }

    /**
     * Constructing the presenter is how the view gets it: the fragment's loadData discards the
     * instance and relies on this call.
     */
    init {
        view.onSuccess2(this)
    }

    /**
     * The latest search, so that a new search can cancel the one before it.
     */
    private var searchDisposable: Disposable? = null

    override fun searchUsers(word: String, searchCallback: FollowSearchSource) {
        // Cancels the search still running, so an older word's result cannot overwrite a newer
        // one.
        searchDisposable?.dispose()
        Observable.create(SearchOnSubscribe(searchCallback, word))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<List<FollowListItem>>(netHelper, view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Kept after the base class has handled it, so the next searchUsers call
                        // can dispose this search.
                        searchDisposable = d
                    }

                    override fun onNext(list: List<FollowListItem>) {
                        view.showSearchResult(list)
                    }
                })
    }

    override fun followUser(bean: UserFollowBean) {
        userRepository.followUser(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<FollowStateResponse>(netHelper, view) {
                    override fun onNext(res: FollowStateResponse) {
                        // Passes only the id and the new status, so the view updates the matching
                        // row in place.
                        view.onFollowStatusChanged(res.item.id, res.item.follow_status)
                    }
                })
    }

    override fun deleteFriend(bean: DeleteUserFriendBean) {
        userRepository.deleteFriend(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<FollowStateResponse>(netHelper, view) {
                    override fun onNext(res: FollowStateResponse) {
                        view.onFollowStateChanged(res)
                    }
                })
    }


    override fun dispose() {
        netHelper.dispose()
    }

    // friends first, then followers that are not already in the list
    private class SearchOnSubscribe(private val searchCallback: FollowSearchSource, private val word: String) : ObservableOnSubscribe<ArrayList<FollowListItem>> {

        override fun subscribe(emitter: ObservableEmitter<ArrayList<FollowListItem>>) {
            // The list from the first query is the one emitted, and the second query's new items
            // are appended to it. For example, a first result of [a, b] and a second of [b, c]
            // give [a, b, c], with b kept at its first position.
            val list = searchCallback.queryUsers(word, 2)
            val friendMap = HashMap<String, FollowListItem>()
            list.forEach {
                friendMap[it.id] = it
            }
            searchCallback.queryUsers(word, 3).apply {
                forEach { item ->
                    if (!friendMap.containsKey(item.id)) {
                        list.add(item)
                    }
                }
            }

            // Emits once and completes, so each search delivers a single merged list.
            emitter.onNext(list)
            emitter.onComplete()
        }

    }

}
