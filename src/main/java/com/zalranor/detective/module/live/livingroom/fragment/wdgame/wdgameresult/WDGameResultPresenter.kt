/*
 * Fetches follow status for a list of players and sends a follow request for one player, reporting
 * both results back through the view. Constructing it registers it with the view. loadFollowStatus
 * sends the list's user ids as one comma-joined string. It copies each returned follow state onto
 * the matching beans, then hands the same list to showPlayers. followUser calls
 * hideAddFriendButton on success, and dispose releases the subscriptions held in requestManager.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame.wdgameresult

import android.util.ArrayMap
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.UserRepository
import com.zalranor.detective.model.source.response.FollowState
import com.zalranor.detective.model.source.response.FollowStateResponse
import io.reactivex.disposables.Disposable

class WDGameResultPresenter(val view: WDGameResultContract.View2) : WDGameResultContract.Presenter {

    private val requestManager = DisposableHolder()
    private val userRepository = UserRepository.getInstance(UserRemoteSource())

    init {
        // Init blocks and property initializers run in declaration order, so this call happens
        // before followRepository below is assigned.
        view.setPresenter(this)
    }

    private val followRepository = FollowRepository.getInstance(FollowRemoteSource())

    override fun loadFollowStatus(list: List<IdxUserBean>, isLandlord: Boolean) {
        // Keyed by user id, so a duplicated id maps to the last bean with that id, while the list
        // still holds both.
        val prePlayerMap = ArrayMap<String, IdxUserBean>()
        val stringBuilder = StringBuilder("")
        list.forEachIndexed { index, idxUserBean ->
            prePlayerMap[idxUserBean.user.id] = idxUserBean
            stringBuilder.append(idxUserBean.user.id)
            // A comma goes between ids but not after the last one, so ids a, b and c give "a,b,c".
            if (index + 1 < list.size) {
                stringBuilder.append(",")
            }
        }

        val userIds: String = stringBuilder.toString()

        followRepository.getFollowStatus(userIds)
                .map {
                    // copy the returned follow state onto the matching players
                    it.items.forEach { follow ->
                        prePlayerMap[follow.id]?.apply { hasFollow = FollowState.hasFollow(follow.follow_status) }
                    }
                    // The original list is returned with its beans changed in place. Players
                    // missing from the response keep the hasFollow they already had.
                    return@map list
                }
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<List<IdxUserBean>>(requestManager, view) {

                    override fun onNext(t: List<IdxUserBean>) {
                        // isLandlord is carried through unchanged so the view fills the grid that
                        // asked.
                        view.showPlayers(t, isLandlord)
                    }
                })
    }

    override fun followUser(userFriendBean: UserFollowBean, position: Int, isLandlord: Boolean) {
        userRepository.followUser(userFriendBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FollowStateResponse>(view) {
                    override fun onNext(t: FollowStateResponse) {
                        view.hideAddFriendButton(position, isLandlord)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Passing false to the base observer's two-argument onSubscribe; the
                        // disposable is then kept here so dispose can dispose it.
                        super.onSubscribe(d, false)
                        // Holding the disposable here lets dispose cancel a follow request that is
                        // still in flight.
                        requestManager.addDisposable(d)
                    }
                })
    }

    override fun dispose() {
        // Releases the subscriptions held in requestManager. Results that have not yet arrived
        // then no longer reach the view.
        requestManager.dispose()
    }
}
