/*
 * Fills one scrolling barrage item from a BarrageMessage: the avatar loads as a circle from its
 * URL and the text view shows the content. When a click listener is supplied, the avatar also
 * carries the message.
 */
package com.zalranor.detective.module.game.gaming.barrage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalranor.detective.R
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class BarrageViewHolder(itemView: View, private val clickListener: OnNoDoubleClickListener2?) : com.orient.tea.barragephoto.adapter.BarrageAdapter.BarrageViewHolder<BarrageMessage>(itemView) {

    val rootView: View = itemView
    private val avatarView: ImageView? = itemView.findViewById(R.id.ivAvatar)
    private val contentView: TextView? = itemView.findViewById(R.id.tvContent)

    // Binds a barrage entry to the views
    override fun onBind(item: BarrageMessage?) {
        item ?: return
        clickListener?.run {
            // The tag is set before the listener is attached, so a tap can read which message the
            // avatar belongs to.
            avatarView?.setTag(R.id.tag_image, item)
            avatarView?.setOnClickListener(this)
        }
        ImageLoader.loadCircleUrl(avatarView, item.avatar)
        contentView?.text = item.content
    }
}
