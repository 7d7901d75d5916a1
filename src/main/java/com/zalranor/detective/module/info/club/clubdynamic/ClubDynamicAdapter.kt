/*
 * Binds each club log entry to a row with an avatar that opens the user's profile, an optional
 * time label and rich-text content. Whether a row shows its time is stored on the entry itself.
 * Binding a row decides the flag for the next entry by comparing their timestamps. So a row's
 * label depends on its predecessor having been bound first. Clicks on image URLs in the content go
 * to a DeepLinkHandler that is created on first use.
 */
package com.zalranor.detective.module.info.club.clubdynamic

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.ClubLogData
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.richtext.RichTextBuilder
import com.zalranor.detective.utils.richtext.RichTextSource
import com.zalranor.detective.utils.richtext.callback.HolderCallback
import com.zalranor.detective.utils.richtext.callback.ImageUrlHandler
import com.zalranor.detective.view.CommonHeaderView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.util.sys.TimeUtil

class ClubDynamicAdapter(layoutResId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // The list holds Any, so a null holder or an item of another type fails here.
        bindItem(helper!!, item as ClubLogData)
    }

    protected fun bindItem(helper: BaseViewHolder, item: ClubLogData) {
        var avatar = helper.getView<CommonHeaderView>(R.id.headerView)
        var tvContent = helper.getView<TextView>(R.id.tvContent)
        var tvTime = helper.getView<TextView>(R.id.tvTime)

        avatar.setImages(item.avatar, "")
        avatar.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // The profile screen receives the uid as a string.
                mContext.startActivity(UserProfileActivity.createIntent(mContext, item.uid.toString()))
            }
        })

        // The first row is marked to show its time, but a missing timestamp on it or on the next
        // entry clears the flag again below.
        if (helper.layoutPosition == 0) {
            item.isShowTime = true
        }
        // layoutPosition is used as an index into data. It matches only while the adapter has no
        // header views.
        if (helper.layoutPosition + 1 < data.size) {
            val next = data[helper.layoutPosition + 1] as ClubLogData
            // create_time is a string of seconds, newest first. For example, times 1000 and 600
            // differ by 400, which is more than 300, so the next row shows its time.
            val s = item.create_time
            val s2 = next.create_time
            if (s.isNullOrEmpty() || s2.isNullOrEmpty()) {
                next.isShowTime = false
                item.isShowTime = false
            } else {
                // the next entry shows its time when it lies more than five minutes before this one
                next.isShowTime = s.toLong() - s2.toLong() > 5 * 60
            }
        }

        if (item.isShowTime) {
            // Seconds are converted to milliseconds, for example "1000" becomes 1,000,000. toLong
            // throws if the text is not numeric.
            tvTime.text = TimeUtil.getTimeShowString(item.create_time.toLong() * 1000, false)
            tvTime.visibility = View.VISIBLE
        } else {
            tvTime.visibility = View.GONE
        }

        RichTextBuilder.from(item.content)
                .autoFix(true)
                .urlClick(imageHandler)
                .resetSize(false).showBorder(false)
                .scaleType(RichTextSource.ImageScaleType.fit_center)
                .linkFix(HolderCallback { holder ->
                    holder.setUnderLine(false)
                    // All links lose their underline. Only URLs containing "usercenter" are also
                    // recolored.
                    var url = holder.url
                    if (url.contains("usercenter")) {
                        holder.setColor(Color.parseColor("#FFCD34"))
                    }
                })
                .singleLoad(true)
                .into(tvContent)
    }

    /**
     * Returns true for every URL, including empty ones, which are ignored.
     */
    private val imageHandler: ImageUrlHandler = object : ImageUrlHandler {
        override fun handleUrl(url: String?): Boolean {
            if (!TextUtils.isEmpty(url)) {
                if (openImageHandler == null) {
                    openImageHandler = DeepLinkHandler()
                }
                openImageHandler!!.handleUri(url, mContext)
            }
            return true
        }
    }

    /**
     * Created on the first non-empty image URL and reused for every later one.
     */
    private var openImageHandler: DeepLinkHandler? = null
}
