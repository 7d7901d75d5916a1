/*
 * Binds each relation to an item_game_relation row. relation_id 1, 2 or 3 picks a colour, a label
 * string and an icon set: the cp, buddy or confidant resources. Within that set, relation_level
 * picks one of three icons. Names longer than seven characters are shortened before they are put
 * into the label. Any other relation id gets an empty label and icon resource 0.
 */
package com.zalranor.detective.module.game.gaming.votefragment

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.GameRoomRelation

class GameUserRelationAdapter constructor(list: List<GameRoomRelation>) :
    BaseQuickAdapter<GameRoomRelation, BaseViewHolder>(R.layout.item_game_relation, list) {
    /**
     * The colours are parsed once per adapter, not on every bind.
     */
    private var cpColor = Color.parseColor("#FF6F6F")
    private var confidantColor = Color.parseColor("#E894FF")
    private var buddyColor = Color.parseColor("#7DE7AB")


    override fun convert(helper: BaseViewHolder, item: GameRoomRelation) {
        // The three branches differ only in colour and string resource. The name-shortening rule
        // is the same in each.
        when (item.relation_id) {
            1 -> {
                helper.setTextColor(R.id.tvRelationInfo, cpColor)
                // A 9-character name becomes its first 6 characters plus "…", which is 7
                // characters shown. A name of exactly 7 characters is kept whole.
                val shortName: String =
                    if (item.name.length > 7) "${item.name.subSequence(0, 6)}…" else item.name
                helper.setText(
                    R.id.tvRelationInfo,
                    String.format(StringHelper.getResourceString(R.string.game_user_relation_cp), shortName)
                )
            }
            2 -> {
                helper.setTextColor(R.id.tvRelationInfo, buddyColor)
                val shortName: String =
                    if (item.name.length > 7) "${item.name.subSequence(0, 6)}…" else item.name
                helper.setText(
                    R.id.tvRelationInfo,
                    String.format(StringHelper.getResourceString(R.string.game_user_relation_buddy), shortName)
                )
            }
            3 -> {
                helper.setTextColor(R.id.tvRelationInfo, confidantColor)
                val shortName: String =
                    if (item.name.length > 7) "${item.name.subSequence(0, 6)}…" else item.name
                helper.setText(
                    R.id.tvRelationInfo,
                    String.format(StringHelper.getResourceString(R.string.game_user_relation_confidant), shortName)
                )
            }
            else -> {
                // Only the text is cleared here. The text colour is not set in this branch.
                helper.setText(R.id.tvRelationInfo, "")
            }
        }
        // Runs for every row. Unknown relation ids get 0 from getRelationIcon.
        helper.setImageResource(
            R.id.ivRelation, getRelationIcon(item.relation_id, item.relation_level)
        )
    }

    /**
     * Levels 0–3 map to icon 1 and 4–6 to icon 2. Any other level, including 7 and above or a
     * negative value, falls to icon 3. For example, relation 2 at level 5 gives ic_buddy_level_2,
     * and relation 1 at level -1 gives ic_cp_level_3.
     */
    private fun getRelationIcon(relationId: Int, relationLevel: Int): Int {
        return when (relationId) {
            1 -> {
                when (relationLevel) {
                    in 0..3 -> R.drawable.ic_cp_level_1
                    in 4..6 -> R.drawable.ic_cp_level_2
                    else -> {
                        R.drawable.ic_cp_level_3
                    }
                }
            }
            2 -> {
                when (relationLevel) {
                    in 0..3 -> R.drawable.ic_buddy_level_1
                    in 4..6 -> R.drawable.ic_buddy_level_2
                    else -> {
                        R.drawable.ic_buddy_level_3
                    }
                }
            }
            3 -> {
                when (relationLevel) {
                    in 0..3 -> R.drawable.ic_confidant_level_1
                    in 4..6 -> R.drawable.ic_confidant_level_2
                    else -> {
                        R.drawable.ic_confidant_level_3
                    }
                }
            }
            else -> return 0

        }
    }
}
