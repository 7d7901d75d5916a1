/*
 * Wraps one row for a multi-type list: type picks the row layout through getItemType, and the
 * optional fields carry that row's data and selection state.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.usertitle

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalranor.detective.model.source.response.UserTitleListRes

class UserTitleItem(var type: Int) : MultiItemEntity {

    var titleListRes: UserTitleListRes? = null
    var titleName: String? = null
    var selected = false

    override fun getItemType(): Int {
        return type
    }

    companion object
}
