/*
 * Shows one preview image in ivCosplay, which can also take SVGA content through the doLoad
 * extension. newInstance stores the PreviewBean in the fragment arguments, and bindPreviewBean
 * picks one of three loaders by the suffix of propImage.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews

import com.zalranor.detective.R
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.doLoad
import kotlinx.android.synthetic.main.fragmen_common_preview.*

class CommonPreviewFragment : BasePreviewFragment() {


    companion object {
        fun newInstance(previewBean: PreviewBean): CommonPreviewFragment {
            val fragment = CommonPreviewFragment()
            fragment.arguments = createArguments(previewBean)
            return fragment
        }
    }
    
    override fun bindPreviewBean(previewBean: PreviewBean){
            // Suffixes are tested in order and case-sensitively: "x.svga" goes to doLoad, "x.webp"
            // to loadImage, and anything else, including "x.SVGA" or an empty string, goes to
            // loadUrl.
            if (previewBean.propImage.endsWith("svga")) {
                ivCosplay.doLoad(previewBean.propImage)
            } else if (previewBean.propImage.endsWith("webp")) {
                ImageLoader.loadImage(ivCosplay, previewBean.propImage)
            } else {
                ImageLoader.loadUrl(ivCosplay, previewBean.propImage)
            }


    }

    override fun getLayoutId(): Int = R.layout.fragmen_common_preview

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
