/*
 * Presenter for the room invite screen; it registers itself with the view as soon as it is built.
 * loadUsers picks its source by type, maps the result into RoomInviteUsersRes and filters out
 * users already in the room before handing the list to the view. loadMoreUsers and the two invite
 * calls follow the same pattern. searchUsers filters a list the caller supplies, matching by
 * nickname or pinyin, and cancels any search still running. Every subscription goes into one
 * DisposableHolder, and dispose() cancels all of them together.
 */
package com.zalranor.detective.module.game.roompreparation.invite

import android.text.TextUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.InviteGameUserBean
import com.zalranor.detective.model.source.bean.InviteMessageBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.RoomInviteUserItem
import com.zalranor.detective.model.source.response.RoomInviteUsersRes
import com.zalranor.detective.model.source.response.ShareInfoResponse
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class InviteRoomPresenter(val view: RoomInviteContract.InviteView) : RoomInviteContract.InvitePresenter {

    /**
     * Shared by every request here, so one dispose() call cancels searches, loads and invites
     * alike.
     */
    private val disposables= DisposableHolder()

    private val gameRepostory: GameRoomRemoteSource = GameRoomRemoteSource.getInstance(GameRoomRemoteDataSource())
    private val userDataSource = UserDataSource.getInstance(UserRemoteDataSource())
    /**
     * Built on first use, which happens only when loadUsers is called with a type other than 1.
     */
    private val followRepository: FollowRepository by lazy { FollowRepository.setInstance(FollowRemoteSource()) }

    init {
        // The view gets its presenter during construction, before any load method can run.
        view.setPresenter(this)
    }

    /**
     * Takes a room id and fetches that room's share info, passing it to the view on success.
     */
    override fun setUserId(roomId: String) {
        userDataSource.getRoomShare(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<ShareInfoResponse>(disposables,view) {
                    override fun onSuccess(response: ShareInfoResponse) {
                        view.showShareInfo(response)
                    }

                })
    }

    override fun loadUsers(playbookId: String, roomId: String, type: Int, enterUids: List<String>, page: Int, limit: Int) {
        // Type 1 loads one page of matched users for the playbook and room. Any other type loads
        // the following list without using page or limit.
        val items: Observable<RoomInviteUsersRes> = if (type == 1) {
            gameRepostory.getMatchUsers(playbookId, roomId, page, limit)
        } else {
            followRepository.getFollowingList()
                    .map(FollowListToInviteUsersMapper)
        }
        // Both sources pass through the same filter, so ids in enterUids never reach
        // showInviteUsers.
        items.map(EnteredUsersRemovalFunc(enterUids))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<RoomInviteUsersRes>(view) {

                    override fun onSubscribe(d: Disposable) {
                        // Calls the base class's two-argument overload with false, then records
                        // the subscription so dispose() can cancel it.
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(res: RoomInviteUsersRes) {
                        view.showInviteUsers(res)
                    }
                })
    }

    override fun loadMoreUsers(playbookId: String, roomId: String, type: Int, enterUids: List<String>, page: Int, limit: Int) {
        // Always pages through matched users, whatever type holds, and appends the page rather
        // than replacing the list.
        val items: Observable<RoomInviteUsersRes> = gameRepostory.getMatchUsers(playbookId, roomId, page, limit)
        // Removes the same ids, by the same rule, as the filter in loadUsers.
        items.map(InvitedUsersRemovalFunc(enterUids))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<RoomInviteUsersRes>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(res: RoomInviteUsersRes) {
                        view.appendUsers(res)
                    }
                })
    }

    /**
     * Latest search subscription, kept so the next search can cancel it.
     */
    private var disposable: Disposable? = null

    override fun searchUsers(friendInfos: List<RoomInviteUserItem>, content: String) {
        // Cancelling here stops an older, slower search from replacing newer results in the view.
        if (disposable != null && !disposable!!.isDisposed()) {
            disposable!!.dispose()
        }
        // Runs the filter as a one-shot observable that emits a single list and completes, so it
        // uses the same scheduler composition as the network calls.
        Observable.create(object : ObservableOnSubscribe<List<RoomInviteUserItem>> {
            override fun subscribe(emitter: ObservableEmitter<List<RoomInviteUserItem>>) {
                val userList: MutableList<RoomInviteUserItem> = mutableListOf()
                for (user in friendInfos) {
                    val userNick = user.user.nickname
                    // Users with a null or empty nickname are never matched.
                    if (TextUtils.isEmpty(userNick)) {
                        continue
                    }
                    val pyResult = isMatch(userNick!!, content)
                    if (pyResult) {
                        userList.add(user)
                    }
                }
                emitter.onNext(userList)
                emitter.onComplete()
            }

        })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<List<RoomInviteUserItem>>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                        // Also kept in the shared holder, so dispose() cancels a search still in
                        // flight.
                        disposable = d
                    }

                    override fun onSuccess(friendInfos: List<RoomInviteUserItem>) {
                        view.showSearchResults(friendInfos)
                    }
                })
    }


    /**
     * 判断当前好友匹配
     */
    private fun isMatch(nickName: String, searchContent: String): Boolean {
        //根据昵称匹配
        if (nickName.contains(searchContent)) {
            return true
        }
        //根据拼音匹配
        val pinyinContent = com.github.promeg.pinyinhelper.Pinyin.toPinyin(nickName, "")
        val pinyinUpperCase = pinyinContent.toUpperCase()
        return pinyinUpperCase.contains(searchContent)
    }

    override fun sendGameInvite(inviteBean: InviteGameUserBean) {
        gameRepostory.inviteGameUser(inviteBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: BaseResponse) {
                        // Game invites mark the user with false; sendMessageInvite marks with
                        // true.
                        view.markInvited(inviteBean.uid, false)
                    }
                })
    }

    override fun sendMessageInvite(bean: InviteMessageBean) {
        userDataSource.sendInviteMessage(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(response: BaseResponse) {
                        bean.to_uid.let { view.markInvited(it, true) }
                    }
                })
    }


    override fun dispose() {
        // Cancels every request registered in the holder, including invites not yet answered.
        disposables.dispose()
    }

}
