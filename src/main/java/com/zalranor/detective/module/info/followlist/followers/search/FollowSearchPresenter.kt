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
import java.util.HashMap

/**
 * Registers itself with the view on creation; netHelper holds every request so they end together.
 */
class FollowSearchPresenter(val view: FollowSearchContract.View2) : FollowSearchContract.Presenter {

    private val netHelper = DisposableHolder()

    /**
     * Lazy, so the repository is not built until the first follow or delete.
     */
    private val userRepository by lazy {
        UserRepository.getInstance(UserRemoteDataSource())
    }

    init {
        view.onSuccess2(this)
    }

    override fun searchUsers(word: String, searchCallback: FollowSearchSource) {
        // The query runs on IO and the result comes back on the main thread.
        Observable.create(SearchOnSubscribe(searchCallback, word))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<List<FollowListItem>>(netHelper, view) {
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
                        // Only id and status are passed on, so the row keeps its other fields.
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


    /**
     * Disposes all pending requests so no callback reaches a destroyed view.
     */
    override fun dispose() {
        netHelper.dispose()
    }

    // friends first, then followers that are not already in the list
    private class SearchOnSubscribe(private val searchCallback: FollowSearchSource, private val word: String) : ObservableOnSubscribe<ArrayList<FollowListItem>> {

        override fun subscribe(emitter: ObservableEmitter<ArrayList<FollowListItem>>) {
            // This list is both the result and the one the followers are appended to.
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

            // An exception from queryUsers goes to the observer as an error instead of results.
            emitter.onNext(list)
            emitter.onComplete()
        }

    }

}
