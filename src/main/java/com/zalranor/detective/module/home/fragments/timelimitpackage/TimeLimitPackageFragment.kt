/*
 * Shows a full-screen, undimmed dialog for a time-limited sale pack. initData reads the package id
 * from the arguments, constructs bcz with this view, and asks the presenter for the pack. The
 * presenter answers through a(SalePackDetailResponse), which fills the description, product grid,
 * prices and tips, and through the six-argument a, which writes the countdown. Tapping the price
 * opens a precheck dialog; only its a() callback opens the pay dialog, and a successful payment
 * reloads the pack. Back and the cancel button both close through animateDismiss.
 */
package com.zalranor.detective.module.home.fragments.timelimitpackage

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Paint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.model.source.bean.ShowPropBean
import com.zalranor.detective.model.source.response.RmbOrderPriceInfo
import com.zalranor.detective.model.source.response.SalePackDetailResponse
import com.zalranor.detective.module.game.product.pay.PayFragment
import com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckFragment
import com.umeng.umzid.pro.abe
import com.umeng.umzid.pro.abn
import com.umeng.umzid.pro.alu
import com.umeng.umzid.pro.any
import com.umeng.umzid.pro.azs
import com.umeng.umzid.pro.bcj
import com.umeng.umzid.pro.bcy
import com.umeng.umzid.pro.bcz
import com.umeng.umzid.pro.buf
import com.umeng.umzid.pro.caa
import com.umeng.umzid.pro.bzw
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Acts as the view side of the bcy contract; the presenter field is filled only through
 * a(presenter).
 */
class TimeLimitPackageFragment : BaseKTDialogFragment(), bcy.b {
    private var presenter: bcy.a? = null
    private var anchorHelper: bcj? = null
    /**
     * Stays empty until initData reads it, then is reused to reload the pack after a successful
     * payment.
     */
    private var packageId: String = ""

