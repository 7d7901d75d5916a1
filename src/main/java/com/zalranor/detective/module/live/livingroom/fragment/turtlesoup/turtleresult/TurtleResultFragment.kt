/*
 * Shows a fixed-width dialog with one soup bottom's content, fetched by id, from which the user
 * can praise that bottom or open it in the editor. newInstance stores the ids in the arguments.
 * loadData creates the presenter, whose init fills the presenter field, and then asks it to load
 * the bottom. showSoupBottom fills the text and records noodlesId. A praise plays a spring scale
 * animation and calls the presenter, and onPraiseSuccess then disables the praise controls. The
 * edit button does nothing until showSoupBottom has set noodlesId.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.turtleresult

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.SoupBottomItem
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupcreate.SoupEditActivity
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_live_turtle_result.view.*

/**
 * 汤底详情弹窗，可点赞或编辑
 * @property presenter TurtleResultContract.TurtleResultPresenter?
 */
class TurtleResultFragment : BaseKTDialogFragment(),
    TurtleResultContract.TurtleResultView {

    companion object {
        fun newInstance(roomId: String, bottomId: String): TurtleResultFragment {
            val fragment = TurtleResultFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            bundle.putString("bottomId", bottomId)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_live_turtle_result
    }

    // Stays empty until loadData reads it from the arguments. It falls back to empty if the key is
    // missing.
    var bottomId: String = ""
        private set

    // Null until showSoupBottom runs. The edit branch checks it, so tapping edit before the bottom
    // loads does nothing.
    var noodlesId: String? = null
        private set

    override fun initView() {
        // One listener serves the three views and dispatches on the view id. A null view, or any
        // other id, matches no branch.
        val onClick = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.llPraiseSoup -> {
                        // The animation starts before the request is sent, so it plays whether or
                        // not the praise succeeds.
                        animatePraise()
                        // If the presenter is null, nothing is sent. The id sent is empty if
                        // loadData has not yet set it.
                        presenter?.praiseSoup(bottomId)
                    }
                    R.id.ivClosed -> {
                        dismiss()
                    }

                    R.id.llEditBottom -> {
                        // The property is copied to a local val so the null check can smart-cast
                        // it.
                        val noodId = noodlesId
                        if (noodId != null) {
                            startActivity(
                                SoupEditActivity.createIntent(
                                    requireContext(),
                                    noodId,
                                    null,
                                    mode = 2
                                )
                            )
                            // Closes this dialog once the editor activity has been started.
                            dismiss()
                        }
                    }
                }
            }
        }
        requireView().ivClosed.setOnClickListener(onClick)
        requireView().llEditBottom.setOnClickListener(onClick)
        requireView().llPraiseSoup.setOnClickListener(onClick)
        // Only the edit button gets the pressed scale effect.
        ClickUtils.applyPressedViewScale(requireView().llEditBottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }


    override fun onStart() {
        super.onStart()
        // The width is fixed at 296dp in pixels, and the height wraps the content.
        val displayWidth = DisplayUtils.dp2px(requireContext(), 296f)
        setWindowStyle(
            dialog?.window,
            displayWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

    }

    private fun animatePraise() {
        // Both axes start at half size, which the springs below then animate back to 1.
        requireView().ivSoupPraise.scaleX = 0.5f
        requireView().ivSoupPraise.scaleY = 0.5f

        val anim1 = SpringAnimation(requireView().ivSoupPraise, SpringAnimation.SCALE_X)
        val anim2 = SpringAnimation(requireView().ivSoupPraise, SpringAnimation.SCALE_Y)

        // Spring back to full size with a bouncy damping ratio.
        val spring = SpringForce()
        // A damping ratio below 1 makes the scale overshoot 1 and oscillate before settling. A
        // stiffness of 500 lies between SpringForce's STIFFNESS_LOW and STIFFNESS_MEDIUM.
        spring.finalPosition = 1f
        spring.stiffness = 500f
        spring.dampingRatio = 0.2f

        // One SpringForce drives both axes, so X and Y scale in step.
        anim1.spring = spring
        anim1.start()

        anim2.spring = spring
        anim2.start()

    }

    private var presenter: TurtleResultContract.TurtleResultPresenter? = null


    override fun loadData() {
        TurtleResultPresenterImpl(this)
        bottomId = arguments?.getString("bottomId") ?: ""

        // The request is sent even when bottomId is empty.
        presenter?.loadBottom(bottomId)

    }


    override fun getPresenter(): VoidCallback? {
        return presenter

    }

    override fun setPresenter(presenter: TurtleResultContract.TurtleResultPresenter?) {
        this.presenter = presenter
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }


    override fun showSoupBottom(bottom: SoupBottomItem) {
        // bottom.content replaces whatever text is already shown.
        requireView().findViewById<TextView>(R.id.tvContent).text = bottom.content
        requireView().findViewById<TextView>(R.id.tvContent).movementMethod =
            ScrollingMovementMethod.getInstance()
        // Setting this enables the edit branch in initView's listener.
        noodlesId = bottom.noodles_id
    }

    override fun onPraiseSuccess() {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.praise_success))
        // Disabling both views prevents a second praise from this dialog. Nothing shown here
        // enables them again.
        requireView().llPraiseSoup.isEnabled = false
        requireView().ivSoupPraise.isEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
