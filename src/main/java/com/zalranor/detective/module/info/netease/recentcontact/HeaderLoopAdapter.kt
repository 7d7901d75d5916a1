/*
 * Feeds a banner of recommended-room users that scrolls without end. getItemCount reports
 * Integer.MAX_VALUE, while every bind maps the adapter position back into bannerList with position
 * % itemCount, so the list repeats. itemCount caches the real size and must stay in step with
 * bannerList, which setData updates before redrawing.
 */
package com.zalranor.detective.module.info.netease.recentcontact

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.UserRecRoomResItem
import com.zalranor.detective.module.home.fragments.live.LiveTagStyles
import com.zalranor.detective.utils.image.ImageLoader

class HeaderLoopAdapter(private val context: Context, private val bannerList: MutableList<UserRecRoomResItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Real number of items; getDataSize exposes it because getItemCount does not.
     */
    private var itemCount: Int = bannerList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun getDataSize():Int{
        return  itemCount
    }

    fun setData(dataList: List<UserRecRoomResItem>) {
        // Clears and refills the same list object passed to the constructor, so a caller holding
        // that list sees the change.
        bannerList.clear()
        bannerList.addAll(dataList)
        itemCount = dataList.size
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val avatarView: ImageView = itemView.findViewById(R.id.ivUserAvatar)
        val labelView: TextView = itemView.findViewById(R.id.tvUserLable)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.item_banner_image_title, parent, false)
        return ViewHolder(view)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        // Guards the modulo below against division by zero; with no data the holder keeps whatever
        // it showed before.
        if (itemCount == 0) {
            return
        }

        // With 3 items, position 7 binds bannerList[1], since 7 % 3 = 1. The border is set even
        // when the label is empty, and a null user makes the !! throw.
        ImageLoader.loadCircleUrl(holder.avatarView,bannerList[position%itemCount].user!!.avatar)
        holder.avatarView.setBackgroundResource(LiveTagStyles.getTagBorder(bannerList[position%itemCount].label))
        if (TextUtils.isEmpty(bannerList[position%itemCount].label)) {
            holder.labelView.visibility = View.GONE
        } else {
            holder.labelView.visibility = View.VISIBLE
            holder.labelView.setBackgroundResource(LiveTagStyles.getTagBackground(bannerList[position%itemCount].label))
            holder.labelView.text = bannerList[position % itemCount].label
        }
    }

    // Practically endless so the banner loops; positions wrap around the data size
    override fun getItemCount(): Int {
        return Integer.MAX_VALUE
    }
}
