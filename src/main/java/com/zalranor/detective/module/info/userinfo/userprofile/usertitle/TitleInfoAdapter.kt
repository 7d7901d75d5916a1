/*
 * Binds the rows of a user's title list and picks one of four layouts by item type: animated
 * titles stream an SVGA file from its URL, static titles load an image, and header and placeholder
 * rows show a plain name. Each SVGA view is tagged with the URL it was last asked to play, the
 * attach hook reads that tag to restart the animation when a recycled row comes back on screen,
 * and clearSvga removes it. showExpired starts from the isSelf argument, can be changed through
 * setShowExpired, and decides whether unselected titles show their expiry time and a wear button.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.usertitle

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.module.info.userinfo.userprofile.SvgaLoadCallback
import com.zalranor.detective.utils.image.ImageLoader
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.tencent.bugly.crashreport.CrashReport
import java.net.MalformedURLException
import java.net.URL

class TitleInfoAdapter(list: MutableList<UserTitleItem>, private val isSelf: Boolean) : BaseMultiItemQuickAdapter<UserTitleItem, BaseViewHolder>(list) {

    /**
     * Created on first use by getSvgaParser, then reused for every row.
     */
    private var svgaParser: SVGAParser? = null
    /**
     * Pixel width of one title width unit, which is 26dp at the current density; bindTitle
     * multiplies it by the title's width.
     */
    private val widthUnit = DisplayUtils.dp2px(App.getApplicationContext(), 26f)
    private val separator = " "
    /**
     * Read only at bind time, so a change through setShowExpired shows on rows bound after it.
     */
    private var showExpired = isSelf
    private var items = list

    init {
        // 0: svga title, 3: static image title, 2: empty placeholder, 1: group header
        addItemType(0, R.layout.item_user_title_info)
        addItemType(3, R.layout.item_user_title_info_webp)
        addItemType(2, R.layout.item_user_title_empty)
        addItemType(1, R.layout.header_user_title)
    }

    fun setShowExpired(showExpired: Boolean) {
        this.showExpired = showExpired
    }

    /**
     * Only type 0 rows whose SVGA view already carries a URL tag are replayed, and the null check
     * skips positions that have no data item; a view without a tag was never played or was
     * cleared, so nothing is done.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val i = holder.adapterPosition
        val item = getItem(i)
        if (item != null && 0 == item.type) {
            val svgaImageView = holder.getView<SVGAImageView>(R.id.svgaIcon)
            val url = svgaImageView?.getTag(R.id.tag_svga_anim)
            if (url != null) {
                // The URL comes from the item now at this position and not from the tag, so a
                // recycled view picks up the current title's icon.
                val res = item.titleListRes
                if (res != null)
                    loadSvga(svgaImageView, res.title.icon)
                else
                    clearSvga(svgaImageView)
            }
        }
    }

    /**
     * Stops a running animation, clears the image and drops the tag, so the next attach of this
     * view replays nothing.
     */
    private fun clearSvga(svgaImageView: SVGAImageView?) {
        if (svgaImageView?.getTag(R.id.tag_svga_anim) != null) {
            if (svgaImageView.isAnimating())
                svgaImageView.stopAnimation(true)
            svgaImageView.setImageResource(0)
            svgaImageView.setTag(R.id.tag_svga_anim, null)
        }
    }

    /**
     * Whatever URL the tag already holds, the given URL is played again, so each bind restarts the
     * animation from its source.
     */
    private fun loadSvga(svgaImageView: SVGAImageView, url: String) {
        if (svgaImageView.getTag(R.id.tag_svga_anim) != null) {
            val oldUrl = svgaImageView.getTag(R.id.tag_svga_anim)

            if (oldUrl != null && oldUrl == url)
                playSvga(svgaImageView, url)
            else
                playSvga(svgaImageView, url)
        } else
            playSvga(svgaImageView, url)
    }

    override fun convert(helper: BaseViewHolder, item: UserTitleItem) {
        bindTitle(helper, item)
    }

    /**
     * Types 0 and 3 share the same text and button logic and differ only in how the icon is drawn;
     * any other type is a header or placeholder that shows only titleName.
     */
    protected fun bindTitle(helper: BaseViewHolder, titleInfo: UserTitleItem) {
        when (titleInfo.type) {
            0 -> {
                val resTitle = titleInfo.titleListRes
                // A type 0 row without title data is reported to the crash service and keeps
                // whatever the recycled view showed.
                if (resTitle == null) {
                    CrashReport.postCatchedException(NullPointerException("titleInfo.title == null"))
                    return
                }

                val svgaImageView = helper.getView<SVGAImageView>(R.id.svgaIcon)
                val params = svgaImageView.layoutParams

                // The width factor is capped at 4.1 units: at 78px per unit, a width of 2 gives
                // 156px, and a width of 6 gives round(78 × 4.1) = 320px.
                params.width = Math.round(widthUnit * Math.min(4.1f, resTitle.title.width))

                loadSvga(svgaImageView, resTitle.title.icon)

                helper.setText(R.id.sivTitleName, resTitle.title.description)

                // Selected rows show when the title was obtained and hide the wear button;
                // otherwise, with showExpired, they show the expiry time and a button reading
                // take_down when enable is 1 and wear otherwise; with neither, the time is blank
                // and the button hidden.
                if (titleInfo.selected) {
                    val strTime = String.format(StringHelper.getResourceString(R.string.time_get), truncateAtSeparator(resTitle.created_at))
                    helper.setText(R.id.tvTime, strTime)
                    helper.setGone(R.id.tvWear, false)
                } else if (showExpired) {
                    val strTime = String.format(StringHelper.getResourceString(R.string.time_past_due), truncateAtSeparator(resTitle.expire_at))
                    helper.setText(R.id.tvTime, strTime)
                    helper.setGone(R.id.tvWear, true)
                    if (resTitle.enable == 1) helper.setText(R.id.tvWear, StringHelper.getResourceString(R.string.take_down))
                    else helper.setText(R.id.tvWear, StringHelper.getResourceString(R.string.wear))
                } else {
                    helper.setText(R.id.tvTime, "")
                    helper.setGone(R.id.tvWear, false)
                }
                // Registers tvWear for item child clicks, so the dialog's TitleChildClickListener
                // receives button taps with this row's position.
                helper.addOnClickListener(R.id.tvWear)
            }
            3 -> {
                val resTitle = titleInfo.titleListRes
                if (resTitle == null) {
                    CrashReport.postCatchedException(NullPointerException("titleInfo.title == null"))
                    return
                }

                val sivTitle = helper.getView<ImageView>(R.id.sivIcon)
                val params = sivTitle.layoutParams

                params.width = Math.round(widthUnit * Math.min(4.1f, resTitle.title.width))

                ImageLoader.loadImage(sivTitle, resTitle.title.icon)

                helper.setText(R.id.sivTitleName, resTitle.title.description)

                if (titleInfo.selected) {
                    val strTime = String.format(StringHelper.getResourceString(R.string.time_get), truncateAtSeparator(resTitle.created_at))
                    helper.setText(R.id.tvTime, strTime)
                    helper.setGone(R.id.tvWear, false)
                } else if (showExpired) {
                    val strTime = String.format(StringHelper.getResourceString(R.string.time_past_due), truncateAtSeparator(resTitle.expire_at))
                    helper.setText(R.id.tvTime, strTime)
                    helper.setGone(R.id.tvWear, true)
                    if (resTitle.enable == 1) helper.setText(R.id.tvWear, StringHelper.getResourceString(R.string.take_down))
                    else helper.setText(R.id.tvWear, StringHelper.getResourceString(R.string.wear))
                } else {
                    helper.setText(R.id.tvTime, "")
                    helper.setGone(R.id.tvWear, false)
                }
                helper.addOnClickListener(R.id.tvWear)
            }
            else -> {
                // A null name returns early and leaves the text the recycled view already held.
                val name = titleInfo.titleName ?: return
                helper.setText(R.id.tvTitleName, name)
            }
        }

    }

    /**
     * Keeps the text before the first space, so "abc def" becomes "abc"; text without a space is
     * returned whole.
     */
    private fun truncateAtSeparator(str: String): String {
        val pos = str.indexOf(separator)
        return if (pos >= 0) str.substring(0, pos) else str
    }

    /**
     * The tag is set before decoding starts, so the attach hook sees the URL while loading. A view
     * without a context does nothing, and a malformed URL is only logged, after the tag has
     * already been set.
     */
    private fun playSvga(view: SVGAImageView, url: String) {
        try {
            view.context?.let {
                val parser = getSvgaParser(it)
                view.setTag(R.id.tag_svga_anim, url)
                parser.decodeFromURL(URL(url), SvgaLoadCallback(view))
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }

    /**
     * The context argument is not used; the parser comes from SVGAParser.shareParser() and is
     * cached in svgaParser.
     */
    private fun getSvgaParser(context: Context): SVGAParser {
        if (svgaParser == null)
            svgaParser = SVGAParser.shareParser()

        return svgaParser!!
    }
}
