/*
 * Shows a web page inside a full-screen dialog. The URL comes from the arguments set by
 * newInstance, and a CommonWebviewFragment showing it is added into flContainer. When the content
 * loads, the container springs from 60% to full size, and tapping flParent dismisses the dialog.
 * Window gravity, animation and size are set in onStart, once the dialog window exists.
 */
package com.zalranor.detective.module.common.commonwebviewfragnent

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.blankj.utilcode.util.FragmentUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import kotlinx.android.synthetic.main.fragment_common_webview_dialog.*

class CommonWebviewDialog : BaseKTDialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            setWindowAnimations(R.style.overshoot_dialog)
        }
        setWindowStyle(dialog?.window, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true)
    }

    override fun getLayoutId() = R.layout.fragment_common_webview_dialog

    override fun loadData() {
        // A missing url argument becomes an empty string rather than null, so the child fragment
        // is still created.
        val url = arguments?.getString("url") ?: ""
        FragmentUtils.add(childFragmentManager, CommonWebviewFragment.newInstance(url), R.id.flContainer)
        flParent.setOnClickListener {
            dismiss()
        }
        //首次进入动画
        flContainer.scaleX = 0.6f
        flContainer.scaleY = 0.6f
        val springX = SpringAnimation(flContainer, DynamicAnimation.SCALE_X)
        // Both axes share one SpringForce, so X and Y move in step. A damping ratio of 0.35 is
        // below 1, so the scale overshoots past 1 and settles back, and a stiffness of 1500 keeps
        // the bounce short.
        val spring = SpringForce().apply {
            dampingRatio = 0.35f
            stiffness = 1500f
            finalPosition = 1f
        }
        springX.apply {
            setSpring(spring)
            start()
        }

        val springY = SpringAnimation(flContainer, DynamicAnimation.SCALE_Y)
        springY.apply {
            setSpring(spring)
            start()
        }

    }

    override fun getPresenter(): VoidCallback? {
        return null
    }


    companion object {
        fun newInstance(url: String): CommonWebviewDialog {
            val fragment = CommonWebviewDialog()
            val args = Bundle()
            // This key must match the one loadData reads back.
            args.putString("url", url)
            fragment.arguments = args
            return fragment
        }
    }

}
