package com.zalranor.detective.module.game.product.prop.preview.previews

import com.velvivik.base.UserPreferences
import com.zalranor.detective.R
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import kotlinx.android.synthetic.main.fragment_mask_preview.*

class MaskPreviewFragment : BasePreviewFragment() {

    companion object {
        fun newInstance(previewBean: PreviewBean): MaskPreviewFragment {
            val fragment = MaskPreviewFragment()
            fragment.arguments = createArguments(previewBean)
            return fragment
        }
    }

    override fun bindPreviewBean(previewBean: PreviewBean){
        // The user's avatar url is passed as the avatar source, so the mask is previewed over the
        // current user's own avatar.
        chvAvatar.setAvatar(UserPreferences.getInstance().avatarUrl,previewBean.propImage)
    }

    override fun getLayoutId(): Int = R.layout.fragment_mask_preview

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
