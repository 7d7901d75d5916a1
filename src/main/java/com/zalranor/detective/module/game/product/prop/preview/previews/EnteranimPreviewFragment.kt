/*
 * Previews an entry animation in sivEnterAnim. newInstance stores the PreviewBean in the fragment
 * arguments. For an SVGA url, bindPreviewBean parses it with the shared SVGAParser and starts
 * playback once decoding completes. Webp and other images go through ImageLoader into the same
 * view. A parse failure ends in a toast, but a malformed url is only printed.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews

import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import com.zalranor.detective.utils.image.ImageLoader
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.fragment_enter_anim_preview.*
import java.net.MalformedURLException
import java.net.URL

class EnteranimPreviewFragment : BasePreviewFragment() {

    companion object {
        fun newInstance(previewBean: PreviewBean): EnteranimPreviewFragment {
            val fragment = EnteranimPreviewFragment()
            fragment.arguments = createArguments(previewBean)
            return fragment
        }
    }
    
    override fun bindPreviewBean(previewBean: PreviewBean){
            if (previewBean.propImage.endsWith("svga")) {
                try {
                    // URL() throws MalformedURLException for a string without a known protocol,
                    // such as a bare file name, and the catch below handles it without showing any
                    // toast.
                    SVGAParser.shareParser().decodeFromURL(URL(previewBean.propImage), object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            // the view may already be gone when parsing finishes
                            sivEnterAnim?.setVideoItem(videoItem)
                            sivEnterAnim?.startAnimation()
                        }

                        // Reports a decode failure to the user, and the view is left without a
                        // video item.
                        override fun onError() {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.analysis_animation_fail))
                        }

                    })
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }
            } else if (previewBean.propImage.endsWith("webp") || previewBean.propImage.endsWith("WEBP")) {
                ImageLoader.loadImage(sivEnterAnim, previewBean.propImage)
            } else {
                ImageLoader.loadUrl(sivEnterAnim, previewBean.propImage)
            }
    }

    override fun getLayoutId(): Int = R.layout.fragment_enter_anim_preview

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
