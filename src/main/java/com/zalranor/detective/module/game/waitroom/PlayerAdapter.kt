/*
 * Binds the wait-room grid of character slots, where each RoomPlayerBean is a character that may
 * or may not have a seated player in playerInfo. Seated slots show avatar, nickname, ready or
 * download state, owner and replay badges and a cached background. Empty slots either show
 * tv_can_not_select or show llSelect with the SVGA selection cue, decided by selfGender and
 * selectAnyGender, which must be set before binding. flashGreenDot lights a per-row speaking dot
 * from a volume level and hides it 600 ms after the last loud sample.
 */
package com.zalranor.detective.module.game.waitroom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.RoomPlayerBean
import com.zalranor.detective.model.source.response.UserSettingResponse.PlayerInfo
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.doLoadAsset
import com.zalranor.detective.view.CommonHeaderView
import com.opensource.svgaplayer.SVGAImageView

class PlayerAdapter(private val context: Context, list: List<RoomPlayerBean>) : BaseQuickAdapter<RoomPlayerBean, BaseViewHolder>(R.layout.item_game_player_wait, list) {
    /**
     * Read only when the bound row belongs to selfUid; true shows iv_special_room_owner on that
     * row instead of iv_room_owner.
     */
    var isRoomOwner: Boolean = false
    /**
     * When true every empty slot is selectable whatever its character's gender; when false only
     * slots whose gender number equals selfGender are.
     */
    var selectAnyGender: Boolean = false//选角
    var selfGender: Int = 0
    var selfUid: String = ""

    override fun convert(helper: BaseViewHolder, item: RoomPlayerBean) {
        bindPlayerItem(helper, item)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val playerBean = getItem(holder.adapterPosition)
        // Restarts the selection cue when a row re-enters the window, only for empty slots the
        // local user may pick, the same rule bindPlayerItem applies; a null bean from getItem also
        // passes.
        if (playerBean?.playerInfo == null && (playerBean == null || selectAnyGender || playerBean.characterInfo.gender.number == selfGender)) {
            holder.getView<SVGAImageView>(R.id.svgaLeft)?.doLoadAsset("svga_choose_character.svga")
            holder.getView<SVGAImageView>(R.id.svgaRight)?.doLoadAsset("svga_choose_character.svga")
        }
    }

    fun flashGreenDot(playerId: String, volume: Int) {
        for (pos in 0 until itemCount) {
            val player = getItem(pos) ?: continue
            val playerInfo = player.playerInfo
            if (playerInfo != null && playerInfo.uid == playerId) {
                // A row that is not laid out yields null, and the method returns since each uid is
                // matched once.
                val dotView = getViewByPosition(pos, R.id.v_green_dot) ?: return
                // Example: volume 25 shows the dot and re-arms the 600 ms hide; volume 8 changes
                // nothing, so the dot goes out only through an already posted task.
                if (volume > 10) { //音量大于10才显示声音指示器
                    if (dotView.visibility != View.VISIBLE) {
                        dotView.visibility = View.VISIBLE
                    }
                    // The pending PlayerHideTask lives in the view tag so each loud sample cancels
                    // it and posts a fresh one; otherwise an older task would hide the dot
                    // mid-speech.
                    val preRunnable = dotView.getTag(R.id.tag_volum_delay)//防止频繁改变亮灯状态，使用新的runnable
                    if (preRunnable != null && preRunnable is Runnable) {
                        dotView.removeCallbacks(preRunnable)
                    }
                    val runnable = PlayerHideTask(dotView)
                    dotView.setTag(R.id.tag_volum_delay, runnable)
                    dotView.postDelayed(runnable, 600)
                }
                break
            }
        }
    }

    fun flashAllPlayers() {
        // Passes volume 0 for each seated player, which never passes the threshold in
        // flashGreenDot, so no dot is shown or re-armed.
        data.forEach { player ->
            player.playerInfo?.let { flashGreenDot(it.uid, 0) }
        }
    }