    companion object {
        /**
         * Stores the id under the "packageId" key, which initData reads back.
         */
        fun newInstance(packageId: String): TimeLimitPackageFragment = TimeLimitPackageFragment().apply {
            val bundle = Bundle()
            bundle.putString("packageId", packageId)
            arguments = bundle
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            // A dim amount of 0 removes the system dim behind the window.
            setDimAmount(0f)
            setWindowAnimations(R.style.OnlyShowDialogAnim)
        }
        // Outside taps do not close the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        // Back is consumed by returning true, so it runs the shrink animation instead of the
        // default cancel; every other key returns false and keeps its normal handling.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                animateDismiss()
                true
            } else {
                false
            }
        }
        setCustomWindow(dialog?.window, window_width = WindowManager.LayoutParams.MATCH_PARENT, window_height = WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_time_limit_package
    }

    override fun getBasePresenter(): alu? {
        // This is null until a(presenter) has been called.
        return presenter
    }

    override fun a(presenter: bcy.a?) {
        this.presenter = presenter
    }

    override fun initListener() {
        // The cancel button closes through the same animated path as Back.
        requireView().findViewById<ImageView>(R.id.ivCancel).setOnClickListener(object : bzw() {
            override fun onNoDoubleClick(v: View?) {
                animateDismiss()
            }
        })
        // Both views are passed together as one array to ClickUtils.applyPressedViewScale.
        ClickUtils.applyPressedViewScale(*arrayOf<View>(requireView().findViewById<ImageView>(R.id.ivCancel), requireView().findViewById<TextView>(R.id.tvPrice)))
    }

    fun setAnchorHelper(anchorHelper: bcj?) {
        this.anchorHelper = anchorHelper
    }

    // Shrinks the content towards the anchor point before dismissing; dismisses at once without an anchor.
    private fun animateDismiss() {
        // The dialog animates only when a helper is set and its a() returns true; in every other
        // case the elvis at the end calls dismiss at once.
        anchorHelper?.takeIf {
            it.a()
        }?.let { anchor ->
            val p = anchor.b()
            val loc = IntArray(2)
            val content = requireView().findViewById<LinearLayout>(R.id.llContent)
            content.getLocationOnScreen(loc)
            content.pivotX = content.width / 2f
            // The pivot is the anchor's screen y turned into llContent's own coordinates. For
            // example, anchor y 900 with the content's top at 300 gives pivot 600, so the content
            // shrinks towards that height, horizontally centred.
            content.pivotY = p.y * 1.0f - loc[1]
            AnimatorSet().apply {
                duration = 300
                // Over 300 ms the content scales to zero and fades to 0.25 alpha, while llParent's
                // background alpha goes from 255 to 0.
                playTogether(ObjectAnimator.ofFloat(content, "scaleX", 1f, 0.0f), ObjectAnimator.ofFloat(content, "scaleY", 1f, 0.0f),
                        ObjectAnimator.ofFloat(content, "alpha", 1f, 0.8f, 0.25f),
                        ObjectAnimator.ofInt(requireView().findViewById<LinearLayout>(R.id.llParent).background, "alpha", 255, 0))
                interpolator = LinearInterpolator()
                start()
                // The listener is attached right after start(), before any frame runs, so
                // onAnimationEnd still reaches dismiss.
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        dismiss()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })
            }
            // Hides the cancel button while the animation runs.
            requireView().findViewById<ImageView>(R.id.ivCancel).visibility = View.INVISIBLE
        } ?: dismiss()

    }

    override fun initData() {
        // If presenter is still null at the next call, the safe call skips the request and nothing
        // loads.
        bcz(this)
        // A missing argument leaves an empty id.
        packageId = arguments?.getString("packageId") ?: ""
        presenter?.a(packageId)
    }

    /**
     * Fills the whole dialog from a loaded pack; it runs again each time a payment success reloads
     * the pack.
     */
    override fun a(salePackDetailResponse: SalePackDetailResponse) {
        requireView().findViewById<TextView>(R.id.tvDescription).text = salePackDetailResponse.brief
        // Hands cd_seconds to the presenter, which reports the countdown back through the
        // six-argument a.
        presenter?.a(salePackDetailResponse.cd_seconds)
        // The pulse starts only when llPrice has no animation, so a reload does not start a second
        // one.
        if (requireView().findViewById<LinearLayout>(R.id.llPrice).animation == null) {
            // Scales between 100% and 90% around llPrice's current centre, reversing every 700 ms
            // forever.
            val scaleAnimation = ScaleAnimation(1f, 0.9f, 1f, 0.9f, requireView().findViewById<LinearLayout>(R.id.llPrice).width / 2f,
                    requireView().findViewById<LinearLayout>(R.id.llPrice).height / 2f)
            scaleAnimation.duration = 700
            scaleAnimation.interpolator = LinearInterpolator()
            scaleAnimation.repeatMode = Animation.REVERSE
            scaleAnimation.repeatCount = Animation.INFINITE
            requireView().findViewById<LinearLayout>(R.id.llPrice).startAnimation(scaleAnimation)
        }

        // With four products or fewer, the list width is fixed to abe.a(safeContext, 180f); with
        // more, the layout's own width stays.
        if (salePackDetailResponse.products.size <= 4) {
            requireView().findViewById<RecyclerView>(R.id.rvPackages).layoutParams.width = abe.a(safeContext, 180f)
        }
        // Rows wrap, items are vertically centred, and spare space is shared around them.
        val flexboxLayoutManager = FlexboxLayoutManager(safeContext).apply {
            flexWrap = FlexWrap.WRAP
            flexDirection = FlexDirection.ROW
            alignItems = AlignItems.CENTER
            justifyContent = JustifyContent.SPACE_AROUND
        }
        requireView().findViewById<RecyclerView>(R.id.rvPackages).layoutManager = flexboxLayoutManager

        // Passing true makes product counts use the highlight color.
        val propAdapter = ProductAdapter(R.layout.time_limit_product, true, salePackDetailResponse.products)
        propAdapter.onItemClickListener = PropDetailClickListener(propAdapter, this)
        propAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvPackages))
        val orderInfo = salePackDetailResponse.order_info
        // Without order_info the price texts and the price click are left as the layout sets them,
        // so nothing can be bought from this dialog.
        if (orderInfo != null) {
            requireView().findViewById<TextView>(R.id.tvPrice).text = orderInfo.getShowPriceWithUnit()
            requireView().findViewById<TextView>(R.id.tvOriginPrice).apply {
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG//中划线
                paint.isAntiAlias = true // 抗锯齿
                text = orderInfo.getOriginShowPriceWithUnit()
            }
            requireView().findViewById<LinearLayout>(R.id.llPrice).setOnClickListener(PrecheckClickListener(orderInfo, this, salePackDetailResponse))
        }
        requireView().findViewById<TextView>(R.id.tvTips).text = salePackDetailResponse.cd_title
    }

    /**
     * Turns a tapped product into a ShowPropBean and hands it to buf.a with a null third argument.
     */
    class PropDetailClickListener(private val productAdapter: ProductAdapter, private val fragment: TimeLimitPackageFragment) : caa() {
        override fun a(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val showPropBean = ShowPropBean()
            // If getItem returns null for this position, !! throws here.
            val data = productAdapter.getItem(position)!!
            showPropBean.propId = data.ori_id.toString()
            showPropBean.propDes = data.brief
            showPropBean.propName = data.name
            showPropBean.propImage = data.image
            showPropBean.type = data.ref_cate
            buf.a(fragment.safeContext, showPropBean, null)
        }
    }

    /**
     * Opens the pay dialog as a child of this fragment. A failure is ignored; a success asks the
     * presenter for the same pack again so the view refreshes.
     */
    private fun showPayFragment(rmbOrderPriceInfo: RmbOrderPriceInfo) {
        val payFragment = PayFragment.newInstance(0, rmbOrderPriceInfo.name, rmbOrderPriceInfo.showPrice, rmbOrderPriceInfo.id)
        payFragment.setOnPayListener(object : PayFragment.OnPayListener {
            override fun onPayFailed(errorMsg: String?) {
            }

            override fun onPaySuccess() {
                presenter?.a(packageId)
            }
        })
        payFragment.show(childFragmentManager, "payFragment")
    }

    /**
     * Writes each argument, unformatted, into its own text view, filling hour, minute and second
     * boxes in that order.
     */
    override fun a(hourOne: Int, hourTwo: Int, minuteOne: Int, minuteTwo: Int, secondOne: Int, secondTwo: Int) {
        requireView().findViewById<TextView>(R.id.tvTimeOne).text = "$hourOne"
        requireView().findViewById<TextView>(R.id.tvTimeTwo).text = "$hourTwo"
        requireView().findViewById<TextView>(R.id.tvTimeThree).text = "$minuteOne"
        requireView().findViewById<TextView>(R.id.tvTimeFour).text = "$minuteTwo"
        requireView().findViewById<TextView>(R.id.tvTimeFive).text = "$secondOne"
        requireView().findViewById<TextView>(R.id.tvTimeSix).text = "$secondTwo"
    }

    /**
     * Opens the precheck dialog for info.id. Only its a() callback proceeds to payment, using the
     * captured response's order_info; b() does nothing.
     */
    class PrecheckClickListener(private val info: RmbOrderPriceInfo, private val fragment: TimeLimitPackageFragment, val salePackDetailResponse: SalePackDetailResponse) : bzw() {
        override fun onNoDoubleClick(v: View?) {
            PayPrecheckFragment.newInstance(info.id).also {
                it.setPrecheckListener(object : azs {
                    override fun a() {
                        fragment.showPayFragment(salePackDetailResponse.order_info)
                    }

                    override fun b() {
                    }

                })
            }.show(fragment.childFragmentManager, "PayPrecheckFragment")
        }
    }

    /**
     * Presenter errors are handed to abn.a using their c field; a null error passes null.
     */
    override fun a(error: any.b?) {
        abn.a(error?.c)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
