/*
 * Binds the user's own soup entries to item_user_turtle_soup. The type decides which of the
 * question and answer containers shows. The status decides the status label and its color, whether
 * the like and bottom counters show, and whether the edit icon shows. Types 1 and 2 bind alike,
 * except that an approved type 2 row hides the bottom counter.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.usersoup

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.UserSoupListItem

class UserSoupAdapter(list: List<UserSoupListItem>) :
    BaseQuickAdapter<UserSoupListItem, BaseViewHolder>(R.layout.item_user_turtle_soup, list) {

    /**
     * Status label colors: grayColor for status 1, approvedColor for 2 and rejectColor for 3.
     */
    private var grayColor = Color.parseColor("#D88E8E8E")
    private var approvedColor = Color.parseColor("#30FF9F")
    private var rejectColor = Color.parseColor("#FF5050")

    override fun convert(helper: BaseViewHolder, item: UserSoupListItem) {
        bindSoupItem(helper, item)
    }

    protected fun bindSoupItem(helper: BaseViewHolder, item: UserSoupListItem) {
        // Registered on every bound row, so the adapter's child-click listener receives taps on
        // the edit icon whenever it is visible.
        helper.addOnClickListener(R.id.ivSoupEdit)
        // A type other than 1 or 2 binds nothing beyond the click registration, so the row keeps
        // whatever a recycled holder last showed.
        when (item.type) {
            1 -> {
                helper.setVisible(R.id.clContainerQuestion, true)
                helper.setVisible(R.id.clContainerAnswer, false)
                helper.setText(R.id.tvTitle, item.name)
                helper.setText(R.id.tvContent, item.content)
                // The edit icon is hidden only for status 2; status 1, status 3 and unknown
                // statuses keep it.
                helper.setVisible(R.id.ivSoupEdit, item.status != 2)

                // Each known status sets all four counter views explicitly, so a recycled row does
                // not carry over another status's visibility.
                when (item.status) {
                    1 -> {
                        helper.setVisible(R.id.tvPraiseCount, false)
                        helper.setVisible(R.id.ivPraise, false)
                        helper.setVisible(R.id.tvBottomCount, false)
                        helper.setVisible(R.id.ivBottom, false)
                        helper.setText(R.id.tvStatus, StringHelper.getResourceString(R.string.review))
                        helper.setTextColor(R.id.tvStatus, grayColor)
                    }

                    2 -> {
                        helper.setVisible(R.id.tvPraiseCount, true)
                        helper.setVisible(R.id.ivPraise, true)
                        helper.setVisible(R.id.tvBottomCount, true)
                        helper.setVisible(R.id.ivBottom, true)

                        helper.setText(R.id.tvPraiseCount, item.like_cnt.toString())
                        // A null bottom_number displays as 0.
                        helper.setText(R.id.tvBottomCount, (item.bottom_number ?: 0).toString())
                        helper.setText(R.id.tvStatus, StringHelper.getResourceString(R.string.appoved))
                        helper.setTextColor(R.id.tvStatus, approvedColor)
                    }

                    3 -> {
                        helper.setVisible(R.id.tvPraiseCount, false)
                        helper.setVisible(R.id.ivPraise, false)
                        helper.setVisible(R.id.tvBottomCount, false)
                        helper.setVisible(R.id.ivBottom, false)
                        helper.setText(R.id.tvStatus, StringHelper.getResourceString(R.string.reject))
                        helper.setTextColor(R.id.tvStatus, rejectColor)
                    }

                    else -> {
                        // An unknown status only blanks the label; the counters' visibility and
                        // the label color stay as the recycled holder left them.
                        helper.setText(R.id.tvStatus, "")
                    }
                }
            }

            2 -> {
                helper.setVisible(R.id.clContainerQuestion, false)
                helper.setVisible(R.id.clContainerAnswer, true)
                helper.setText(R.id.tvTitle, item.name)
                helper.setText(R.id.tvContent, item.content)
                // Same edit-icon rule as type 1.
                helper.setVisible(R.id.ivSoupEdit, item.status != 2)

                when (item.status) {
                    1 -> {
                        helper.setVisible(R.id.tvPraiseCount, false)
                        helper.setVisible(R.id.ivPraise, false)
                        helper.setVisible(R.id.tvBottomCount, false)
                        helper.setVisible(R.id.ivBottom, false)
                        helper.setText(R.id.tvStatus, StringHelper.getResourceString(R.string.review))
                        helper.setTextColor(R.id.tvStatus, grayColor)
                    }

                    2 -> {
                        helper.setVisible(R.id.tvPraiseCount, true)
                        helper.setVisible(R.id.ivPraise, true)
                        // Unlike type 1, an approved type 2 row shows only the like counter, so
                        // bottom_number is never displayed here.
                        helper.setVisible(R.id.tvBottomCount, false)
                        helper.setVisible(R.id.ivBottom, false)

                        helper.setText(R.id.tvPraiseCount, item.like_cnt.toString())
                        helper.setText(R.id.tvStatus, StringHelper.getResourceString(R.string.appoved))
                        helper.setTextColor(R.id.tvStatus, approvedColor)
                    }

                    3 -> {
                        helper.setVisible(R.id.tvPraiseCount, false)
                        helper.setVisible(R.id.ivPraise, false)
                        helper.setVisible(R.id.tvBottomCount, false)
                        helper.setVisible(R.id.ivBottom, false)
                        helper.setText(R.id.tvStatus, StringHelper.getResourceString(R.string.reject))
                        helper.setTextColor(R.id.tvStatus, rejectColor)
                    }

                    else -> {
                        // As with type 1, only the label text is cleared.
                        helper.setText(R.id.tvStatus, "")
                    }
                }
            }
        }
    }
}
