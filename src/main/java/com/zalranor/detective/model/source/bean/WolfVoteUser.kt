/*
 * Groups a nullable indexed user with a list of indexed users and an optional extraType tag.
 */
package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean

data class WolfVoteUser(var idx: IdxUserBean?, var voteList: List<IdxUserBean>,val extraType:Int? = null)
