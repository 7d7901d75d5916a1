/*
 * Fills each recommended-mentor row with the user's avatar and mask, nickname, gender icon, level,
 * message and a formatted class-count line. The constructor flag showTeacherTag picks one of two
 * styles for the teacher tag and the class-count text. Clicks on the avatar, and in one style on
 * the tag, are sent to the adapter's child-click listener.
 */
package com.zalranor.detective.module.info.relation.mentorlist

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.RecommendMentorItem
import com.zalranor.detective.view.CommonHeaderView

class MentorListAdapter(private val showTeacherTag: Boolean, private val context: Context, list: List<RecommendMentorItem>) : BaseQuickAdapter<RecommendMentorItem, BaseViewHolder>(R.layout.item_recommond_mentor, list) {

    override fun convert(helper: BaseViewHolder, item: RecommendMentorItem) {
        helper.getView<CommonHeaderView>(R.id.chvMentorAvatar).setImages(item.user.avatar, item.user.avatar_mask)
        // Registering the avatar as a clickable child sends its taps to the adapter's child-click
        // listener, not to the row's item click.
        helper.addOnClickListener(R.id.chvMentorAvatar)
        helper.setText(R.id.tvMentorName, item.user.nickname)
        // Codes 1 and 2 pick the male or female drawable and pass true to setGone. Any other code
        // passes false and sets no drawable.
        when (item.user.gender) {
            1 -> {
                helper.setGone(R.id.ivMentorGender, true)
                helper.setImageResource(R.id.ivMentorGender, R.drawable.ic_male)
            }
            2 -> {
                helper.setGone(R.id.ivMentorGender, true)
                helper.setImageResource(R.id.ivMentorGender, R.drawable.ic_female)
            }
            else -> {
                helper.setGone(R.id.ivMentorGender, false)
            }
        }
        // A level of 5 shows as "Lv.5".
        helper.setText(R.id.tvMentorLv, "Lv.${item.user.level}")
        helper.setText(R.id.tvMentorMsg, item.msg)
        val teacherLv = helper.getView<TextView>(R.id.tvMentorLevel)
        teacherLv.text = String.format(StringHelper.getResourceString(R.string.teacher_class_count), item.level)
        // When true, the tag gets the false flag, has no click listener and the class-count text
        // is 14sp. When false, the tag gets the true flag, becomes clickable and the text is 11sp.
        if (showTeacherTag) {
            helper.setGone(R.id.tvMentor, false)
            teacherLv.textSize = 14F
        } else {
            helper.setGone(R.id.tvMentor, true)
            helper.setText(R.id.tvMentorLevel, String.format(StringHelper.getResourceString(R.string.teacher_class_count), item.level))
            // The tag only reaches the child-click listener in this style.
            helper.addOnClickListener(R.id.tvMentor)
            teacherLv.textSize = 11F
        }
    }
}
