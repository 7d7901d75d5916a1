/*
 * Runs the friend-picker screen. It fetches the followed users, wraps each one with its alias as
 * an unchecked SelectFriendBean, sorts them by initial and hands them to the view. It filters a
 * given list by alias or nickname inside an Rx stream, and it loads or sends wedding invites, each
 * ending in a view callback on success. The friend load and every filter are registered in
 * netHelper, so one dispose call cancels them, and disposable keeps the latest filter so a newer
 * search can cancel an older one.
 */
package com.zalranor.detective.module.info.netease.contactlist.selectfriend

import android.text.TextUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.github.promeg.pinyinhelper.Pinyin
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.InviteWeddingBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.WeddingInviteInfoRes
import com.zalranor.detective.utils.netease.NimClientUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class SelectFriendPresenter(val view: SelectFriendContract.View2) :
    SelectFriendContract.Presenter {

    /**
     * Holds only the latest filter subscription; each filterFriends call replaces it after
     * cancelling the previous one.
     */
    private var disposable: Disposable? = null
    private val netHelper: DisposableHolder = DisposableHolder()
    private val weddingRepository: WeddingRepositoryImpl = WeddingRepositoryImpl.setInstance(WeddingRemoteSource())

    /**
     * Initializers run in declaration order, so friendRepository below is still unassigned while
     * onSuccess2 runs; the view must not call loadFriends from inside it.
     */
    init {
        view.onSuccess2(this)
    }

    private var friendRepository: FollowRepository = FollowRepository.setInstance(FollowRemoteSource())

    override fun loadWeddingInviteInfo(weddingId: String) {
        weddingRepository.getWeddingInvitedInfo(weddingId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<WeddingInviteInfoRes>(netHelper, view) {
                override fun onSuccess(res: WeddingInviteInfoRes) {
                    view.showWeddingInviteInfo(res)
                }
            })
    }

    override fun sendWeddingInvite(inviteWeddingBean: InviteWeddingBean) {
        weddingRepository.sendWeddingInvite(inviteWeddingBean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {
                override fun onSuccess(res: BaseResponse) {
                    view.onInviteSent()
                }
            })
    }

    override fun loadFriends() {
        friendRepository.getFollowingList()
            .map(object : Function<FollowListRes, ArrayList<SelectFriendBean>> {
                override fun apply(t: FollowListRes): ArrayList<SelectFriendBean> {
                    val friends = ArrayList<SelectFriendBean>()
                    val userInfosItems = t.items

                    userInfosItems?.let {
                        if (it.isNotEmpty()) {
                            for (item in it) {
                                val alies = NimClientUtils.getFriendAlias(item.id)
                                // Every friend starts unchecked; the nullable alias is treated
                                // like an empty one by filterFriends.
                                friends.add(SelectFriendBean(item!!, alies, false))
                            }
                        }
                    }

                    return friends
                }

            })
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<ArrayList<SelectFriendBean>>(view) {
                override fun onSuccess(res: ArrayList<SelectFriendBean>) {
                    // sortBy is stable and compares by char code, so '#' (35) sorts ahead of 'A'
                    // (65), and friends sharing an initial keep the server's order.
                    res.sortBy { it.initial }
                    view.showFriends(res)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Registered so dispose() can cancel a load still in flight.
                    netHelper.addDisposable(d)
                }

            })
    }

    /**
     * The alias is tried before the nickname, and a friend is added at most once; a friend with
     * neither is never included. An empty content matches all the others, since any string
     * contains the empty string.
     */
    override fun filterFriends(allFriends: ArrayList<SelectFriendBean>, content: String) {
        // Cancel a filter that is still running
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }

        Observable.create(object : ObservableOnSubscribe<ArrayList<SelectFriendBean>> {
            override fun subscribe(emitter: ObservableEmitter<ArrayList<SelectFriendBean>>) {
                val resultFriends = ArrayList<SelectFriendBean>()
                for (friend in allFriends) {
                    if (!TextUtils.isEmpty(friend.friendAlias) && matchesKeyword(
                            friend.friendAlias
                                ?: "", content
                        )
                    ) {
                        resultFriends.add(friend)
                    } else if (!TextUtils.isEmpty(friend.userInfo.nickname) && matchesKeyword(
                            friend.userInfo.nickname
                                ?: "", content
                        )
                    ) {
                        resultFriends.add(friend)
                    }
                }
                // Emits the whole filtered list as one item, then completes.
                emitter?.onNext(resultFriends)
                emitter?.onComplete()
            }

        }).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<ArrayList<SelectFriendBean>>(view) {
                override fun onSuccess(res: ArrayList<SelectFriendBean>) {
                    view.showFilteredFriends(res)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    // Kept in netHelper as well, so dispose also cancels a filter that is
                    // still running.
                    netHelper.addDisposable(d)
                    disposable = d
                }

            })
    }

    /**
     * Disposes everything held in netHelper, including the current filter.
     */
    override fun dispose() {
        netHelper.dispose()
    }

    /**
     * True when the name contains content as typed, or when its pinyin does, joined with no
     * separator and upper-cased; for example, characters read ZHANG and SAN give ZHANGSAN, which
     * matches content ZHANG or SAN. content itself is not upper-cased.
     */
    private fun matchesKeyword(name: String, content: String): Boolean {
        if (name.contains(content)) return true

        val pinyin = Pinyin.toPinyin(name, "")
        val head = pinyin.toUpperCase()
        return head.contains(content)

    }
}
