/*
 * Runs follow-status lookups and follow requests for the lottery result view, doing the work on an
 * IO thread and delivering results on the main thread. Constructing it registers it with the view,
 * so creating it is enough to connect the two. The checkFollow observer is given the disposable
 * holder, while follow adds its own disposable to it. dispose clears that holder.
 */
package com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult

import android.view.View
import android.widget.ImageView
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.remote.FollowRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.FollowRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowState
import com.zalranor.detective.model.source.response.FollowStateResponse
import io.reactivex.disposables.Disposable

class LotteryResultPresenter(val view: LotteryResultContract.View2) : LotteryResultContract.Presenter {
    /**
     * Shared by both request types so that one dispose call covers them.
     */
    private val requestManager = DisposableHolder()
    private val followApi: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())
    /**
     * Created on the first checkFollow call.
     */
    private val followRepository: FollowRepository by lazy {
        FollowRepository.getInstance(FollowRemoteSource())
    }
    init {
        view.setPresenter(this)
    }

    override fun checkFollow(uid: String, checkedView: ImageView) {
        followRepository.getFollowStatus(uid)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<FollowListRes>(requestManager, view) {
                    override fun onNext(res: FollowListRes) {
                        // Only the first item is consulted; with an empty list the icon is left as
                        // it was.
                        if (res.items.isNotEmpty() && !FollowState.hasFollow(res.items[0].follow_status)) {
                            checkedView.visibility = View.VISIBLE
                        }
                    }
                })
    }

    override fun follow(userFollowBean: UserFollowBean, checkedView: ImageView) {
        followApi.followUser(userFollowBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<FollowStateResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        // The false flag is passed to the base observer, and the disposable is
                        // kept so that dispose can cancel this request.
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }

                    override fun onNext(response: FollowStateResponse) {
                        // Any successful response counts as followed; its contents are not
                        // examined.
                        view.onAlreadyFollowed(checkedView)
                    }
                })
    }

    override fun dispose() {
        // Requests tracked in the holder are cancelled, so their onNext callbacks no longer reach
        // the view.
        requestManager.dispose()
    }
}
