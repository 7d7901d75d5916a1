/*
 * A centered dialog that shows one red pack's owner and description, plus a single action button
 * whose tag decides what a tap does. loadData creates the presenter, which registers itself
 * through setPresenter, then reads roomId and redPackId from the arguments that newInstance wrote
 * and requests the detail. Each detail response goes to showDetail, which sets the button text and
 * tag. While a pack the user can't yet open is pending, a one-second countdown updates the button
 * and then requests the detail again. A successful grab and a failed one both lead back to
 * requestDetail.
 */
package com.zalranor.detective.module.live.livingroom.fragment.redpackdetail

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import androidx.fragment.app.DialogFragment

import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.RxErrorHandler
import com.zalranor.detective.model.source.response.RedPackItemDetailResponse
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.live.livingroom.LivingActivity
import com.zalranor.detective.module.live.livingroom.fragment.redpackrecord.RedPackRecordFragment
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_live_red_pack_detail.*

import java.util.concurrent.TimeUnit

/**
 * 红包详情
 */
class RedPackDetailFragment : BaseKTDialogFragment(), RedPackDetailContract.RedPackDetailView {

    /**
     * Called from the presenter's constructor, so presenter is only set once loadData has built
     * RedPackDetailPresenterImpl.
     */
    override fun setPresenter(presenter: RedPackDetailContract.RedPackDetailPresenter) {
        this.presenter = presenter
    }

