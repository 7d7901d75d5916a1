/*
 * Presenter for the game-result dialog. It registers with the view as soon as it is built, looks
 * up follow states for all players in one request, and writes them into the same WolfRoleUser
 * objects. Follow requests report success back by row position, and their subscriptions go into
 * disposables.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.gameresult

import android.util.ArrayMap
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.WolfRoleUser
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.FollowState
import com.zalranor.detective.model.source.response.FollowStateResponse
import io.reactivex.disposables.Disposable

class WolfGameResultPresenterImpl(val resultView: WolfGameResultContract.WolfGameResultView) : WolfGameResultContract.WolfGameResultPresenter {
    var disposables: DisposableHolder = DisposableHolder()
    private var followRepo: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())
    /**
     * Runs after disposables and followRepo are set but before resultRepo, so the view must not
     * call fetchFollowStates from inside onSuccess2.
     */
    init {
        resultView.onSuccess2(this)
    }
    private val resultRepo: FollowRepository = FollowRepository.getInstance(FollowRemoteSource())

    override fun dispose() {
        disposables.dispose()
    }

    override fun fetchFollowStates(players: MutableList<WolfRoleUser>, followed: Boolean) {
        // No request is made for an empty list; the view is answered synchronously.
        if (players.isEmpty()) {
            resultView.showPlayers(players, followed)
            return
        }
        // Builds an id-to-player map and a comma-joined id list, e.g. ids a, b, c give "a,b,c".
        // With a duplicate id the map keeps the last player, so only that one is updated.
        val userMap = ArrayMap<String, WolfRoleUser>()
        val sb = StringBuilder()
        players.forEachIndexed { index, role ->
            userMap[role.user.id] = role
            sb.append(role.user.id)
            if (index != players.size - 1) {
                sb.append(",")
            }
        }
        resultRepo.getFollowStatus(sb.toString())
            .map {
                // Players missing from the response keep their previous hasFollowed; the emitted
                // list is the same players instance, changed in place.
                it.items.forEach { item ->
                    val role = userMap[item.id]
                    role?.hasFollowed = FollowState.hasFollow(item.follow_status)
                }
                players
            }
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<MutableList<WolfRoleUser>>(disposables, resultView) {
                override fun onSuccess(t: MutableList<WolfRoleUser>) {
                    resultView.showPlayers(t, followed)
                }
            })
    }

    override fun followUser(bean: UserFollowBean, position: Int, followed: Boolean) {
        followRepo.followUser(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FollowStateResponse>(resultView) {
                    // The subscription is added to disposables so dispose() also disposes this
                    // follow request.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    // position and followed are passed back unchanged.
                    override fun onSuccess(t: FollowStateResponse) {
                        resultView.onFollowChanged(position, followed)
                    }
                })


    }
}
