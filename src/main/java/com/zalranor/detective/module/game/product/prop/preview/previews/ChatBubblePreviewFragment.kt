/*
 * Shows one preview image in ivChatBubble. newInstance stores the PreviewBean in the fragment
 * arguments via createArguments, getLayoutId names the layout that holds the view, and
 * bindPreviewBean picks an ImageLoader call from how the image string ends.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews

import com.zalranor.detective.R
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import com.zalranor.detective.utils.image.ImageLoader
import kotlinx.android.synthetic.main.fragment_chat_bubble_preview.*

class ChatBubblePreviewFragment : BasePreviewFragment() {

    companion object {
        fun newInstance(previewBean: PreviewBean): ChatBubblePreviewFragment {
            val fragment = ChatBubblePreviewFragment()
            fragment.arguments = createArguments(previewBean)
            return fragment
        }
    }
    
    override fun bindPreviewBean(previewBean: PreviewBean){
        // The check is case-sensitive and has no dot, so "b.webp" takes loadImage, while "b.WEBP"
        // or an empty string falls through to loadUrl.
        if (previewBean.propImage.endsWith("webp")) {
            ImageLoader.loadImage(ivChatBubble, previewBean.propImage)
        } else {
            ImageLoader.loadUrl(ivChatBubble, previewBean.propImage)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_chat_bubble_preview

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
