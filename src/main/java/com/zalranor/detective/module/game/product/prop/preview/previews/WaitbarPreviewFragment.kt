package com.zalranor.detective.module.game.product.prop.preview.previews

import com.velvivik.base.UserPreferences
import com.zalranor.detective.R
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import com.zalranor.detective.utils.image.ImageLoader
import kotlinx.android.synthetic.main.fragment_wait_bar_preview.*

class WaitbarPreviewFragment : BasePreviewFragment() {

    companion object {
        fun newInstance(previewBean: PreviewBean) = WaitbarPreviewFragment().apply {
            arguments = createArguments(previewBean)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_wait_bar_preview

    // The avatar is loaded from the user's avatar url, next to the current nickname, so the bar
    // previews as the user would see it.
    override fun bindPreviewBean(previewBean: PreviewBean) {
        tvNickName.text = UserPreferences.getInstance().nickname2
        ImageLoader.loadCircleUrl(ivAvatar, UserPreferences.getInstance().avatarUrl)
        // Only the wait bar image comes from the previewed prop.
        ImageLoader.loadImage(sivWaitBar, previewBean.propImage)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
