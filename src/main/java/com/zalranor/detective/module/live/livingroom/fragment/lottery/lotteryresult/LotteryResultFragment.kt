/*
 * Shows up to three lottery winners. Each winner gets a list of candidate users that scrolls
 * smoothly and stops on that winner. When the list stops, tapping the overlay opens the winner's
 * profile, the add icon follows them, and the gift text hands them to the callback. loadData
 * creates the presenter, which registers itself through setPresenter, and then reads the lottery
 * data from the callback. It then reports the total animation time and a summary to the callback,
 * or closes itself if there is no data.
 */
package com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult

import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.StringUtils
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_live_lottery_result.*

class LotteryResultFragment : BaseKtFragment(), LotteryResultContract.View2 {
    // Must be set before loadData runs; if it is missing, or has no lottery data, the fragment
    // shows a load failure and removes itself.
    var callback: LotteryCallback? = null
    // Stays null until loadData constructs the presenter, whose init calls setPresenter.
    private var presenter: LotteryResultContract.Presenter? = null
    // Read once when the fragment is created; a winner with this id gets no follow check and no
    // follow action.
    val currentUserId = UserPreferences.getInstance().userId

    companion object {
        fun newInstance(): LotteryResultFragment {
            return LotteryResultFragment()
        }
    }

    override fun initView() {
        // Setting a listener, even an empty one, makes the parent clickable, so taps on it are
        // consumed instead of reaching views behind the fragment.
        flParent.setOnClickListener {}
    }

