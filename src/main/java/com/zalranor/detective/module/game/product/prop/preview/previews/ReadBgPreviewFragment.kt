/*
 * Shows propImage in ivReadBg with rounded corners, in the same way as the live background preview
 * but with its own layout. newInstance stores the PreviewBean in the fragment arguments.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews

import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import com.zalranor.detective.utils.image.ImageLoader
import kotlinx.android.synthetic.main.fragment_read_bg_preview.*

class ReadBgPreviewFragment : BasePreviewFragment() {

    companion object {
        fun newInstance(previewBean: PreviewBean): ReadBgPreviewFragment {
            val fragment = ReadBgPreviewFragment()
            fragment.arguments = createArguments(previewBean)
            return fragment
        }
    }
    
    override fun bindPreviewBean(previewBean: PreviewBean) {
        // dp2px runs against getHostContext() at bind time. The 7f value matches
        // LiveBgPreviewFragment, so both backgrounds share one corner radius.
        ImageLoader.loadUrlWithRadius(ivReadBg, previewBean.propImage, DisplayUtils.dp2px(getHostContext(), 7f))
    }

    override fun getLayoutId(): Int = R.layout.fragment_read_bg_preview

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
