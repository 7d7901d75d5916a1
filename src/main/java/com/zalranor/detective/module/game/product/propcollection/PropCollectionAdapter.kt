/*
 * Lists outfit collections, one row per outfit, each with its name and owned/total count, a like
 * area and a nested list of its pieces drawn by CosplayCollectionAdapter. A row's nested adapter
 * is created the first time its RecyclerView is bound and is reused with new data on later binds.
 * Because of that, the piece click listener from setOnCosplayClickListener reaches only nested
 * adapters created after it is set. Partial updates that carry PAYLOAD_LIKE rebind just the like
 * count and icon.
 */
package com.zalranor.detective.module.game.product.propcollection

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CosplayCollectionOutfitItem
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 收藏装饰品
 */
class PropCollectionAdapter(list: MutableList<CosplayCollectionOutfitItem>, private val mode: Int = 0, private val showLikeButton: Boolean = true) : BaseQuickAdapter<CosplayCollectionOutfitItem, BaseViewHolder>(R.layout.item_cosplay_collection, list) {
    private val items: MutableList<CosplayCollectionOutfitItem> = list
    private var itemClickListener: OnNoDoubleItemClickListener? = null
    override fun convert(helper: BaseViewHolder, item: CosplayCollectionOutfitItem) {
        bindItem(helper, item)
    }

    /**
     * Called by the base adapter for notifications that carry payloads.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: CosplayCollectionOutfitItem, payloads: MutableList<Any>) {
        bindPayloads(helper, item, payloads)
    }

    fun setOnCosplayClickListener(listener: OnNoDoubleItemClickListener?) {
        this.itemClickListener = listener
    }

    protected fun bindPayloads(helper: BaseViewHolder, item: CosplayCollectionOutfitItem, payloads: MutableList<Any>) {
        // The base handling runs first; a PAYLOAD_LIKE payload then rebinds only the like text and
        // icon and leaves the nested list alone.
        super.convertPayloads(helper, item, payloads)
        if (payloads.contains(PAYLOAD_LIKE)) {
            bindLikeState(helper, item)
        }
    }

    protected fun bindItem(helper: BaseViewHolder, item: CosplayCollectionOutfitItem) {
        // For example, had_cnt 3 and total_cnt 10 give the name followed by "（3/10）".
        helper.setText(R.id.tvCollectionName, "${item.name}（${item.had_cnt}/${item.total_cnt}）")
        // Makes llCollectionLike report through the item child click listener.
        helper.addOnClickListener(R.id.llCollectionLike)
        bindLikeState(helper, item)
        if (showLikeButton) {
            helper.setVisible(R.id.llCollectionLike, true)
        } else {
            helper.setVisible(R.id.llCollectionLike, false)
        }
        if (mode == 0) {
            // setGone shows ivNew only at adapter position 1. Adapter positions include header
            // views, so with one header this is the first outfit.
            helper.setGone(R.id.ivNew, helper.adapterPosition == 1)
            val view = helper.getView<View>(R.id.vCollectionBg)
            if (view != null) {
                val background = view.background
                if (background != null) {
                    // Tints the existing background drawable with the outfit's own color.
                    background.setTint(item.fetchBgColor())
                    view.background = background
                }
            }
        } else {
            helper.setGone(R.id.ivNew, false)
            helper.setBackgroundRes(R.id.vCollectionBg, R.drawable.bg_radius_10_solid_left_rediu_232324)
        }
        val recyclerView = helper.getView<RecyclerView>(R.id.rvCosplays)
        // Recycled rows keep their nested adapter; only the first bind creates one.
        if (recyclerView.adapter == null) {
            val adapter = CosplayCollectionAdapter(item.cos_items, mode, item.fetchItemColor())
            if (mode == 0) {
                adapter.setItemColor(item.fetchItemColor())
            }
            adapter.bindToRecyclerView(recyclerView)
            adapter.setOnItemClickListener(itemClickListener)
            OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 1)
        } else {
            if (recyclerView.adapter is CosplayCollectionAdapter) {
                (recyclerView.adapter as CosplayCollectionAdapter).setNewData(item.cos_items)
                (recyclerView.adapter as CosplayCollectionAdapter).setItemColor(item.fetchItemColor())
            }
        }
    }

    private fun bindLikeState(helper: BaseViewHolder, item: CosplayCollectionOutfitItem) {
        // like_cnt fills the like_cnt format string, and the icon shows the liked image only when
        // is_like is 1.
        val states = StringHelper.getResourceString(R.string.like_cnt).format(item.like_cnt)
        helper.setText(R.id.tvCollectionLike, states)
        helper.setImageResource(R.id.ivCollectionState, if (item.is_like == 1) R.drawable.ic_playbook_want_marked else R.drawable.ic_heart_empty_outline)
    }

    companion object {
        const val PAYLOAD_LIKE = "PAYLOAD_LIKE"
    }
}
