/*
 * Shows a screen-wide popup at the bottom of the screen that lists dialogue choices and reports
 * the one tapped. setChoices fills a ChoiceAdapter, which is created on the first call and reused
 * with new data after that. A tap records the position in the adapter, notifies choiceListener and
 * dismisses the popup. The adapter's selectedPosition is state shared by the click handler and the
 * dismiss animator. Every setChoices call clears needsEnterAnimation, so a caller that wants
 * slideIn must set it after setChoices and before showing.
 */
package com.zalranor.detective.module.single.singlegaming.ppw.choiceppw

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.CheckedTextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.choice.ChoiceEntity
import com.zalranor.detective.module.single.callback.ItemLoadListener
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

import razerdp.basepopup.BasePopupWindow

//下方对话选择列表
class BottomChoicePPW(context: Context) : BasePopupWindow(context) {

    /**
     * Both this field and borderView are assigned in onCreateContentView. The animators check both
     * for null before they pick slideIn or slideOut, which read recyclerView's height.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Created by the first setChoices call and reused after that. Its selectedPosition drives both
     * the checked row and the choice of dismiss animation.
     */
    private var adapter: ChoiceAdapter? = null
    private var borderView: View? = null
    //为true时，显示时执行列表滑入动画（执行后置回false）
    var needsEnterAnimation = false
    //回调监听
    var choiceListener: ItemLoadListener? = null

    /**
     * Kotlin runs the init blocks in order after the base constructor, so the width is set to the
     * screen width before the content view is attached. A context that is not an Activity leaves
     * the width unchanged.
     */
    init {
        if (popupWindow != null && context is Activity)
            popupWindow.width = DisplayUtils.getScreenWidth(context)
    }

    init {
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        val contentView = createPopupById(R.layout.ppw_single_game_choice_list)
        recyclerView = contentView.findViewById(R.id.rv_choices)
        // The divider is given 5 dp, converted to pixels for the current screen density.
        recyclerView!!.addItemDecoration(DividerItemDecoration(context, 1, DisplayUtils.dp2px(context, 5f), 0))

        setPopupGravity(Gravity.BOTTOM)
        borderView = contentView.findViewById(R.id.al_border)
        return contentView
    }

    //设置对话的显示
    fun setChoices(choiceList: MutableList<ChoiceEntity>) {
        //enter为false
        needsEnterAnimation = false
        //根adapter为空
        if (adapter == null) {
            //传入选择框内容
            adapter = ChoiceAdapter(255, choiceList)
            adapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
            // Binding the adapter to recyclerView is what lets getViewByPosition find item views
            // later in the click handler.
            adapter!!.bindToRecyclerView(recyclerView)
            //点击列表的监听
            adapter!!.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    if (choiceListener != null) {
                        val item = adapter!!.getItem(position) as ChoiceEntity
                        choiceListener!!.onItemLoaded(position, item)
                        // Setting selectedPosition before dismiss makes the dismiss animator take
                        // the height-based slide instead of slideOut.
                        this@BottomChoicePPW.adapter?.selectedPosition = position
                        this@BottomChoicePPW.adapter?.notifyDataSetChanged()
                    }
                    // The tapped row is checked directly even when no listener is set.
                    // getViewByPosition may return null, hence the ?. on the next line.
                    val textView = adapter!!.getViewByPosition(position, R.id.ctv_choice) as CheckedTextView?
                    textView?.isChecked = true
                    this@BottomChoicePPW.dismiss()
                }
            })
        } else {
            //若adapter不为空，用新数据set之
            adapter!!.apply {
                // Resetting to -1 clears the previous pick, so no row shows as checked and a
                // dismiss without a tap uses slideOut. The click listener set when the adapter was
                // created stays in place.
                selectedPosition = -1
                setNewData(choiceList)
            }
        }
    }
    //获得所选择的位置
    fun getSelectedPosition(): Int {
        // Returns -1 while the adapter exists but nothing has been tapped since the last
        // setChoices, and 0 if setChoices was never called.
        return adapter?.selectedPosition ?: 0
    }

    //在show的时候调用
    override fun onCreateShowAnimator(): Animator {
        // The animator's values are never read. Its start only serves as the moment to launch a
        // view TranslateAnimation on the content view.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                // The flag is cleared so the list slides in only once per request. For example,
                // with a 600 px tall list, slideIn starts the content 600 px lower and moves it to
                // 0 over 300 ms.
                if (needsEnterAnimation && recyclerView != null && borderView != null) {
                    needsEnterAnimation = false
                    slideIn()
                } else {
                    // The fallback slides n() up from height pixels below over 300 ms.
                    val translateAnimation = TranslateAnimation(0f, 0f, height.toFloat(), 0f)
                    translateAnimation.duration = 300L
                    translateAnimation.interpolator = AccelerateInterpolator()
                    this@BottomChoicePPW.contentView.startAnimation(translateAnimation)
                }
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        return animator
    }

    //在dismiss时回调
    override fun onCreateDismissAnimator(): Animator {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                // With no adapter, the ?. yields null, which is not -1, so the popup-height slide
                // is used.
                if (adapter?.selectedPosition == -1 && recyclerView != null && borderView != null) {
                    slideOut()
                } else {
                    val translateAnimation = TranslateAnimation(0f, 0f, 0f, height.toFloat())
                    translateAnimation.duration = 300
                    translateAnimation.interpolator = AccelerateInterpolator()
                    this@BottomChoicePPW.contentView.startAnimation(translateAnimation)
                }
            }

            override fun onAnimationEnd(animation: Animator?) {}

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })
        return animator
    }

    /**
     * Reads recyclerView's height at call time, so the offset is 0 if the list has not been laid
     * out yet.
     */
    private fun slideIn() {
        val animation = TranslateAnimation(0f, 0f, recyclerView!!.height.toFloat(), 0f)
        animation.duration = 300L
        animation.interpolator = AccelerateInterpolator()
        contentView!!.startAnimation(animation)
    }

    /**
     * Mirrors slideIn, moving the content down by recyclerView's height over 300 ms with the same
     * accelerating curve.
     */
    fun slideOut() {
        val animation = TranslateAnimation(0f, 0f, 0f, recyclerView!!.height.toFloat())
        animation.duration = 300L
        animation.interpolator = AccelerateInterpolator()
        contentView!!.startAnimation(animation)
    }
}
