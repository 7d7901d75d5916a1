/*
 * Binds each player row of the result list: a rank badge picked by position, the avatar, name,
 * formatted score, a gender icon and a follow button. Rank icons are resolved once from a typed
 * array, and the current user's id is read once at construction. The follow button and avatar are
 * registered as child-click targets, which the fragment's item-child listener handles.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.gameresult

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.DrawResultPlayerBean
import com.zalranor.detective.utils.image.ImageLoader

class ResultAdapter(private val context: Context, list: List<DrawResultPlayerBean>) : BaseQuickAdapter<DrawResultPlayerBean, BaseViewHolder>(R.layout.item_draw_result_player, list) {

    /**
     * Resolves every entry of the typed array to a drawable id up front, falling back to rank6 for
     * an entry that is not a resource. The TypedArray is then recycled, as Android requires once
     * its values are read.
     */
    private val rankIconIds: IntArray = context.resources.obtainTypedArray(R.array.ic_draw_ranks).let { rankIcons ->
        IntArray(rankIcons.length()) { rankIcons.getResourceId(it, R.drawable.ic_living_draw_result_rank6) }.also { rankIcons.recycle() }
    }
    /**
     * Read once when the adapter is built, and used to keep the follow button off the user's own
     * row.
     */
    private var currentUserId = UserPreferences.getInstance().userId

    override fun convert(helper: BaseViewHolder, item: DrawResultPlayerBean) {
        convertItem(helper, item)
    }


    protected open fun convertItem(helper: BaseViewHolder, item: DrawResultPlayerBean) {
        with(helper) {
            // Positions beyond the array reuse rank6. For example, if the array holds five icons,
            // rows 0–4 get their own icon and row 5 onward shows rank6.
            if (adapterPosition < rankIconIds.size) {
                setImageResource(R.id.ivIndex, rankIconIds[adapterPosition])
            } else {
                setImageResource(R.id.ivIndex, R.drawable.ic_living_draw_result_rank6)
            }

            ImageLoader.loadCircleUrl(getView<ImageView>(R.id.ivAvatar), item.avatar)
            setText(R.id.tvPlayerName, item.name)
            setText(R.id.tvScore, String.format(StringHelper.getResourceString(R.string.draw_score), item.score))
            // gender: 1 male, 2 female
            when (item.gender) {
                1 -> setImageResource(R.id.ivGender, R.drawable.ic_male)
                2 -> setImageResource(R.id.ivGender, R.drawable.ic_female)
                else -> setImageResource(R.id.ivGender, 0)
            }

            // The button is shown only for players not yet followed who are not the current user.
            // Because row views are recycled, both branches must set visibility.
            if (!item.isHasFollowed && currentUserId != item.id) {

                setVisible(R.id.tvAddFriend, true)
                getView<TextView>(R.id.tvAddFriend).background = DrawableUtils.getDrawable(context, R.drawable.bg_radius_15_solid_yellow)
            } else {
                setVisible(R.id.tvAddFriend, false)
            }
            // Registered on every bind; the fragment's listener tells the two targets apart by
            // view id.
            addOnClickListener(R.id.tvAddFriend)
            addOnClickListener(R.id.ivAvatar)
        }
    }

}
