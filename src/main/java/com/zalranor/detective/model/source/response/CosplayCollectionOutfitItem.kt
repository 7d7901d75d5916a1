/*
 * Describes one collectible outfit with its pieces, its like state and its collection counts. It
 * turns its hex colour strings into Android colour ints on the first request and caches them for
 * later calls.
 */
package com.zalranor.detective.model.source.response

import android.graphics.Color
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.utils.ColorUtils

/**
 * @param name 搭配名称
 * @param back_color 卡片颜色
 * @param item_color 标签颜色
 * @param like_cnt 点赞数
 * @param total_cnt 可以收集中的数量
 * @param had_cnt 已经收集的
 *@param is_like 1 点赞了
 */
data class CosplayCollectionOutfitItem(val id:String,val name:String,val back_color:String,val
item_color:String,var like_cnt:Int,val total_cnt:Int,val had_cnt:Int,var is_like:Int,val cos_items:MutableList<CosplayCollectionItem>){
    /**
     * Cached results, where null means the colour has not been computed yet.
     */
    private var bgResColor:Int?=null
    private var itemResColor:Int?=null
    /**
     * Falls back to the m_light_blue resource when the reformatted string is not a valid colour,
     * so the card always gets a colour.
     */
    fun fetchBgColor():Int{
        if(bgResColor==null){
            val formatColor = ColorUtils.rotateAlphaChannel(back_color ?: "")
            if(ColorUtils.isValidColor(formatColor)){
                bgResColor= Color.parseColor(formatColor)
            }else{
                bgResColor=App.getAppContext().resources.getColor(R.color.m_light_blue)
            }
        }
        return bgResColor!!
    }
    /**
     * Uses the same lazy caching and fallback as fetchBgColor, applied to item_color.
     */
    fun fetchItemColor():Int{
        if(itemResColor==null){
            val formatColor = ColorUtils.rotateAlphaChannel(item_color ?: "")
            if(ColorUtils.isValidColor(formatColor)){
                itemResColor= Color.parseColor(formatColor)
            }else{
                itemResColor=App.getAppContext().resources.getColor(R.color.m_light_blue)
            }
        }
        return itemResColor!!
    }

}
