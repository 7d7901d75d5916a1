/*
 * Shows a mic frame prop over the current user's avatar. bindPreviewBean loads the avatar from
 * UserPreferences as a circle into ivMicAvatar and loads the prop image into ivMic. newInstance
 * stores the PreviewBean in the fragment arguments.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews

import com.velvivik.base.UserPreferences
import com.zalranor.detective.R
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import com.zalranor.detective.utils.image.ImageLoader
import kotlinx.android.synthetic.main.fragment_mic_preview.*

class MicPreviewFragment : BasePreviewFragment() {

    companion object {
        fun newInstance(previewBean: PreviewBean): MicPreviewFragment {
            val fragment = MicPreviewFragment()
            fragment.arguments = createArguments(previewBean)
            return fragment
        }
    }

    override fun bindPreviewBean(previewBean: PreviewBean){
        // The current user's avatar url is passed as the image source for the round avatar shown
        // under the mic frame.
        ImageLoader.loadCircleUrl(ivMicAvatar,UserPreferences.getInstance().avatarUrl)
        // propImage always goes through loadImage here, with no suffix check, unlike the previews
        // that send non-webp strings to loadUrl.
        ImageLoader.loadImage(ivMic,previewBean.propImage)
    }

    override fun getLayoutId(): Int = R.layout.fragment_mic_preview

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
