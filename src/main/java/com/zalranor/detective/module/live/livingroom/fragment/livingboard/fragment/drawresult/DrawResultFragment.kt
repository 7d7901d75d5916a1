/*
 * Shows a non-cancelable dialog with the outcome of a drawing round: how many users guessed right,
 * the word, the drawer's avatar and the drawn picture. It relies on newInstance, since loadData
 * reads every value from the arguments it fills and the bitmap it sets on a field. loadData
 * creates a DrawResultPresenter, which registers itself back through onSuccess2, then wires the
 * save, like, egg, sugar and close buttons; the presenter answers with showPraised or
 * showPropPresented. Like signals from outside arrive through showLikeAnimation, whose animations
 * are tracked and cancelled in onDismiss.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.drawresult

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawLikeResponse
import com.zalranor.detective.model.source.response.LiveDrawResult
import com.zalranor.detective.model.source.response.LivePropPresentResponse
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_living_board_draw_result.*

class DrawResultFragment : BaseKTDialogFragment(), DrawResultContract.View2 {
    // Receives the presenter from DrawResultPresenter's constructor; until then the like and gift
    // buttons do nothing.
    override fun onSuccess2(success: DrawResultContract.Presenter?) {
        presenter = success
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    private var presenter: DrawResultContract.Presenter? = null

    var roomId: String = ""
        private set

    var drawerId: String = ""
        private set

    // Every like animation started here, kept so onDismiss can cancel those still running.
    private val animSets: ArrayList<AnimatorSet> = arrayListOf()

    private var drawBitmap: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.fragment_living_board_draw_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Back press and outside touches cannot close it, so it closes only through ivCancel or
        // after a successful gift; the window is 275dp wide.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        setWindowStyle(dialog!!.window, DisplayUtils.dp2px(safeContext, 275f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun loadData() {
        DrawResultPresenter(this)
        // The elvis branch runs only when arguments is null, since the let block ends with a
        // non-null Unit value; then only a toast appears and every button but ivCancel stays
        // unwired.
        arguments?.let {
            // Defaults to 0 when missing and is sent with every like.
            val turnIdx = it.getInt("turnIdx", 0)
            tvDrawCnt.text = String.format(StringHelper.getResourceString(R.string.draw_right_users), it.getInt("rightCnt", 0))
            tvDrawerWord.text = String.format(StringHelper.getResourceString(R.string.draw_word), it.getString("rightWord", ""))
            val iconUrl = it.getString("currentAvatar")
            ImageLoader.loadCircleUrl(ivDrawerAvatar, iconUrl)
            // The bitmap is held in a field rather than the arguments, so it is not saved with
            // the instance state and is null after the fragment is recreated.
            val bitmap: Bitmap? = drawBitmap
            roomId = it.getString("roomId", "")
            drawerId = it.getString("drawerId", "")
            ivDrawPic.setImageBitmap(bitmap)
            ivDownload.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    // Uses the bitmap captured when loadData ran; nothing happens if there is no
                    // bitmap or no listener.
                    bitmap?.let { bmp -> drawPicListener?.saveBitmap(bmp) }
                }
            })
            llLikeState.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    presenter?.praise(roomId, turnIdx)
                }
            })

            llEgg.setOnClickListener(object : OnNoDoubleClickListener2(20) {
                override fun onNoDoubleClick(v: View?) {
                    // An empty drawerId, which is also the default when the argument is missing,
                    // is treated as the drawer being offline, so no gift request is sent.
                    if (TextUtils.isEmpty(drawerId))
                        ToastUtils.showToastResId(R.string.user_offline)
                    else
                        // 10007: egg prop id
                        presenter?.giftProp(roomId, drawerId, 10007, 1)
                }
            })
            llSugar.setOnClickListener(object : OnNoDoubleClickListener2(20) {
                override fun onNoDoubleClick(v: View?) {
                    if (TextUtils.isEmpty(drawerId))
                        ToastUtils.showToastResId(R.string.user_offline)
                    else
                        // 10008: sugar prop id
                        presenter?.giftProp(roomId, drawerId, 10008, 1)
                }
            })
        } ?: ToastUtils.showToastResId(R.string.load_failed)

        // Set outside the let so the dialog can still be closed when arguments are missing.
        ivCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The response is not used; a successful gift just closes the dialog.
    override fun showPropPresented(response: LivePropPresentResponse) {
        dismiss()
    }

    @SuppressLint("SetTextI18n")
    fun showLikeAnimation(likeInfo: SignalDrawLikeResponse) {
        // Returns early when the fragment is detached or hidden, because the code below inflates
        // from the activity and adds to rlLikeContainer.
        if (!isAdded || !isVisible || activity == null) return
        // Inflated with a null parent, so the view takes lpRes, centred horizontally, when added.
        val view = LayoutInflater.from(activity).inflate(R.layout.include_draw_like_layout, null)
        ImageLoader.loadCircleUrl(view.findViewById<ImageView>(R.id.ivLikerAvatar), likeInfo.user.avatar)
        view.findViewById<TextView>(R.id.tvLikerName).text = String.format(StringHelper.getResourceString(R.string.draw_result_like), likeInfo.user.nickname)
        val lpRes = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lpRes.addRule(RelativeLayout.CENTER_HORIZONTAL)
        rlLikeContainer.addView(view, lpRes)
        // The count is replaced on each like, not summed: a signal with cnt 3 shows +3.
        tvLikeCount.text = "+${likeInfo.cnt}"

        // Over 3000 ms with deceleration, the liker view rises 100dp and fades from fully opaque
        // to invisible.
        val animatorSet = AnimatorSet()
        animatorSet.duration = 3000
        animatorSet.interpolator = DecelerateInterpolator()
        animSets.add(animatorSet)

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0f, -DisplayUtils.dp2px(safeContext, 100f).toFloat()),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        )
        animatorSet.start()
    }

    override fun showPraised() {
        ToastUtils.showToastResId(R.string.has_praised)
        // Blocks further likes in this dialog and switches to the liked background.
        llLikeState.isClickable = false
        llLikeState.setBackgroundResource(R.drawable.bg_oval_solid_d4e1f4)
    }

    // Null until loadData has created the presenter.
    override fun getPresenter(): VoidCallback? = presenter

    // Cancels only the like animations still running when the dialog closes.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        for (animatorSet in animSets) {
            if (animatorSet.isRunning)
                animatorSet.cancel()
        }
    }

    // Set by the host; without it the download button does nothing.
    var drawPicListener: DrawPicCallback? = null

    companion object Factory {
        /**
         * Puts every value loadData reads into the arguments under the same keys, taking
         * right_count and right_word from drawResult; the bitmap goes on the drawBitmap field
         * instead.
         */
        fun newInstance(drawResult: LiveDrawResult, turnIdx: Int, drawerId: String, roomId: String, bitmap: Bitmap, currentAvatar: String) = DrawResultFragment().apply {
            arguments = Bundle().apply {
                putInt("turnIdx", turnIdx)
                putInt("rightCnt", drawResult.right_count)
                putString("rightWord", drawResult.right_word)
                putString("currentAvatar", currentAvatar)
                putString("drawerId", drawerId)
                putString("roomId", roomId)
            }
            drawBitmap = bitmap
        }
    }
}
