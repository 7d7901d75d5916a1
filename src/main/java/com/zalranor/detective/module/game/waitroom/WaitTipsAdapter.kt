/*
 * Shows tip strings in a RecyclerView that never runs out: the item count is Int.MAX_VALUE and
 * each position is mapped onto the tips by modulo, so scrolling cycles through them endlessly.
 */
package com.zalranor.detective.module.game.waitroom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalranor.detective.R

/**
 * Desction:等待提示
 *
 */
class WaitTipsAdapter(private val context: Context, private val items: List<String>) : RecyclerView.Adapter<WaitTipsAdapter.ViewHolder>() {

    // 创建时的提示条数，用于循环取模
    private var tipCount = 1

    init {
        tipCount = items.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView: TextView = itemView.findViewById(R.id.tvContent)
    }

    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An empty list leaves tipCount at 0, so binding returns before the modulo would divide by
        // zero.
        if (tipCount ==0) return
        // For example, position 7 with 3 tips shows items[1].
        val pos = position % tipCount
        holder.apply {
            contentView.text = items[pos]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_wait_tips, parent, false)
        return ViewHolder(itemView)
    }

}