    private var presenter: RedPackDetailContract.RedPackDetailPresenter? = null
    private var redPackId = ""
    private var roomId = ""
    /**
     * The running countdown subscription, kept so that a new countdown can cancel the previous one
     * and onDestroy can stop it.
     */
    private var countdownDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            attributes?.apply {
                gravity = Gravity.CENTER
            }
            setWindowAnimations(R.style.SlideDownAnim)
        }
        // Passes 360dp and 324dp, converted to pixels for the current display, together with the
        // dialog window to setWindowStyle.
        setWindowStyle(dialog!!.window, DisplayUtils.dp2px(safeContext, 360f), DisplayUtils.dp2px(safeContext, 324f))
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_live_red_pack_detail
    }

    companion object Factory {
        /**
         * These bundle keys must match the ones loadData reads back; a missing value becomes an
         * empty string there.
         */
        fun newInstance(roomId: String, redPackId: String): RedPackDetailFragment {
            return RedPackDetailFragment().apply {
                val bundle = Bundle()
                bundle.putString("roomId", roomId)
                bundle.putString("redPackId", redPackId)
                arguments = bundle
            }
        }
    }


    override fun loadData() {
        // The constructor hands itself to setPresenter. This must happen before requestDetail
        // below, or the null-safe presenter call does nothing.
        RedPackDetailPresenterImpl(this)

        tvTips.paint.isFakeBoldText = true
        tvGrab.paint.isFakeBoldText = true
        tvOwnerName.paint.isFakeBoldText = true

        redPackId = arguments!!.getString("redPackId") ?: ""
        roomId = arguments!!.getString("roomId") ?: ""
        requestDetail()

        tvGrab.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // The tag is set by showDetail: 0 shows a wait toast, 1 grabs, and 2 opens the
                // record list and closes this dialog. A tag of -1 (countdown running) or an unset
                // tag matches no branch, so the tap does nothing.
                when (tvGrab.tag) {
                    0 -> {
                        ToastUtils.showToastResId(R.string.please_wait2)
                    }
                    1 -> {
                        presenter?.grabRedPack(roomId, redPackId)
                    }
                    2 -> {
                        RedPackRecordFragment.newInstance(roomId, redPackId).show(activity!!.supportFragmentManager, "RedPackRecordFragment")
                        dismiss()
                    }
                }
            }
        })
    }

    private fun requestDetail() {
        presenter?.loadDetail(roomId, redPackId)
    }

    override fun showDetail(response: RedPackItemDetailResponse) {
        // apply returns the avatar view itself, so the elvis return triggers only when the
        // synthetic view lookup gives null. In that case nothing else is updated.
        chvOwnerAvatar?.apply {
            setAvatar(response.user.avatar, "")
            setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View) {
                    startActivity(UserProfileActivity.createIntent(activity, response.user.id))
                }
            })
        } ?: return
        tvOwnerName.text = response.user.nickname
        tvTips.text = response.description
        // Statuses 0 and 1 keep their own value as the tag; any other status is treated as
        // finished and uses tag 2.
        when (response.status) {
            0 -> {
                tvGrab.text = StringHelper.getResourceString(R.string.wait_grab)
                tvGrab.tag = response.status
            }
            1 -> {
                // Under status 1, a user_share_status of 0 lets the user grab. Any other value
                // means the pack opens later, so tag -1 blocks taps while the countdown runs.
                if (response.user_share_status == 0) {
                    tvGrab.text = StringHelper.getResourceString(R.string.Red_Wars)
                    tvGrab.tag = response.status
                } else {
                    tvGrab.tag = -1
                    startCountdown(response.open_at, response.server_timestamp)
                }
            }

            else -> {
                tvGrab.text = StringHelper.getResourceString(R.string.red_pack_result)
                tvGrab.tag = 2

                // Once finished, a user_share_status of 1 shows the amount the user got, with
                // wording chosen by cate; any other value shows the late message.
                when (response.user_share_status) {
                    1 -> {
                        var str = ""
                        var result: SpannableString
                        if (response.cate == 0) {
                            str = StringHelper.getResourceString(R.string.congratulate_your_diamond_get)
                            result = SpannableString(String.format(str, response.user_share_value))
                            // Replaces the one character at index 5 of the formatted text with the
                            // diamond icon, aligned to the baseline. The resource text must
                            // therefore keep a placeholder character at that position.
                            result.setSpan(ImageSpan(safeContext, R.drawable.ic_living_red_pack_diamond, ImageSpan.ALIGN_BASELINE), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        } else if (response.cate == 1) {
                            str = StringHelper.getResourceString(R.string.congratulate_your_coint_get)
                            result = SpannableString(String.format(str, response.user_share_value))
                        } else {
                            str = StringHelper.getResourceString(R.string.congratulate_your_get)
                            result = SpannableString(String.format(str, response.user_share_value))
                        }
                        tvTips.text = result
                    }
                    else -> {
                        tvTips.text = StringHelper.getResourceString(R.string.you_are_late)
                    }
                }


            }
        }
    }

    private fun startCountdown(openAt: Long, serverTimestamp: Long) {
        // Seconds left, since the interval below ticks once per second. For example, open_at 1000
        // and server_timestamp 995 give 5.
        val countDown = openAt - serverTimestamp
        // Already due: the detail is fetched again instead of counting down.
        if (countDown <= 0) {
            requestDetail()
        } else {
            // Cancels any earlier countdown so that two never write to the button at once.
            countdownDisposable?.apply {
                if (!isDisposed) {
                    dispose()
                }
            }
            // Emits 0 through countDown, the first value at once and then one each second. For
            // countDown 5, the button shows 5, 4, 3, 2, 1, 0 over about five seconds.
            countdownDisposable = Observable.intervalRange(0, countDown + 1, 0, 1, TimeUnit.SECONDS)
                    .compose(RxErrorHandler.errorTransformer())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(t: Long?) {
                            // On the last tick, the detail is requested 1.5 seconds later; a null
                            // tvTips means the view is gone.
                            if (t == countDown && tvTips != null) {
                                tvTips.postDelayed({
                                    requestDetail()
                                }, 1500)
                            }
                            // isAdded guards the resources access, which needs the fragment
                            // attached.
                            if (isAdded) {
                                tvGrab.text = String.format(resources.getString(R.string.red_pack_doing), countDown - t!!)
                            }
                        }
                    })
            // Also tracked in the presenter's holder, alongside its network subscriptions.
            presenter?.getDisposableHolder()?.addDisposable(countdownDisposable!!)
        }
    }

    /**
     * Reloads so the button and tips reflect the grab, and records the pack id with a hosting
     * LivingActivity. redPackId must be a decimal integer string, because toInt throws otherwise.
     */
    override fun onRedPackGrabbed() {
        requestDetail()
        activity?.apply {
            if (this is LivingActivity) {
                addRedPackId(redPackId.toInt())
            }
        }
    }

    override fun reloadDetail() {
        requestDetail()
    }

    /**
     * Returns null until loadData has created the presenter.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }


    /**
     * Stops the countdown so that no tick touches the views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()

        countdownDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }
}
