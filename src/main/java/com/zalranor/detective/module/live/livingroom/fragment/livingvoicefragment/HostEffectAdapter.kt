/*
 * Lists host effects, showing each item's name and an icon that is either the playing animation or
 * a pause image. startPlaying and stopPlaying record the adapter position in playingPositions and
 * update the row right away if it is currently laid out. convert reads the same set whenever a row
 * is bound, so recycled or newly bound rows show the right state.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.HostEffectItemResponse
import com.zalranor.detective.utils.image.ImageLoader

class HostEffectAdapter(list: MutableList<HostEffectItemResponse>) : BaseQuickAdapter<HostEffectItemResponse, BaseViewHolder>(R.layout.item_live_host_effect, list) {

    // Adapter positions whose effect is currently playing
    private val playingPositions = mutableSetOf<Int>()

    fun startPlaying(position: Int) {
        playingPositions.add(position)
        // getViewByPosition gives null when the row is not laid out; then only the set changes,
        // and convert applies the state on the next bind.
        val ivEffectAnim = getViewByPosition(position, R.id.ivEffectAnim)
        if (ivEffectAnim != null && ivEffectAnim is ImageView) {
            ImageLoader.loadImage(ivEffectAnim, R.raw.live_host_effect_playing)
        }
    }

    fun stopPlaying(position: Int) {
        playingPositions.remove(position)
        val ivEffectAnim = getViewByPosition(position, R.id.ivEffectAnim)
        if (ivEffectAnim != null && ivEffectAnim is ImageView) {
            ivEffectAnim.setImageResource(R.drawable.ic_host_effect_pause)
        }
    }

    override fun convert(helper: BaseViewHolder, item: HostEffectItemResponse) {
        helper.itemView.background = DrawableUtils.getDrawable(helper.itemView.context, R.drawable.bg_radius_13_solid_30ffffff)
        helper.setText(R.id.tvEffectName, item.name)
        val ivEffectAnim = helper.getView<ImageView>(R.id.ivEffectAnim)
        // The same adapter positions used by startPlaying and stopPlaying are checked here at bind
        // time.
        if (playingPositions.contains(helper.adapterPosition)) {
            ImageLoader.loadImage(ivEffectAnim, R.raw.live_host_effect_playing)
        } else {
            ivEffectAnim.setImageResource(R.drawable.ic_host_effect_pause)
        }
    }

}
