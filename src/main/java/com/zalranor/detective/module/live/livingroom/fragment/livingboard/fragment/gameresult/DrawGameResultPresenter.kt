/*
 * Drives the draw-result dialog's data and timers. loadFollowStatus joins the player ids into one
 * comma-separated query. FollowStateMapper then writes each returned follow state onto the
 * matching player before the list goes to the view. followUser and both timers add their
 * subscriptions to disposables, and loadFollowStatus hands disposables to its observer, so dispose
 * is the single call for cancelling pending work. The view is bound in init, which hands this
 * presenter to setPresenter.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.gameresult

import android.util.ArrayMap
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.DrawResultPlayerBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowState
import com.zalranor.detective.model.source.response.FollowStateResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class DrawGameResultPresenter(val view: DrawGameResultContract.View2) : DrawGameResultContract.Presenter {
    val disposables = DisposableHolder()

    private val followRepository = UserDataSource.getInstance(UserRemoteDataSource())

    init {
        // Runs during construction, so the view holds its presenter as soon as the constructor
        // returns.
        view.setPresenter(this)
    }

    private val drawResultRepository = FollowRepository.getInstance(FollowRemoteSource())

    override fun loadFollowStatus(list: List<DrawResultPlayerBean>) {
        // Example: players with ids 7, 9 and 12 give the query "7,9,12". A comma is appended only
        // when another item follows, so there is no trailing separator.
        val ids = StringBuilder()
        var walker = list.iterator()
        // Indexes players by id for the mapper. With duplicate ids the later put overwrites the
        // earlier one, so only the last of those players receives the follow flag.
        val map = ArrayMap<String, DrawResultPlayerBean>()
        while (walker.hasNext()) {
            val item = walker.next()
            ids.append(item.id)
            map.put(item.id, item)
            if (walker.hasNext()) {
                ids.append(",")
            }
        }

        // The observer receives the same list instance that was passed in, with its flags updated
        // in place, not a new list.
        drawResultRepository.getFollowStatus(ids.toString())
                .map(FollowStateMapper(map, list))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<List<DrawResultPlayerBean>>(disposables, view) {
                    override fun onNext(t: List<DrawResultPlayerBean>) {
                        view.showPlayers(t)
                    }
                })
    }

    override fun followUser(bean: UserFollowBean, position: Int) {
        followRepository.followUser(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FollowStateResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: FollowStateResponse) {
                        // Any emitted response counts as success; its fields are not inspected
                        // before the button is hidden.
                        handleFollowState(t)
                    }

                    private fun handleFollowState(t: FollowStateResponse) {
                        view.onFollowSuccess(position)
                    }
                })
    }

    override fun scheduleAnimation(delay: Int) {
        // timer emits a single 0L after the delay, so playAnimation runs once per call.
        Observable.timer(delay.toLong(), TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: Long) {
                        view.playAnimation()
                    }
                })
    }

    override fun scheduleClose(delay: Long) {
        // Same single-shot timer as scheduleAnimation, but it ends in closeDialog.
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: Long) {
                        view.closeDialog()
                    }
                })
    }

    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Mutates the beans shared with the original list, so the returned list carries the server's
     * follow states without copying.
     */
    private class FollowStateMapper(private val map: ArrayMap<String, DrawResultPlayerBean>, private val list: List<DrawResultPlayerBean>) : Function<FollowListRes, List<DrawResultPlayerBean>> {

        override fun apply(t: FollowListRes): List<DrawResultPlayerBean> {

            val walker = t.items.iterator()
            while (walker.hasNext()) {
                val item = walker.next()
                // Response items with no matching player are skipped, and players missing from the
                // response keep their previous isHasFollowed value.
                map[item.id]?.let {
                    it.isHasFollowed = FollowState.hasFollow(item.follow_status)
                }
            }
            return list
        }

    }

}
