/*
 * Tells the quick adapter's diff how an old and a new song list compare: rows match by id, and a
 * matched row is unchanged when name, url and upload_by are equal. When refreshAll is set no pair
 * matches, so every row is treated as removed and re-added.
 */
package com.zalranor.detective.module.live.roomsong.songlist

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.LivingSongItemResponse

class LivingSongDiff(list: List<LivingSongItemResponse>, private val refreshAll: Boolean) : BaseQuickDiffCallback<LivingSongItemResponse>(list) {
    override fun areContentsTheSame(oldItem: LivingSongItemResponse, newItem: LivingSongItemResponse): Boolean {
        return areSongInfoSame(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: LivingSongItemResponse, newItem: LivingSongItemResponse): Boolean {
        return areIdsSame(oldItem, newItem)
    }

    /**
     * 两个条目是否相同，refreshAll 时一律视为不同，直接刷新
     */
    protected open fun areIdsSame(oldItem: LivingSongItemResponse, newItem: LivingSongItemResponse): Boolean {
        if (refreshAll) return false
        return oldItem.id == newItem.id
    }

    /**
     * DiffUtil checks contents only for pairs that passed areIdsSame, so this is never reached
     * when refreshAll is set.
     */
    protected open fun areSongInfoSame(oldItem: LivingSongItemResponse, newItem: LivingSongItemResponse): Boolean {
        return oldItem.name.equals(newItem.name) && oldItem.url.equals(newItem.url)
                && oldItem.upload_by.equals(newItem.upload_by) && oldItem.name.equals(newItem.name)
    }
}