    protected fun bindPlayerItem(helper: BaseViewHolder, item: RoomPlayerBean) {
        val player = item.playerInfo
        // The offline mask shows only for a seated player whose networkStatus differs from Online;
        // empty slots never show it.
        if (player != null && player.networkStatus != DetectiveMessages.OnlineStatus.Online.number) {
            helper.setVisible(R.id.iv_outline_mask, true)
        } else {
            helper.setVisible(R.id.iv_outline_mask, false)
        }

        val playerBg = helper.getView<ImageView>(R.id.iv_player_bg)
        val roleAvatar = helper.getView<ImageView>(R.id.iv_role_avatar)
        ImageLoader.loadUrl(roleAvatar, item.characterInfo.summary)

        helper.setText(R.id.tv_role_name, item.characterInfo.subtitle)
        helper.addOnClickListener(R.id.llSelect)
        helper.addOnClickListener(R.id.iv_role_avatar)

        val chvPlayerAvatar = helper.getView<CommonHeaderView>(R.id.chv_player_avatar)
        chvPlayerAvatar.setPlaceholder(R.drawable.ic_default_wait_avatar)
        if (player != null) {
            helper.setGone(R.id.llSelect, false)
            helper.setGone(R.id.tv_nick_name, true)
            helper.setGone(R.id.tv_can_not_select, false)

            // Own row as owner shows iv_special_room_owner and hides iv_room_owner; own row
            // otherwise shows iv_room_owner; other players' rows hide both.
            if (player.uid == selfUid) {
                if (isRoomOwner) {
                    helper.setGone(R.id.iv_room_owner, false)
                    helper.setVisible(R.id.iv_special_room_owner, true)
                } else {
                    helper.setGone(R.id.iv_room_owner, true)
                    helper.setVisible(R.id.iv_special_room_owner, false)
                }
            } else {
                helper.setGone(R.id.iv_room_owner, false)
                helper.setVisible(R.id.iv_special_room_owner, false)
            }
            //链接更换需要重新加载图片
            loadBackground(player, playerBg)

            chvPlayerAvatar.setImages(player.avatar, item.mask)
            helper.setText(R.id.tv_nick_name, player.nickname)

            helper.setVisible(R.id.tv_prepared, true)
            // Ready shows the prepare string in white on its badge; otherwise the text is yellow
            // with no background and shows progress, e.g. 45 gives "45%", while 100 or more gives
            // empty text.
            if (player.isReady) {
                helper.setBackgroundRes(R.id.tv_prepared, R.drawable.bg_wait_room_prepare_prepared)
                helper.setTextColor(R.id.tv_prepared, Color.WHITE)
                helper.setText(R.id.tv_prepared, StringHelper.getResourceString(R.string.prepare))
            } else {
                helper.setTextColor(R.id.tv_prepared, context.resources.getColor(R.color.yellow_v2))
                helper.setBackgroundRes(R.id.tv_prepared, 0)
                if (player.downloadProgress >= 100) {
                    helper.setText(R.id.tv_prepared, "")
                } else {
                    helper.setText(R.id.tv_prepared, player.downloadProgress.toString() + "%")
                }
            }

            // 重玩标签
            if (player.isHasPlayed) {
                helper.setVisible(R.id.iv_replay_tip, true)
            } else {
                helper.setVisible(R.id.iv_replay_tip, false)
            }

            // A seated row must not keep a selection cue that a recycled empty-slot view may have
            // started.
            helper.getView<SVGAImageView>(R.id.svgaLeft)?.stopAnimation()
            helper.getView<SVGAImageView>(R.id.svgaRight)?.stopAnimation()
        } else {
            chvPlayerAvatar.setImages("", "")
            loadBackground(null, playerBg)
            helper.setVisible(R.id.iv_special_room_owner, false)

            helper.setGone(R.id.iv_room_owner, false)
            helper.setVisible(R.id.tv_prepared, false)
            helper.setVisible(R.id.iv_replay_tip, false)

            helper.setGone(R.id.tv_nick_name, false)
            helper.setVisible(R.id.v_green_dot, false)

            // Example: selfGender 1, a character of gender 2 and selectAnyGender false show
            // tv_can_not_select and hide llSelect with the cue stopped.
            if (item.characterInfo.gender.number != selfGender && !selectAnyGender) {
                helper.setGone(R.id.tv_can_not_select, true)
                helper.getView<SVGAImageView>(R.id.svgaLeft)?.stopAnimation()
                helper.getView<SVGAImageView>(R.id.svgaRight)?.stopAnimation()
                helper.setGone(R.id.llSelect, false)
            } else {
                helper.setGone(R.id.tv_can_not_select, false)
                helper.setGone(R.id.llSelect, true)
                helper.getView<SVGAImageView>(R.id.svgaLeft)?.doLoadAsset("svga_choose_character.svga")
                helper.getView<SVGAImageView>(R.id.svgaRight)?.doLoadAsset("svga_choose_character.svga")
            }
        }
    }

    /**
     * The ImageView tag holds the URL last loaded, so rebinding with the same cos_waitbar skips
     * the reload; a null player or empty URL sets the default drawable and clears the tag so the
     * next URL always loads.
     */
    private fun loadBackground(player: PlayerInfo?, playerBg: ImageView) {
        if (player == null) {
            playerBg.setImageResource(R.drawable.bg_wait_player)
            playerBg.tag = ""
            return
        }
        val waitBackground = player.cos_waitbar
        if (!TextUtils.isEmpty(waitBackground)) {
            if (playerBg.tag == null || playerBg.tag != player.cos_waitbar) {
                ImageLoader.loadImage(playerBg, player.cos_waitbar)
                playerBg.tag = player.cos_waitbar
            }
        } else {
            playerBg.tag = ""
            playerBg.setImageResource(R.drawable.bg_wait_player)
        }
    }
}
