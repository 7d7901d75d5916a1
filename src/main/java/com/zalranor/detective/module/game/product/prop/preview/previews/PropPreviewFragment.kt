/*
 * Shows propImage in ivProp with a single loadUrl call, whatever its suffix. newInstance stores
 * the PreviewBean in the fragment arguments, and getLayoutId names the layout that holds ivProp.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews

import com.zalranor.detective.R
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import com.zalranor.detective.utils.image.ImageLoader
import kotlinx.android.synthetic.main.fragment_prop_preview.*

class PropPreviewFragment : BasePreviewFragment() {

    companion object {
        fun newInstance(previewBean: PreviewBean): PropPreviewFragment {
            val fragment = PropPreviewFragment()
            fragment.arguments = createArguments(previewBean)
            return fragment
        }
    }
    
    override fun bindPreviewBean(previewBean: PreviewBean){
        // Unlike the chat bubble and common previews, a webp string takes loadUrl here too.
        ImageLoader.loadUrl(ivProp, previewBean.propImage)
    }

    override fun getLayoutId(): Int = R.layout.fragment_prop_preview

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
