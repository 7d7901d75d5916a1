/*
 * Plays a looping animation from propImage in animPlayer and releases that player when the view is
 * destroyed. newInstance stores the PreviewBean in the fragment arguments.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews

import com.zalranor.detective.R
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import kotlinx.android.synthetic.main.fragment_home_anim_preview.*

class HomeanimPreviewFragment : BasePreviewFragment() {

    companion object {
        fun newInstance(previewBean: PreviewBean): HomeanimPreviewFragment {
            val fragment = HomeanimPreviewFragment()
            fragment.arguments = createArguments(previewBean)
            return fragment
        }
    }
    
    override fun bindPreviewBean(previewBean: PreviewBean){
        // Looping is set before play, so the setting is already in place when playback starts.
        animPlayer.infinityLoop = true
        animPlayer.play(previewBean.propImage)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The safe call skips release when the view reference is null.
        animPlayer?.release()
    }

    override fun getLayoutId(): Int = R.layout.fragment_home_anim_preview
}
