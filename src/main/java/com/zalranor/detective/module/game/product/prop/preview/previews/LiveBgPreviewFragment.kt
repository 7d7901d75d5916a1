/*
 * Shows propImage in ivLiveBg with rounded corners. newInstance stores the PreviewBean in the
 * fragment arguments, and bindPreviewBean loads the image once with a corner radius computed from
 * the host context.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews

import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import com.zalranor.detective.utils.image.ImageLoader
import kotlinx.android.synthetic.main.fragment_live_bg_preview.*

class LiveBgPreviewFragment : BasePreviewFragment() {

    companion object {
        fun newInstance(previewBean: PreviewBean): LiveBgPreviewFragment {
            val fragment = LiveBgPreviewFragment()
            fragment.arguments = createArguments(previewBean)
            return fragment
        }
    }
    
    override fun bindPreviewBean(previewBean: PreviewBean){
        // The radius comes from DisplayUtils.dp2px with 7f and the host context.
        // ReadBgPreviewFragment uses the same value, so both background previews get matching
        // corners.
        ImageLoader.loadUrlWithRadius(ivLiveBg, previewBean.propImage, DisplayUtils.dp2px(getHostContext(),7f))
    }

    override fun getLayoutId(): Int = R.layout.fragment_live_bg_preview

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
