/*
 * Binds each GameRoomItem into a room list card. convertRoom sets the state of every view it
 * touches on each call, switching between a layout for rooms without a playbook and one for rooms
 * with a playbook. It then fills in up to three labels, the share border, the custom tag and a
 * lock overlay. The overlay is picked by priority: a room with status 2 first, then an already
 * played playbook, then a level requirement higher than the user's, and finally a paid playbook.
 * Among child views, only clicks on the playbook image are registered.
 */
package com.zalranor.detective.module.game.roomlist

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.GameRoomItem
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.netease.nim.uikit.common.util.sys.TimeUtil

class GameRoomAdapter(list: MutableList<GameRoomItem>, localContext: Context) : BaseQuickAdapter<GameRoomItem, BaseViewHolder>(R.layout.item_game_room, list) {

    private val context: Context = localContext
    /**
     * Read once when the adapter is created, so a level change after that is not reflected until a
     * new adapter is built.
     */
    private var userLevel: Int = UserPreferences.getInstance().getLevel()

    override fun convert(helper: BaseViewHolder, item: GameRoomItem) {
        convertRoom(helper, item)
    }

    protected fun convertRoom(helper: BaseViewHolder, item: GameRoomItem) {
        val referrer = item.playbook?.referrer
        // The referrer row is shown only when the playbook has a referrer and hasUser is true. In
        // every other case it is removed from the layout.
        if (referrer != null) {
            if (referrer.hasUser()) {
                helper.setGone(R.id.llPlaybookName, true)
                helper.setText(R.id.tvNamePlaybookName, referrer.nickname)
                ImageLoader.loadCircleUrl(helper.getView(R.id.ivNamePlaybookAvatar), ImageUrlUtils.withHeight(referrer.avatar, 50))
            } else {
                helper.setGone(R.id.llPlaybookName, false)
            }
        } else {
            helper.setGone(R.id.llPlaybookName, false)
        }

        // An empty or null icon hides the badge but keeps its space, because setVisible is used
        // here instead of setGone.
        if (TextUtils.isEmpty(item.owner?.big_vip_icon)) {
            helper.setVisible(R.id.sivBigVip, false)
        } else {
            helper.setVisible(R.id.sivBigVip, true)
            ImageLoader.loadUrl(helper.getView(R.id.sivBigVip), item.owner?.big_vip_icon)
        }


        // In a room without a playbook, waiter_cnt is shown as the current count, the placeholder
        // image is shown, and score, description and the recommend icon are removed.
        if (item.playbook == null) {
            helper.setVisible(R.id.fl_special_bg, false)
            helper.setVisible(R.id.ivNoPlaybook, true)
            helper.setGone(R.id.tv_current_capacity, true)
            helper.setGone(R.id.iv_everyday_recommend, false)
            helper.setGone(R.id.tv_total_capacity, true)
            helper.setGone(R.id.tvRoomLabel, true)
            helper.setGone(R.id.iv_noselect_bg, true)
            helper.setGone(R.id.tvScore, false)
            helper.setGone(R.id.tvRoomDes, false)
            helper.setGone(R.id.tv_room_name_two, false)
            helper.setTextColor(R.id.tv_room_name, mContext.resources.getColor(R.color.white))
            helper.setText(R.id.tv_current_capacity, item.waiter_cnt.toString())
            helper.setText(R.id.tv_total_capacity, "/" + item.max_player_cnt)
        } else {
            helper.setText(R.id.tv_total_capacity, "/" + item.max_player_cnt)
            // In a room with a playbook, current_cnt is shown in place of waiter_cnt.
            helper.setText(R.id.tv_current_capacity, item.current_cnt.toString())
            helper.setGone(R.id.tv_room_name_two, false)
            // is_rush equal to 1 is the only value that shows the recommend icon.
            if (item.playbook.is_rush == 1) {
                helper.setGone(R.id.iv_everyday_recommend, true)

            } else {
                helper.setGone(R.id.iv_everyday_recommend, false)
            }
            helper.setGone(R.id.tvRoomDes, true)
            helper.setGone(R.id.tvScore, true)
            helper.setGone(R.id.tvRoomLabel, false)
            helper.setGone(R.id.iv_noselect_bg, false)
            helper.setTextColor(R.id.tv_room_name, mContext.resources.getColor(R.color.yellow_v2))
            helper.setGone(R.id.tv_current_capacity, true)
            helper.setGone(R.id.tv_total_capacity, true)
            // The score text is set twice in order: first either the new playbook tip (12sp) or
            // mark (13sp), then a positive start_at overrides it.
            if (item.playbook.mark_new == 1) {
                helper.setText(R.id.tvScore, StringHelper.getResourceString(R.string.new_playbook_tip))
                helper.getView<TextView>(R.id.tvScore).textSize = 12f
            } else {
                helper.setText(R.id.tvScore, item.playbook.mark)
                helper.getView<TextView>(R.id.tvScore).textSize = 13f
            }
            if (item.start_at > 0) {
                // start_at is in seconds and is scaled to milliseconds, so a start_at of 90 is
                // passed on as 90000.
                helper.setText(R.id.tvScore, TimeUtil.getTimeShowStringS(item.start_at * 1000L))
                helper.getView<TextView>(R.id.tvScore).textSize = 12f

            }

            // Level and estimated_time are joined with a middle dot and followed by the hour
            // string; for example, level 2 and time 4 produce "2 · 4" plus that string.
            helper.setText(R.id.tvRoomDes, "${item.playbook.level} · ${item.playbook.estimated_time}${StringHelper.getResourceString(R.string.hour)}")
            helper.setVisible(R.id.fl_special_bg, true)
            helper.setVisible(R.id.ivNoPlaybook, false)
            // The image is requested at width 400 and drawn with 5dp corners.
            ImageLoader.loadUrlWithRadius(helper.getView<View>(R.id.iv_play_book) as ImageView?, ImageUrlUtils.withWidth(item.playbook.image, 400), DisplayUtils.dp2px(mContext, 5f))
            // appoint equal to 1 is the only value that shows the appointed marker.
            if (item.appoint == 1) {
                helper.setVisible(R.id.v_appointed, true)
            } else {
                helper.setVisible(R.id.v_appointed, false)
            }
        }

        helper.setText(R.id.tv_room_name, item.title)
        helper.setText(R.id.tv_host_tip, StringHelper.getResourceString(R.string.room_owner2))
        helper.setText(R.id.tv_host, item.owner?.nickname)

        // No more than the first three labels are shown and any further ones are ignored; a null
        // or empty list removes all three tag views.
        item.labels.let {
            when {
                it.isNullOrEmpty() -> {
                    helper.setGone(R.id.tvRoomTagOne, false)
                    helper.setGone(R.id.tvRoomTagTwo, false)
                    helper.setGone(R.id.tvRoomTagThree, false)
                }
                it.size == 1 -> {
                    helper.setGone(R.id.tvRoomTagOne, true)
                    helper.setText(R.id.tvRoomTagOne, it[0])
                    helper.setGone(R.id.tvRoomTagTwo, false)
                    helper.setGone(R.id.tvRoomTagThree, false)
                }
                it.size == 2 -> {
                    helper.setGone(R.id.tvRoomTagOne, true)
                    helper.setText(R.id.tvRoomTagOne, it[0])
                    helper.setGone(R.id.tvRoomTagTwo, true)
                    helper.setText(R.id.tvRoomTagTwo, it[1])
                    helper.setGone(R.id.tvRoomTagThree, false)
                }
                else -> {
                    helper.setGone(R.id.tvRoomTagOne, true)
                    helper.setText(R.id.tvRoomTagOne, it[0])
                    helper.setGone(R.id.tvRoomTagTwo, true)
                    helper.setText(R.id.tvRoomTagTwo, it[1])
                    helper.setGone(R.id.tvRoomTagThree, true)
                    helper.setText(R.id.tvRoomTagThree, it[2])
                }
            }
        }
        // is_share equal to 0 gives a transparent background, and any other value shows the share
        // icon and the yellow bordered background.
        if (item.is_share == 0) {
            helper.setGone(R.id.iv_sign_share,false)
            helper.setBackgroundRes(R.id.fl_special_bg,R.drawable.bg_shape_transparent)
        } else {
            helper.setGone(R.id.iv_sign_share,true)
            helper.setBackgroundRes(R.id.fl_special_bg,R.drawable.bg_radius_5_border_yellow)
        }
        // The icon is loaded at height 40; the empty string fallback only covers the nullable
        // type, since emptiness was already checked.
        if (TextUtils.isEmpty(item.playbook?.custom_tag)) {
            helper.setVisible(R.id.ivCustomTag, false)
        } else {
            helper.setVisible(R.id.ivCustomTag, true)
            val roomItem = item.playbook?.custom_tag ?: ""
            ImageLoader.loadUrl(helper.getView(R.id.ivCustomTag), ImageUrlUtils.withHeight(roomItem, 40))
        }
        when {
            // Status 2 outranks every other case and shows the watch tag with both foreground
            // layers.
            item.status == 2 -> {
                helper.setVisible(R.id.v_item_foreground, true)
                helper.setVisible(R.id.v_foreground, true)
                helper.setVisible(R.id.ll_lock, true)
                helper.setImageResource(R.id.iv_room_tag, R.drawable.ic_room_allow_watch)
                helper.setText(R.id.tv_room_tag, StringHelper.getResourceString(R.string.watch_room))
            }
            // An already played playbook shows the warning tag without the item foreground.
            item.playbook?.played == 1 -> {
                helper.setVisible(R.id.v_item_foreground, false)
                helper.setVisible(R.id.v_foreground, true)
                helper.setVisible(R.id.ll_lock, true)
                helper.setImageResource(R.id.iv_room_tag, R.drawable.ic_room_list_warn_tag)
                helper.setText(R.id.tv_room_tag, StringHelper.getResourceString(R.string.have_played))
            }
            else -> {
                // The stricter of the two limits wins; for example, a room limit of 3 with a
                // playbook limit of 5 gives 5, so a level 4 user sees the lock with "LV.5".
                val trueRequiredLevel = if (item.playbook == null) {
                    item.limit_level
                } else {
                    Math.max(item.playbook.limit_level, item.limit_level)
                }

                when {
                    trueRequiredLevel > userLevel -> {
                        helper.setVisible(R.id.v_item_foreground, false)
                        helper.setVisible(R.id.v_foreground, true)
                        helper.setVisible(R.id.ll_lock, true)
                        helper.setImageResource(R.id.iv_room_tag, R.drawable.ic_room_lock)
                        // The label shows the required level that actually locked the room.
                        helper.setText(R.id.tv_room_tag, "LV." + trueRequiredLevel)
                    }
                    item.playbook != null -> {
                        // The price overlay appears only for a playbook that is not free in a room
                        // that is not shared. Inside it, is_cent equal to 1 picks the gold tag,
                        // and otherwise the diamond tag is used.
                        if (item.playbook.is_free == 0 && item.is_share != 1) {
                            helper.setVisible(R.id.v_item_foreground, true)
                            helper.setVisible(R.id.v_foreground, true)
                            helper.setVisible(R.id.ll_lock, true)
                            if (item.playbook.is_cent == 1) {
                                helper.setImageResource(R.id.iv_room_tag, R.drawable.ic_playbook_tag_gold_pay)
                                helper.setText(R.id.tv_room_tag, StringHelper.getResourceString(R.string.cent))
                            } else if (item.playbook.is_free != 1) {
                                helper.setImageResource(R.id.iv_room_tag, R.drawable.ic_playbook_tag_unfree)
                                helper.setText(R.id.tv_room_tag, StringHelper.getResourceString(R.string.diamond))
                            }
                        } else {
                            // A free playbook, or a paid one in a shared room, shows no overlay at
                            // all.
                            helper.setVisible(R.id.v_item_foreground, false)
                            helper.setVisible(R.id.v_foreground, false)
                            helper.setVisible(R.id.ll_lock, false)
                        }
                    }
                    else -> {
                        // A room with no playbook whose level requirement is met also shows no
                        // overlay.
                        helper.setVisible(R.id.v_item_foreground, false)
                        helper.setVisible(R.id.v_foreground, false)
                        helper.setVisible(R.id.ll_lock, false)
                    }
                }
            }
        }

        // has_password equal to 1 is the only value that shows the key icon.
        if (item.has_password == 1) {
            helper.setGone(R.id.iv_keys, true)
        } else {
            helper.setGone(R.id.iv_keys, false)
        }

        // Clicks on the playbook image reach the adapter's child click listener, not the item
        // click listener.
        helper.addOnClickListener(R.id.iv_play_book)
    }
}
