/*
 * Binds each team member row in the member list: circular avatar, nickname, a group label and a
 * gender icon. Clicks on the avatar are reported as child clicks.
 */
package com.zalranor.detective.module.info.playbookchat.teammember

import android.util.SparseArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.TeamMemberItem
import com.zalranor.detective.utils.ValueMapper
import com.zalranor.detective.utils.image.ImageLoader

/**
 * team member adapter
 */
class MemberAdapter(list: MutableList<TeamMemberItem>) : BaseQuickAdapter<TeamMemberItem, BaseViewHolder>(R.layout.item_team_member_in_list, list) {

    /**
     * Maps a member's group code to a label. Code 9 maps to the captain string and code 0 to the
     * member string.
     */
    private val groupNames = SparseArray<String>()

    init {
        groupNames.put(9, StringHelper.getResourceString(R.string.captain))
        groupNames.put(0, StringHelper.getResourceString(R.string.member))
    }

    override fun convert(holder: BaseViewHolder, item: TeamMemberItem) {
        bindMember(holder, item)
    }

    protected fun bindMember(helper: BaseViewHolder, item: TeamMemberItem) {
        ImageLoader.loadCircleUrl(helper.getView(R.id.ivAvatar), item.avatar)
        helper.setText(R.id.tvMemberName, item.nickname)
        // Registers the avatar for child clicks. TeamMemberActivity uses this to open the member's
        // profile.
        helper.addOnClickListener(R.id.ivAvatar)
        // Any group code other than 9 or 0 shows an empty label.
        helper.setText(R.id.tvGroup, groupNames.get(item.group, ""))
        // A mapped value of 1 shows the male icon and 2 shows the female icon. Any other value
        // falls to the else branch.
        when (ValueMapper.mapValue(item.gander)) {
            1 -> helper.setImageResource(R.id.ivGender, R.drawable.ic_male)
            2 -> helper.setImageResource(R.id.ivGender, R.drawable.ic_female)
            else -> {
                // Resource 0 clears the gender icon, so a recycled row does not keep the previous
                // member's icon.
                helper.setImageResource(R.id.ivGender, 0)
            }
        }

    }
}