    override fun loadData() {
        // The instance is not kept here; its init hands it back through setPresenter.
        LotteryResultPresenter(this)
        if (callback != null && callback!!.getLotteryBean() != null) {
            val lotteryBean = callback!!.getLotteryBean()!!
            tvLuckyCnt.text = "${lotteryBean.cnt}"
            tvLotteryCnt.text = "${lotteryBean.scope_user_cnt}"

            // Stays null when there are no winners, so nothing is reported; otherwise it ends up
            // as the duration of the last slot shown.
            var duration: Int? = null
            // Winner ids arrive comma separated; only the first three get a slot. Empty ids are
            // dropped, so no slot is shown when nobody won.
            val result = lotteryBean.result.split(",").filter { it.isNotEmpty() }
            // The summary is the resource text followed by each winner's nickname, or the raw id
            // when the id is not among the scope users, joined by a full-width comma.
            val sb = StringBuilder(StringUtils.getString(R.string.lottery_result))
            if (result.isNotEmpty()) {
                gOne.visibility = View.VISIBLE
                // Consumes every touch and turns a finger lift into a click; callOnClick does
                // nothing until the scroll listener has set a click listener.
                vForegroundOne.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.callOnClick()
                    }
                    true
                }
                // The slots run for 3000, 3500 and 4000 ms, so each later slot stops after the one
                // before it.
                duration = 3000
                val winner = showWinnerGroup(rvLotteryOne, vForegroundOne, ivAddOne, tvGiftOne, lotteryBean.scope_users, result[0], duration)
                sb.append(winner?.nickname ?: result[0])
            } else {
                gOne.visibility = View.GONE
            }
            if (result.size > 1) {
                gTwo.visibility = View.VISIBLE
                vForegroundTwo.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.callOnClick()
                    }
                    true
                }
                duration = 3500
                val winner = showWinnerGroup(rvLotteryTwo, vForegroundTwo, ivAddTwo, tvGiftTwo, lotteryBean.scope_users, result[1], duration)
                sb.append("，").append(winner?.nickname ?: result[1])
            } else {
                gTwo.visibility = View.GONE
            }
            if (result.size > 2) {
                gThree.visibility = View.VISIBLE
                vForegroundThree.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.callOnClick()
                    }
                    true
                }
                duration = 4000
                val winner = showWinnerGroup(rvLotteryThree, vForegroundThree, ivAddThree, tvGiftThree, lotteryBean.scope_users, result[2], duration)
                sb.append("，").append(winner?.nickname ?: result[2])
            } else {
                gThree.visibility = View.GONE
            }
            if (duration != null) {
                // The extra 500 ms comes after the last slot stops; with two winners, 3500 is
                // reported as 4000.
                callback?.onLotteryResult(duration + 500, sb.toString())
            }
        } else {
            // Either the callback or its lottery data is missing.
            ToastUtils.showToastResId(R.string.load_failed)
            FragmentUtils.remove(this)
        }
        // The close button is wired whether or not the data loaded.
        ivCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                FragmentUtils.remove(this@LotteryResultFragment)
            }
        })
    }

    // Builds the candidate list with the winner appended last, scrolls to that last item, and
    // wires the overlay, add icon and gift text once scrolling stops. Returns the matching user,
    // or null with a toast when the id is not among users; in that case no adapter is set.
    private fun showWinnerGroup(rv: RecyclerView, vForeground: View, ivAdd: ImageView, tvGift: TextView, users: List<LiveUserResponse>, id: String, duration: Int): LiveUserResponse? {
        val scopedUsers = mutableListOf<LiveUserResponse>()
        scopedUsers.addAll(users)
        // Repeat the candidates so the list is long enough for the scroll animation
        while (scopedUsers.isNotEmpty() && scopedUsers.size < 20) {
            scopedUsers.addAll(scopedUsers)
        }
        var winner: LiveUserResponse? = null
        var hasWinner = false
        // Searches the original users and takes the first match by id.
        for (scopeUser in users) {
            if (scopeUser.id == id) {
                // The winner goes last so the scroll stops on them
                scopedUsers.add(scopeUser)
                winner = scopeUser
                hasWinner = true
                break
            }
        }

        val manager = rv.layoutManager as LinearLayoutManager
        if (hasWinner) {
            // The distance is 106 dp in pixels times the number of items before the last; for 25
            // items it is 24 × 106 dp.
            val distance = DisplayUtils.dp2px(myContext, 106f) * (scopedUsers.size - 1)

            val adapter = LotteryAdapter(scopedUsers)
            rv.adapter = adapter
            val scroller = object : LinearSmoothScroller(myContext) {
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // The value is milliseconds per pixel, so spreading duration over distance
                    // makes the whole scroll take about duration ms; for example, 3000 ms over
                    // 6000 px gives 0.5.
                    return duration.toFloat() / distance
                }
            }
            scroller.targetPosition = adapter.itemCount - 1
            // The scroll starts 200 ms after this call.
            rv.postDelayed({
                manager.startSmoothScroll(scroller)
            }, 200)

            // Runs on every change to idle, so the listeners are set again and checkFollow is
            // called again each time the list comes to rest.
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && winner != null) {
                        vForeground.setOnClickListener(object : OnNoDoubleClickListener2() {
                            override fun onNoDoubleClick(v: View?) {
                                startActivity(UserProfileActivity.createIntent(activity, winner.id))
                            }
                        })
                        // The viewer winning their own slot gets no follow check, and the add icon
                        // is not wired.
                        if (currentUserId != winner.id) {
                            // The presenter makes ivAdd visible only when the response shows the
                            // viewer does not yet follow the winner.
                            presenter?.checkFollow(winner.id, ivAdd)
                            ivAdd.setOnClickListener(object : OnNoDoubleClickListener2() {
                                override fun onNoDoubleClick(v: View?) {
                                    val userFollowBean = UserFollowBean().apply {
                                        type = 2
                                        uid = winner.id
                                    }
                                    // When the follow succeeds, onAlreadyFollowed hides ivAdd and
                                    // shows a toast.
                                    presenter?.follow(userFollowBean, ivAdd)
                                }
                            })
                        }
                        // The gift text appears only after the scroll has stopped on the winner.
                        tvGift.visibility = View.VISIBLE
                        tvGift.setOnClickListener(object : OnNoDoubleClickListener2() {
                            override fun onNoDoubleClick(v: View?) {
                                callback?.onLuckyUserClick(winner)
                            }
                        })
                    }
                }
            })
        } else {
            ToastUtils.showToastResId(R.string.lottery_result_is_empty)
        }
        return winner
    }

    // Called by the presenter after a successful follow request.
    override fun onAlreadyFollowed(view: ImageView) {
        view.visibility = View.GONE
        ToastUtils.showToastResId(R.string.has_followed)
    }

    override fun getPresenter() = presenter

    override fun setPresenter(presenter: LotteryResultContract.Presenter?) {
        this.presenter = presenter
    }

    // Errors from the presenter's requests are shown as a toast, with null giving a null message.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_lottery_result
    }
}
