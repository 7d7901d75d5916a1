/*
 * Shows each invite user tag as a text chip in a list. If the tag's color, after
 * ColorUtils.rotateAlphaChannel, passes ColorUtils.isValidColor, the chip gets a rounded
 * background in that color; otherwise it goes back to the layout's own background. The text is the
 * tag's label, in a highlight color when sortValue is positive and white otherwise.
 */
package com.zalranor.detective.module.game.roompreparation.invite

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.RoomInviteUserTag
import com.zalranor.detective.utils.ColorUtils
import com.velvivik.base.view.drawable.DrawableUtils

class InviteTagAdapter(context: Context, data: List<RoomInviteUserTag>) : BaseQuickAdapter<RoomInviteUserTag, BaseViewHolder>(R.layout.item_invite_tag, data) {
    /**
     * Equal to 1dp in pixels and used only to size the corner radius: 8 * tagPadding gives 8dp, so
     * at density 3 that is 3px * 8 = 24px.
     */
    private var tagPadding:Int
    init {
        tagPadding=DisplayUtils.dp2px(context,1f)
    }
    override fun convert(holder: BaseViewHolder, item: RoomInviteUserTag) {
        bindTag(holder, item)
    }

    protected fun bindTag(
        helper: BaseViewHolder,
        item: RoomInviteUserTag
    ) {
        val tvTag = helper.getView<TextView>(R.id.tvTag)
        // The first time a view is bound, its layout background is stored in a one-element array
        // under the R.id.tvTag key. The else branch below can then restore it after a colored
        // drawable has replaced it.
        if (tvTag.getTag(R.id.tvTag) == null) {
            tvTag.setTag(R.id.tvTag, arrayOf<Drawable?>(tvTag.background))
        }
        // An invalid color restores the layout's default background. Views are recycled, so a
        // reused view does not keep an earlier tag's background.
        if (ColorUtils.isValidColor(ColorUtils.rotateAlphaChannel(item.color ?: ""))) {
            tvTag.background = DrawableUtils.createRoundRectDrawable(
                8 * tagPadding,
                ColorUtils.rotateAlphaChannel(item.color ?: "")
            )
        } else {
            tvTag.background = (tvTag.getTag(R.id.tvTag) as Array<*>)[0] as Drawable?
        }
        // A positive sortValue marks a highlighted tag; zero or a negative value gives white text.
        if (item.sortValue>0){
            helper.setTextColor(R.id.tvTag, selectedColor)
        }else {
            helper.setTextColor(R.id.tvTag, Color.WHITE)
        }
        tvTag.text = item.label

    }
    private val selectedColor: Int = Color.parseColor("#50E3C2")
}
