/*
 * Presenter loads follow lists from repositories and passes the results to its view, routing each
 * request through RxSchedulers.ioToMainThread. Type 1 lists go through refreshFriendState, which
 * adds a relation record, alias, online state and pinyin initial to each friend. It then sorts
 * them by initial, builds the letter index and puts copies of online friends at the top under '*'.
 * Every subscription lands in netHelper, so dispose() cancels whatever is pending. Construction
 * hands the presenter to the view through onSuccess2.
 */
package com.zalranor.detective.module.info.followlist.followers.followlist

import android.text.TextUtils
import android.util.ArrayMap
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.github.promeg.pinyinhelper.Pinyin
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.DeleteUserFriendBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.AllFriendRelationResponse
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.FriendRelationItem
import com.zalranor.detective.utils.netease.NimClientUtils
import com.netease.nim.uikit.api.model.main.OnlineStateCode
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class FollowListPresenter(val view: FollowListContract.View2) : FollowListContract.Presenter {
    /**
     * Collects every subscription from this presenter so dispose() can cancel them together.
     */
    private val netHelper = DisposableHolder()
    private val friendRepository = FollowRepository.getInstance(FollowRemoteSource())
    private val allFriendRepository = RelationRepository.getInstance(RelationRemoteSource())

    private val lazyFollowRepository: UserDataSource by lazy {
        UserDataSource.getInstance(UserRemoteDataSource())
    }

    /**
     * Holds relation items passed over while searching for another uid, so later lookups can skip
     * the scan; refreshFriendState clears it first.
     */
    private val relationCache = ArrayMap<String, FriendRelationItem>()

    init {
        view.onSuccess2(this)
    }

    override fun deleteFriend(bean: DeleteUserFriendBean) {
        getFollowRepository().deleteFriend(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FollowStateResponse>(netHelper, view) {
                override fun onNext(t: FollowStateResponse) {
                    view.onFollowStateSuccess(t)
                }
            })
    }

    /**
     * Type 2 fetches the following list, type 3 a page of followers, and any other type the mutual
     * follows. Only type 1 is enriched, so type 0 shows mutual follows as returned.
     */
    override fun loadFollowList(type: Int, page: Int, size: Int) {
        when (type) {
            2 -> friendRepository.getFollowingList()
            3 -> friendRepository.getWhoFollows(page, size)
            else -> friendRepository.getMutualFollows()
        }.compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<FollowListRes>(netHelper, view) {
            override fun onNext(res: FollowListRes) {
                /* 1. 按好友授权的onlineState 排序
                   2. 插到列表最前面
                   */
                if (type == 1) {
                    refreshFriendState(res)
                } else {
                    view.showFollowList(res)
                }
            }
        })
    }

    /**
     * Reports the user's id and new follow_status so the view can update that row.
     */
    override fun followUser(bean: UserFollowBean) {
        getFollowRepository().followUser(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<FollowStateResponse>(netHelper, view) {
                override fun onNext(response: FollowStateResponse) {
                    view.onUserFollowUpdated(response.item.id, response.item.follow_status)
                }
            })
    }

    /**
     * A cache hit is removed and returned. Otherwise the list is scanned from the start, caching
     * each non-matching item passed, with null if the uid is absent. With [a, b, c], taking c
     * caches a and b, and a later take of a comes from the cache.
     */
    private fun takeRelation(uid: String, list: List<FriendRelationItem>): FriendRelationItem? {
        if (relationCache[uid] != null) {
            return relationCache.remove(uid)
        }
        list.forEach {
            if (it.uid == uid) {
                return it
            } else {
                relationCache[it.uid] = it
            }
        }
        return null
    }

    private fun refreshFriendState(res: FollowListRes) {
        // Drops entries left from a previous list so stale relations are not matched.
        relationCache.clear()
        allFriendRepository.getFriendRelations().map(object : Function<AllFriendRelationResponse, FollowListRes> {
            override fun apply(response: AllFriendRelationResponse): FollowListRes {
                val items = response.items
                val onlineList = mutableListOf<FollowListItem>()
                //字母分组列表
                val groups = mutableListOf<String>()
                res.items.forEachIndexed { _, followListItem ->
                    followListItem.isFriend = true
                    followListItem.relation = takeRelation(followListItem.id, items)
                    followListItem.friendAlias = NimClientUtils.getFriendAlias(followListItem.id)
                    followListItem.letter = getPinyinInitial(followListItem.nickname)
                    val onlineStateBean = NimClientUtils.getOnlineState(followListItem.id)
                    followListItem.onlineState = onlineStateBean
                    // A friend who is not offline and has display text gets a second copy tagged
                    // '*'; the original still joins its letter group.
                    if (onlineStateBean.onlineStatus != OnlineStateCode.Offline.value && !TextUtils.isEmpty(onlineStateBean.displayContent)) {
                        val fakeFollowItem = followListItem.copy().apply {
                            relation = followListItem.relation
                            isFriend = true
                            friendAlias = followListItem.friendAlias
                            letter = '*'
                            onlineState = followListItem.onlineState
                        }
                        onlineList.add(fakeFollowItem)
                        if (!groups.contains("${fakeFollowItem.letter}")) {
                            groups.add("${fakeFollowItem.letter}")
                        }
                    }
                    if (!groups.contains("${followListItem.letter}")) {
                        groups.add("${followListItem.letter}")
                    }
                }
                // Mapping "*" to "!" puts it first, since '!' sorts before '#' and every letter:
                // ["Z", "#", "*", "A"] becomes ["*", "#", "A", "Z"].
                if (groups.size > 1) {
                    // the "*" group of online friends sorts before every letter
                    groups.sortWith(Comparator { o1, o2 ->
                        compareValues(if (o1 == "*") "!" else o1, if (o2 == "*") "!" else o2)
                    })
                }
                if (res.items.size > 1) {
                    // Items sort by initial, with null counted as '#', so '#' entries precede 'A';
                    // items sharing an initial keep their server order.
                    res.items.sortWith(Comparator { o1, o2 ->
                        compareValues(o1.letter ?: '#', o2.letter ?: '#')
                    })
                }
                res.letterList = groups
                // Online copies are inserted after sorting, so they head the list in original
                // order, matching the "*" group placed first.
                res.items.addAll(0, onlineList)
                return res
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<FollowListRes>(view) {
            // BaseObserver is not given netHelper, so the disposable is registered here to let
            // dispose() cancel this request.
            override fun onSubscribe(disposable: Disposable) {
                super.onSubscribe(disposable)
                netHelper.addDisposable(disposable)
            }

            override fun onNext(response: FollowListRes) {
                view.showFollowList(response)
            }

            // Falls back to the list without relation data, so friends still appear if the
            // relation request fails.
            override fun onError(e: Throwable) {
                super.onError(e)
                view.showFollowList(res)
            }
        })
    }

    /**
     * An empty name gives '#'. A Chinese first character gives the uppercased first letter of its
     * pinyin, so pinyin "zhang" gives 'Z'. Any other first character is uppercased if it passes
     * the regex check, otherwise it gives '#'.
     */
    override fun getPinyinInitial(name: String): Char {
        if (!TextUtils.isEmpty(name)) {
            val initialString = name[0]
            val cString = name[0].toString()
            if (Pinyin.isChinese(initialString)) {
                val toUpperCase = Pinyin.toPinyin(initialString).substring(0, 1).toUpperCase()
                return toUpperCase.toCharArray()[0]
            } else {
                return if (Regex("").containsMatchIn(cString)) {
                    cString.toUpperCase().toCharArray()[0]
                } else {
                    '#'
                }
            }
        } else {
            return '#'
        }
    }

    /**
     * Type 2 re-requests the whole following list without paging; every other type asks for the
     * given page of followers, which the view appends.
     */
    override fun loadMoreFollows(type: Int, page: Int, size: Int) {
        when (type) {
            2 -> friendRepository.getFollowingList()
            else -> friendRepository.getWhoFollows(page, size)
        }.compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<FollowListRes>(netHelper, view) {
            override fun onNext(res: FollowListRes) {
                view.showMoreFollowList(res)
            }
        })
    }

    override fun dispose() {
        netHelper.dispose()
    }

    /**
     * The first call creates the lazily built UserDataSource shared by follow and delete.
     */
    private fun getFollowRepository(): UserDataSource {
        return lazyFollowRepository
    }
}
