/*
 * Renders a list of bless containers, refilling each row's LinearLayout with one inflated view per
 * bless in that container. nestStyle chooses between two per-bless layouts. Every avatar carries
 * its user's id as a tag and shares one click listener, so the listener can read the tag to tell
 * which user was tapped.
 */
package com.zalranor.detective.module.info.usernest

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.WeddingBlessContainer
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

/**
 * 祝福列表,每一项是一个祝福容器
 */
class BlessListAdapter(myContext: Context, list: List<WeddingBlessContainer>, private val nestStyle: Boolean = false)
    : BaseQuickAdapter<WeddingBlessContainer, BaseViewHolder>(R.layout.item_nest_bless_container, list) {

    /**
     * One dp in pixels; each bless view gets three times this as its left and right margins, about
     * 3 dp on each side.
     */
    private var itemMargin = DisplayUtils.dp2px(myContext, 1f)
    private val context = myContext
    private var clickListener: OnNoDoubleClickListener2? = null

    override fun convert(helper: BaseViewHolder, item: WeddingBlessContainer) {
        bindContainer(helper, item)
    }

    /**
     * bindContainer attaches whatever listener is set at bind time, so rows already bound keep the
     * previous listener until they are bound again.
     */
    fun setClickListener(listener: OnNoDoubleClickListener2?) {
        clickListener = listener
    }

    protected fun bindContainer(helper: BaseViewHolder, container: WeddingBlessContainer) {
        val containerView = helper.getView<LinearLayout>(R.id.llContainer)
        // Rows are recycled, so the old bless views are removed first; otherwise a reused row
        // would also show the blesses of its previous container.
        containerView.removeAllViews()
        container.list.forEach { blessInfoBean ->
            val item = LayoutInflater.from(context).inflate(if (nestStyle) R.layout.item_nest_bless else R.layout.item_wedding_room_bless, null)
            val avatarView = item.findViewById<ImageView>(R.id.imLeftAvatar)
            avatarView.setTag(R.id.tag_image, blessInfoBean.user_info.id)
            avatarView.setOnClickListener(clickListener)
            ImageLoader.loadCircleUrl(avatarView, blessInfoBean.user_info.avatar)
            ClickUtils.applyPressedViewScale(item)
            val tvGreeting = item.findViewById<TextView>(R.id.tvContent)
            tvGreeting.text = blessInfoBean.content
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.leftMargin = itemMargin * 3
            lp.rightMargin = itemMargin * 3
            containerView.addView(item, lp)
        }
    }
}
