/*
 * Shows a user's title icons in a list. Each item is bound to an SVGA animation view or to a
 * static image view according to its item type, and its width is set to a 26dp unit times the
 * item's width factor. SVGA files are fetched by URL through one shared parser. The URL is stored
 * as a tag on the view before each request, and SvgaLoadCallback checks that tag, so a recycled
 * view does not play an animation meant for an earlier item. When a view reattaches with its tag
 * still set, the animation is requested again, or cleared if the item has no icon.
 */
package com.zalranor.detective.module.info.userinfo.userprofile

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.UserTitleEnableIconRes
import com.zalranor.detective.utils.image.ImageLoader
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import java.net.MalformedURLException
import java.net.URL

class TitlesAdapter(list: List<UserTitleEnableIconRes>) :
    BaseMultiItemQuickAdapter<UserTitleEnableIconRes, BaseViewHolder>(list) {
    private var svgaParser: SVGAParser? = null

    init {
        // item type 1 shows an SVGA animation, 0 a WebP image
        addItemType(1, R.layout.item_user_enable_icons_svga)
        addItemType(0, R.layout.item_user_enable_icons_webp)
    }

    /**
     * Pixel width for an item whose width factor is 1.
     */
    private var iconSize = 0

    init {
        val context = App.getApplicationContext()
        iconSize = DisplayUtils.dp2px(context, 26f)
    }

    override fun convert(helper: BaseViewHolder, item: UserTitleEnableIconRes) {
        bindTitle(helper, item)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // getItem may return null here, in which case nothing is done.
        val item = getItem(holder.adapterPosition)
        item ?: return
        if (item.itemType == 1) {
            val ivTag = holder.getView<SVGAImageView>(R.id.svgaIcon)
            // After a failed download, SvgaLoadCallback has already cleared the tag, so
            // reattaching does not retry it.
            if (ivTag?.getTag(R.id.tag_svga_anim) != null) {
                if (!TextUtils.isEmpty(item.icon)) {
                    loadSvgaIcon(ivTag, item.icon)
                } else {
                    clearSvgaIcon(ivTag)
                }
            }
        }
    }

    protected fun bindTitle(helper: BaseViewHolder, item: UserTitleEnableIconRes) {
        if (item.itemType == 1) {
            val ivSvgaIcon = helper.getView<SVGAImageView>(R.id.svgaIcon)
            // Stops whatever animation this recycled view was still playing for its previous item.
            ivSvgaIcon.stopAnimation()
            val layoutParam = ivSvgaIcon.layoutParams
            // For example, with iconSize 78 and item.width 1.5, the view becomes 117 pixels wide.
            // The height is left unchanged.
            layoutParam.width = Math.round(iconSize * item.width)
            loadSvgaIcon(ivSvgaIcon, item.icon)
        } else {
            val ivIcon = helper.getView<ImageView>(R.id.sivIcon)
            val layoutParam = ivIcon.layoutParams
            layoutParam.width = Math.round(iconSize * item.width)
            ImageLoader.loadImage(ivIcon, item.icon)
        }
    }

    /**
     * Only views that still carry a tag are reset. Passing 0 to setImageResource removes the
     * displayed image.
     */
    private fun clearSvgaIcon(svgaImageView: SVGAImageView?) {
        svgaImageView?.let {
            if (it.getTag(R.id.tag_svga_anim) != null) {
                if (it.isAnimating()) {
                    it.stopAnimation(true)
                }
                it.setImageResource(0)
                it.setTag(R.id.tag_svga_anim, null)
            }
        }
    }

    /**
     * Every branch calls playSvgaFromUrl with the same arguments, so a new download starts
     * whatever the tag currently holds.
     */
    private fun loadSvgaIcon(svgaImageView: SVGAImageView, url: String) {
        if (svgaImageView?.getTag(R.id.tag_svga_anim) != null) {
            val tag = svgaImageView?.getTag(R.id.tag_svga_anim)
            if (tag != null && tag == url) {
                playSvgaFromUrl(svgaImageView, url)
            } else {
                playSvgaFromUrl(svgaImageView, url)
            }
        } else {
            playSvgaFromUrl(svgaImageView, url)
        }
    }

    private fun playSvgaFromUrl(svgaImageView: SVGAImageView, url: String) {
        try {
            if (svgaImageView?.context != null) {
                val parser = getSvgaParser(svgaImageView?.context)
                // The tag must be set before SvgaLoadCallback is constructed, because the callback
                // captures it then. In the reverse order, it would compare against the previous
                // URL.
                svgaImageView?.setTag(R.id.tag_svga_anim, url)
                // A string that is not a valid URL makes URL() throw. The exception is caught
                // below, leaving the tag set to that string.
                parser.decodeFromURL(URL(url), SvgaLoadCallback(svgaImageView))
            }
        } catch (urlException: MalformedURLException) {
            urlException.printStackTrace()
        }

    }

    /**
     * Fetches the shared parser on the first call and returns the same instance afterwards.
     */
    private fun getSvgaParser(context: Context?): SVGAParser {
        if (svgaParser == null) {
            svgaParser = SVGAParser.shareParser()
        }
        return svgaParser!!
    }


}
