/*
 * Shows players as circular avatars with an owner badge on the row whose uid equals ownerUid, plus
 * a per-row speaking dot. submitSortedPlayers moves the owner to the front and applies the list
 * through WaitDiffCallback, so ownerUid must be set before it for order and badge to agree.
 */
package com.zalranor.detective.module.game.waitroom

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.UserSettingResponse.PlayerInfo
import com.zalranor.detective.utils.image.ImageLoader

class WaitPlayerAdapter(list: List<PlayerInfo>) : BaseQuickAdapter<PlayerInfo, BaseViewHolder>(R.layout.item_wait_player_surround, list) {
    var ownerUid: String? = null

    override fun convert(helper: BaseViewHolder, item: PlayerInfo) {
        bindPlayerItem(helper, item)
    }

    protected fun bindPlayerItem(helper: BaseViewHolder, item: PlayerInfo) {
        val avatar = helper.getView<ImageView>(R.id.ivAvatar)
        ImageLoader.loadCircleUrl(avatar, item.avatar)
        helper.setVisible(R.id.ivRoomOwner, item.uid == ownerUid)
    }

    fun submitSortedPlayers(list: List<PlayerInfo>) {
        // false sorts before true, so the owner comes first; the sort is stable, so [B, owner, C]
        // becomes [owner, B, C].
        val sortedList = list.sortedWith(kotlin.Comparator { o1, o2 ->
            val uid1 = o1.uid != ownerUid
            val uid2 = o2.uid != ownerUid
            uid1.compareTo(uid2)
        })
        val diffCallback = WaitDiffCallback(sortedList)
        setNewDiffData(diffCallback)
    }

    fun flashGreenDot(playerId: String, volume: Int) {
        for (pos in 0 until itemCount) {
            val player = getItem(pos) ?: continue
            if (player.uid == playerId) {
                // A row that is not laid out yields null and ends the search.
                val dotView = getViewByPosition(pos, R.id.vGreeDot) ?: return
                // The threshold here is 20, against 10 in PlayerAdapter; the hide task is swapped
                // through the view tag the same way.
                if (volume > 20) { //音量大于20才显示声音指示器
                    if (dotView.visibility != View.VISIBLE) {
                        dotView.visibility = View.VISIBLE
                    }
                    val preRunnable = dotView.getTag(R.id.tag_volum_delay)//防止频繁改变亮灯状态，使用新的runnable
                    if (preRunnable != null && preRunnable is Runnable) {
                        dotView.removeCallbacks(preRunnable)
                    }
                    val runnable = WaitHideTask(dotView)
                    dotView.setTag(R.id.tag_volum_delay, runnable)
                    dotView.postDelayed(runnable, 600)
                }
                break
            }
        }
    }

    fun flashAllPlayers() {
        // Volume 0 never passes the threshold, so this shows or re-arms no dot.
        data.forEach { player ->
            player?.let { flashGreenDot(it.uid, 0) }
        }
    }
}
