/*
 * Binds each favorite playbook item to a list row: it loads the rounded cover, fills the name,
 * player count, time, type, level, difficulty and added-time texts, and chooses which widgets
 * show. Visibility depends on whether the item has a recommendation and on the adapter-wide
 * editing flag. The played and want_play values pick the state label, color and icon. Taps on the
 * registered child views go to the handler set on the adapter.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.FavoriteBookItem
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils

class FavoriteBookAdapter(layoutResId: Int, data: List<FavoriteBookItem>) :
    BaseQuickAdapter<FavoriteBookItem, BaseViewHolder>(layoutResId, data) {
    /**
     * Read on every bind: when true, each row shows the delete icon and hides the divider and
     * state area. Rows already on screen change only after they are rebound.
     */
    private var editing = false
    /**
     * Five dp converted to pixels once, from the app context, when the adapter is built; used as
     * the cover's corner radius.
     */
    private var cornerRadius = DisplayUtils.dp2px(App.getAppContext(), 5f)
    /**
     * These three hold the views of whichever row bindItem handled last, since each call reassigns
     * them.
     */
    private lateinit var ivDelete: ImageView
    private lateinit var viewLine: View
    private lateinit var rlState: RelativeLayout

    override fun convert(helper: BaseViewHolder, item: FavoriteBookItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: FavoriteBookItem) {
        viewLine = helper.getView(R.id.view_line)
        rlState = helper.getView(R.id.rl_state)
        ivDelete = helper.getView(R.id.iv_delete)
        val ivMore = helper.getView<ImageView>(R.id.iv_more)
        val tvTxt = helper.getView<TextView>(R.id.tvtxt)
        val ivWantPlay = helper.getView<ImageView>(R.id.iv_play_state)
        val rlRecommend = helper.getView<RelativeLayout>(R.id.rlRecommend)
        val tvRecommend = helper.getView<TextView>(R.id.tv_show_recommend)
        val tvHind = helper.getView<TextView>(R.id.tv_show_hind)
        val tvSort = helper.getView<TextView>(R.id.tvSort)
        val ivAvatarBar = helper.getView<ImageView>(R.id.iv_playbook_cover)
        val llRead = helper.getView<LinearLayout>(R.id.ll_add_playbook)
        val llWantPlay = helper.getView<LinearLayout>(R.id.ll_playbook)
        // Asks ImageUrlUtils for the cover URL at width 400, then loads it with the rounded
        // corners.
        ImageLoader.loadUrlWithRadius(
            ivAvatarBar,
            ImageUrlUtils.withWidth(item.playbook.image, 400),
            cornerRadius
        )
        helper.setText(R.id.tvGameName, item.playbook.name)
        // The people_num string is a format pattern, and max_player fills its placeholder.
        helper.setText(
            R.id.tv_playbook_people,
            String.format(StringHelper.getResourceString(R.string.people_num), item.playbook.max_player)
        )
        helper.setText(R.id.tv_playbook_time, item.playbook.type_time)
        helper.setText(R.id.tv_playbook_type, item.playbook.type_style)
        helper.setText(R.id.tv_playbook_level, item.playbook.level)
        helper.setText(
            R.id.addTime, String.format(StringHelper.getResourceString(R.string.add_yu_time), item.created_at)
        )
        tvSort.visibility = View.GONE
        // An empty recommendation shows the more icon and the hint and hides the recommendation
        // views. Otherwise the reverse happens, and the recommendation's toString becomes the
        // text.
        if(item.recommendation.isEmpty()){
            ivMore.visibility=View.VISIBLE
            rlRecommend.visibility=View.GONE
            tvRecommend.visibility=View.GONE
            tvHind.visibility=View.VISIBLE
        }else{
            ivMore.visibility=View.GONE
            rlRecommend.visibility=View.VISIBLE
            tvRecommend.visibility=View.VISIBLE
            tvHind.visibility=View.GONE
            helper.setText(R.id.tv_show_recommend,item.recommendation.toString())
        }
        //点击
        helper.addOnClickListener(R.id.tv_show_recommend)
        // Registered ids go to the adapter's item-child click listener, which must tell the views
        // apart by id.
        helper.addOnClickListener(R.id.tv_show_hind)
        helper.addOnClickListener(R.id.iv_more)
        helper.addOnClickListener(R.id.iv_delete)
        helper.addOnClickListener(R.id.rl_state)
        helper.addOnClickListener(R.id.rlRecommend)
        helper.addOnClickListener(R.id.iv_playbook_cover)
        helper.setText(R.id.tv_plauback_difficulty, item.playbook.mark.toString())
        rlRecommend.setBackgroundResource(R.drawable.bg_radius_10_solid_2d2d2d)
        // played wins over want_play: an item with both equal to 1 shows the played state. Any
        // value other than 1 counts as unset.
        if (item.playbook.played==1) {
            ivWantPlay.setImageResource(R.drawable.ic_favorite_played)
            tvTxt.setTextColor(Color.parseColor("#FF8034"))
            tvTxt.text = StringHelper.getResourceString(R.string.have_played)
        } else {
            if (item.playbook.want_play==1) {
                tvTxt.text = StringHelper.getResourceString(R.string.have_want_play)
                tvTxt.setTextColor(Color.parseColor("#FE6869"))
                ivWantPlay.setImageResource(R.drawable.ic_yiwantplay)
            } else {
                tvTxt.text = StringHelper.getResourceString(R.string.want_play)
                tvTxt.setTextColor(Color.parseColor("#ffffff"))
                ivWantPlay.setImageResource(R.drawable.ic_favorite_want_play)
            }
        }
        if (editing) {
            ivDelete.visibility = View.VISIBLE
            viewLine.visibility = View.GONE
            rlState.visibility = View.GONE
        } else {
            ivDelete.visibility = View.GONE
            viewLine.visibility = View.VISIBLE
            rlState.visibility = View.VISIBLE
        }
    }
}
