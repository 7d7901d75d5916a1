/*
 * Describes one user in live-room data: profile text, levels, decoration icons, an optional
 * big-vip badge and chat bubble, and the follow state that FollowBaseBean requires.
 */
package com.zalranor.detective.model.source.response

import com.zalranor.detective.model.source.bean.signalbean.SignalBubbleBean
import com.zalranor.detective.model.source.response.follow.FollowBaseBean

/**
 * A user as the live-room calls and signals send it.
 */
class LiveUserResponse : FollowBaseBean {
    /**
     * Defaults to an empty string, not null, so id is non-nullable in Kotlin while the other text
     * fields are nullable.
     */
    var id: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var avatar_mask: String? = null
    var gender: Int = 0
    var level: Int = 0
    var age: Int = 0
    /**
     * Starts at -1 rather than 0, so an unset value can be told apart from 0.
     */
    var astro_id: Int = -1
    var inter_enter_effect: Int = 0
    var bg_img: String? = null
    var rich_level: Int = 0
    var charm_level: Int = 0
    var rich_level_icon: String? = null
    var charm_level_icon: String? = null
    var big_vip: BigVip? = null
    var chat_bubble: SignalBubbleBean? = null
    /**
     * Starts at FollowState.UNKNOWN until the follow relation is set.
     */
    override var followState: Int = FollowState.UNKNOWN

    class BigVip {
        var expired_at: Long = 0
        var icon: String? = null
    }
}
