/*
 * Runs a queued, step-by-step guide overlay in a dialog that back presses and outside taps cannot
 * cancel. setGuides fills a queue before loadData shows the first step. Each tap on the current
 * target polls the next GuideData, and an empty queue notifies the dismiss listener and closes the
 * dialog. showStep fills either a lazily inflated banner pager or the plain text view, then cuts a
 * hole shaped by mode. It then moves vPlaceholder over the highlight and anchors flContent above,
 * below or centered through an animated ConstraintSet change.
 */
package com.zalranor.detective.module.game.guide

import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.view.BannerImageAdapter
import com.zalranor.detective.view.FrameLayoutWithHole
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import java.util.LinkedList

class UserGuideFragment : BaseKTDialogFragment(), UserGuideContract.View2 {
    companion object {
        fun newInstance() = UserGuideFragment()
    }


    /**
     * Invoked when the queue is empty, right before dismiss().
     */
    private var dismissListener: GuideDismissListener? = null
    fun setDismissListener(dismissListener: GuideDismissListener?) {
        this.dismissListener = dismissListener
    }

    /**
     * Root of the inflated banner stub; null until the first banner step, and hidden again on text
     * steps.
     */
    private var bannerGuideLayout: LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, hence onCreate.
        setStyle(STYLE_NO_TITLE, R.style.common_popup_not_float)
    }

    private var presenter: UserGuideContract.Presenter? = null

    /**
     * Pending steps in display order, consumed from the front so each is shown once.
     */
    private val guideQueue = LinkedList<GuideData>()
    /**
     * Replaces any pending steps; call before loadData, otherwise the empty queue closes the
     * dialog at once.
     */
    fun setGuides(data: List<GuideData>) {
        guideQueue.clear()
        guideQueue.addAll(data)
    }

    private fun showNextStep() {
        val next = guideQueue.pollFirst()
        // No steps left: notify first, then dismiss.
        if (next == null) {
            dismissListener?.onFinished()
            dismiss()
        } else {
            showStep(next)
        }
    }

    private fun showStep(next: GuideData) {
        // Banner steps advance through flHole taps or the banner's own button; tvGuideContent is
        // left as it was.
        if (next.guideContent.banner != null) {
            showBanner(next.guideContent)
            requireView().findViewById<FrameLayoutWithHole>(R.id.flHole)
                .setOnClickListener(nextClickListener)
        } else {
            // shown moves the advance tap onto vPlaceholder, which the constraint block below
            // places over the highlight, and takes it off flHole.
            if (next.shown) {
                requireView().findViewById<View>(R.id.vPlaceholder)
                    .setOnClickListener(nextClickListener)
                requireView().findViewById<FrameLayoutWithHole>(R.id.flHole).setOnClickListener(null)
            } else {
                requireView().findViewById<FrameLayoutWithHole>(R.id.flHole)
                    .setOnClickListener(nextClickListener)
            }

            val tvGuideContent = requireView().findViewById<TextView>(R.id.tvGuideContent)
            tvGuideContent.text = next.guideContent.content
            // Hides a banner left from an earlier banner step; does nothing before the stub is
            // inflated.
            bannerGuideLayout?.visibility = View.GONE
        }
        when (next.mode) {
            // hole with corner radius
            1 -> {
                // flContainer only hosts custom layouts, so hole modes hide it and show the text
                // content instead.
                requireView().findViewById<FrameLayout>(R.id.flContainer).visibility = View.INVISIBLE
                requireView().findViewById<FrameLayout>(R.id.flContent).visibility = View.VISIBLE
                // Right and bottom are x + width and y + height: x 40 with width 200 gives a hole
                // spanning 40 to 240.
                requireView().findViewById<FrameLayoutWithHole>(R.id.flHole)
                    .setRoundRectHole(
                        RectF(
                            next.highlightX.toFloat(),
                            next.highlightY.toFloat(),
                            next.highlightX + next.highlightWidth.toFloat(),
                            next.highlightY + next.highlightHeight.toFloat()
                        ),
                        next.cornerRadius
                    )
            }
            // rectangular hole
            2 -> {
                requireView().findViewById<FrameLayout>(R.id.flContainer).visibility = View.INVISIBLE
                requireView().findViewById<FrameLayout>(R.id.flContent).visibility = View.VISIBLE
                requireView().findViewById<FrameLayoutWithHole>(R.id.flHole)
                    .setRoundRectHole(
                        RectF(
                            next.highlightX.toFloat(),
                            next.highlightY.toFloat(),
                            next.highlightX + next.highlightWidth.toFloat(),
                            next.highlightY + next.highlightHeight.toFloat()
                        ), 0
                    )
            }
            // Oval hole over the highlight bounds, as built by createRatioHighlight.
            0 -> {
                requireView().findViewById<FrameLayout>(R.id.flContainer).visibility = View.INVISIBLE
                requireView().findViewById<FrameLayout>(R.id.flContent).visibility = View.VISIBLE
                requireView().findViewById<FrameLayoutWithHole>(R.id.flHole)
                    .setOvalHole(
                        RectF(
                            next.highlightX.toFloat(),
                            next.highlightY.toFloat(),
                            next.highlightX + next.highlightWidth.toFloat(),
                            next.highlightY + next.highlightHeight.toFloat()
                        )
                    )
            }
            // custom layout instead of the highlight
            3 -> {
                requireView().findViewById<FrameLayout>(R.id.flContainer).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.flContent).visibility = View.INVISIBLE
                // isAdded guards inflation on a detached fragment; delay 0 leaves any earlier
                // custom view in place.
                if (isAdded && next.delay != 0) {
                    requireView().findViewById<FrameLayout>(R.id.flContainer).removeAllViews()
                    val fl = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // Each custom step replaces the previous one; inflating with a null parent
                    // makes the MATCH_PARENT params above the ones that apply.
                    requireView().findViewById<FrameLayout>(R.id.flContainer)
                        .addView(LayoutInflater.from(safeContext).inflate(next.delay, null), fl)
                }
            }
            else -> {
                // Any other mode, such as -1 from createCenterGuide, sets the hole to a zero-size
                // rect.
                requireView().findViewById<FrameLayout>(R.id.flContainer).visibility = View.INVISIBLE
                requireView().findViewById<FrameLayout>(R.id.flContent).visibility = View.VISIBLE
                requireView().findViewById<FrameLayoutWithHole>(R.id.flHole).setRoundRectHole(RectF(0f, 0f, 0f, 0f), 0)
            }
        }

        // Skipped for mode 3, whose flContent is invisible; cloning keeps the layout's existing
        // constraints and overrides only those set below.
        if (requireView().findViewById<FrameLayout>(R.id.flContent).visibility == View.VISIBLE) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.clParent))
            // Anchors 3 and 1 are ConstraintSet.TOP and LEFT, so the highlight's top-left becomes
            // the placeholder's margins and its size the placeholder's size; the zero sizes of
            // mode -1 read as MATCH_CONSTRAINT.
            constraintSet.setMargin(requireView().findViewById<View>(R.id.vPlaceholder).id, 3, next.highlightY)
            constraintSet.setMargin(requireView().findViewById<View>(R.id.vPlaceholder).id, 1, next.highlightX)
            constraintSet.constrainHeight(requireView().findViewById<View>(R.id.vPlaceholder).id, next.highlightHeight)
            constraintSet.constrainWidth(requireView().findViewById<View>(R.id.vPlaceholder).id, next.highlightWidth)
            when (next.paddingTop) {
                // Centered steps tie flContent to all four parent edges, keeping dp2px(100f)
                // pixels clear at the bottom.
                Gravity.CENTER -> {
                    constraintSet.connect(requireView().findViewById<View>(R.id.flContent).id, ConstraintSet.TOP, R.id.clParent, ConstraintSet.TOP)
                    constraintSet.connect(requireView().findViewById<View>(R.id.flContent).id, ConstraintSet.LEFT, R.id.clParent, ConstraintSet.LEFT)
                    constraintSet.connect(requireView().findViewById<View>(R.id.flContent).id, ConstraintSet.RIGHT, R.id.clParent, ConstraintSet.RIGHT)

                    constraintSet.connect(
                        requireView().findViewById<View>(R.id.flContent).id,
                        ConstraintSet.BOTTOM,
                        R.id.clParent,
                        ConstraintSet.BOTTOM,
                        DisplayUtils.dp2px(App.getAppContext(), 100f)
                    )
                }
                Gravity.BOTTOM -> {
                    // Text goes arrowOffset pixels below the placeholder; clearing the bottom link
                    // leaves the top anchor alone to position it.
                    constraintSet.clear(requireView().findViewById<View>(R.id.flContent).id, ConstraintSet.BOTTOM)
                    constraintSet.connect(
                        requireView().findViewById<View>(R.id.flContent).id,
                        ConstraintSet.TOP,
                        requireView().findViewById<View>(R.id.vPlaceholder).id,
                        ConstraintSet.BOTTOM,
                        next.arrowOffset
                    )
                }
                else -> {
                    // Any other gravity, e.g. Gravity.TOP, puts the text arrowOffset pixels above
                    // the placeholder.
                    constraintSet.clear(requireView().findViewById<View>(R.id.flContent).id, ConstraintSet.TOP)
                    constraintSet.connect(
                        requireView().findViewById<View>(R.id.flContent).id,
                        ConstraintSet.BOTTOM,
                        requireView().findViewById<View>(R.id.vPlaceholder).id,
                        ConstraintSet.TOP,
                        next.arrowOffset
                    )
                }
            }

            // Anchor 1 is LEFT: offset becomes flContent's left margin.
            constraintSet.setMargin(requireView().findViewById<View>(R.id.flContent).id, 1, next.offset)
            // Registered before applyTo so the constraint change animates from the old placement
            // to the new one.
            TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.clParent))
            constraintSet.applyTo(requireView().findViewById(R.id.clParent))
        }
    }

    override fun initView() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_guide

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: UserGuideContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Shows the API error message as a toast.
     */
    override fun onError2(errorMsg: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(errorMsg?.message)
    }

    /**
     * One shared listener, attached to whichever view is the current tap target; each click shows
     * the next step.
     */
    private val nextClickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View) {
            showNextStep()
        }
    }

    private fun showBanner(next: GuideContent) {
        // A ViewStub inflates once and then leaves the hierarchy, so the inflated layout is cached
        // and later stub lookups return null, hence the safe call.
        if (bannerGuideLayout == null) {
            requireView().findViewById<FrameLayout>(R.id.flGuideContent)
                .findViewById<ViewStub>(R.id.vsBannerGuide)?.inflate()
            bannerGuideLayout = requireView().findViewById<FrameLayout>(R.id.flGuideContent)
                .findViewById(R.id.llBannerGuide)
        }
        bannerGuideLayout?.visibility = View.VISIBLE
        // content serves as the banner title; each page's own text goes to tvGuideDes.
        bannerGuideLayout?.findViewById<TextView>(R.id.tvBannerTitle)?.text = next.content
        val guideDesView = bannerGuideLayout?.findViewById<TextView>(R.id.tvGuideDes)
        val guideNextView = bannerGuideLayout?.findViewById<TextView>(R.id.tvGuideNext)
        val bannerGuides = bannerGuideLayout?.findViewById<Banner<Any, BannerImageAdapter>>(R.id.bannerGuides)

        bannerGuides?.run {
            val res = ArrayList<String>()
            // banner is non-null because showStep calls this only for banner steps; images are
            // collected in page order for the adapter.
            next.banner!!.forEach { res.add(it.image) }
            val bannerListener = object : OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // The button label tracks position: with 3 pages, positions 0 and 1 get the
                    // next label and position 2 the finishing one, which the click handler below
                    // reads back.
                    if (next.banner.size > position) {
                        guideDesView?.text = next.banner[position].content
                        if (position == next.banner.size - 1) {
                            guideNextView?.text = "知道了"
                        } else {
                            guideNextView?.text = "下一个"
                        }
                    }
                }
            }
            // Five times the pixel size of 1 dp; if dp2px(1f) is 3, margins are 15 px and the 6-dp
            // dots 18 px.
            val indicatorMargin = DisplayUtils.dp2px(safeContext, 1f) * 5
            // Manual paging only, with auto loop off; page changes update the description and
            // button through bannerListener, and the banner is bound to this fragment's lifecycle.
            addBannerLifecycleObserver(this@UserGuideFragment).setAdapter(BannerImageAdapter(res, ImageView.ScaleType.CENTER_CROP))
                .setIndicator(CircleIndicator(safeContext))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .addOnPageChangeListener(bannerListener)
                .setScrollTime(300)
                .isAutoLoop(false)
                .setIndicatorNormalColor(Color.parseColor("#FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#7771E5"))
                .setIndicatorWidth(DisplayUtils.dp2px(safeContext, 1f) * 6, DisplayUtils.dp2px(safeContext, 1f) * 6)
                .setIndicatorHeight(DisplayUtils.dp2px(safeContext, 1f) * 6).setIndicatorMargins(IndicatorConfig.Margins(
                indicatorMargin
            ))
            guideNextView?.let { nextView ->
                com.blankj.utilcode.util.ClickUtils.applyPressedViewScale(nextView)
                nextView.setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View) {
                        // On the finishing label the button ends this step; otherwise it pages
                        // forward with smooth scrolling.
                        if (nextView.text == "知道了") {
                            showNextStep()
                        } else {
                            try {
                                val pager2 = this@run.viewPager2
                                pager2?.let {
                                    if (it.currentItem < res.size) {
                                        it.setCurrentItem(it.currentItem + 1, true)
                                    }
                                }
                            } catch (e: Exception) {
                                // A failure while paging is printed and swallowed, leaving the
                                // banner on its current page.
                                e.printStackTrace()
                            }
                        }
                    }
                })
            }
            // Selects the first page so its description and button label show; skipped for an
            // empty banner list.
            if (res.size > 0) {
                bannerListener.onPageSelected(0)

            }

        }

    }

    /**
     * Shows the first queued step; showStep relies on requireView(), so this needs the view to
     * exist.
     */
    override fun loadData() {
        GuidePresenter(this)
        showNextStep()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Outside taps and back presses are both blocked, so the dialog closes only when the queue
        // is finished.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.window?.setWindowAnimations(0)

        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
